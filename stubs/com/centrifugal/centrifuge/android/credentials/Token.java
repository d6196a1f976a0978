package com.centrifugal.centrifuge.android.credentials;

/** Stand-in for the centrifuge-android library (not served): the connection token and its timestamp. */
public class Token {
    private final String token;
    private final String timestamp;

    public Token(String token, String timestamp) {
        this.token = token;
        this.timestamp = timestamp;
    }

    public String getToken() {
        return token;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
