package com.centrifugal.centrifuge.android.listener;

/** Stand-in for the centrifuge-android library (not served): the outcome of each subscribe. */
public interface SubscriptionListener {
    void onSubscribed(String channelName);

    void onUnsubscribed(String channelName);

    void onSubscriptionError(String channelName, String reason);
}
