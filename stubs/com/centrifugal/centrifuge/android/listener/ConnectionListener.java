package com.centrifugal.centrifuge.android.listener;

/** Stand-in for the centrifuge-android library (not served): the connection's state changes. */
public interface ConnectionListener {
    void onWebSocketOpen();

    void onConnected();

    void onDisconnected(int code, String reason, boolean remote);
}
