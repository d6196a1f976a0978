// Stand-in for the NetEase IM SDK (not served): the friend fields that can be updated.
package com.netease.nimlib.sdk.friend.constant;

public enum FriendFieldEnum {
    /** The name the user gives the friend (a String). */
    ALIAS
}
