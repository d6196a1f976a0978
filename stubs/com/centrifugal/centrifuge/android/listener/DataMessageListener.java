package com.centrifugal.centrifuge.android.listener;

import com.centrifugal.centrifuge.android.message.DataMessage;

/** Stand-in for the centrifuge-android library (not served): receives each publication. */
public interface DataMessageListener {
    void onNewDataMessage(DataMessage dataMessage);
}
