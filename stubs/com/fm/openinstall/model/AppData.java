package com.fm.openinstall.model;

/** Stand-in for the OpenInstall SDK (not served): a channel code and the custom data (JSON text) bound to it. */
public class AppData {
    private final String channel;
    private final String data;

    public AppData(String channel, String data) {
        this.channel = channel;
        this.data = data;
    }

    public String getChannel() {
        return channel;
    }

    public String getData() {
        return data;
    }
}
