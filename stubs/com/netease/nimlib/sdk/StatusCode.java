// Stand-in for the NetEase IM SDK (not served): the online status the SDK reports to
// AuthServiceObserver's online-status observers; only the one the app reads.
package com.netease.nimlib.sdk;

public enum StatusCode {
    /** The same account logged in on another client, which put this one offline. */
    KICKOUT
}
