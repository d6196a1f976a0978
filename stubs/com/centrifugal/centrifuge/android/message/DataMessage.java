package com.centrifugal.centrifuge.android.message;

/** Stand-in for the centrifuge-android library (not served): one publication's payload as JSON text. */
public class DataMessage {
    private final String data;

    public DataMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
