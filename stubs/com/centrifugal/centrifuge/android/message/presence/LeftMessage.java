package com.centrifugal.centrifuge.android.message.presence;

/** Stand-in for the centrifuge-android library (not served): a user who left a channel. */
public class LeftMessage {
    private final String channel;
    private final String user;

    public LeftMessage(String channel, String user) {
        this.channel = channel;
        this.user = user;
    }

    public String getChannel() {
        return channel;
    }

    public String getUser() {
        return user;
    }
}
