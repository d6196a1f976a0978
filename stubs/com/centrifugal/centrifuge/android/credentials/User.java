package com.centrifugal.centrifuge.android.credentials;

/** Stand-in for the centrifuge-android library (not served): the user id sent with connect (the info is not used). */
public class User {
    private final String userId;

    public User(String userId, String info) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
