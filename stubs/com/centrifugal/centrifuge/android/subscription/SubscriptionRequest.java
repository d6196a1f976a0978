package com.centrifugal.centrifuge.android.subscription;

/** Stand-in for the centrifuge-android library (not served): a request to subscribe to one channel. */
public class SubscriptionRequest {
    private final String channel;

    public SubscriptionRequest(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
