// Stand-in for the NetEase IM SDK (not served): how a friend is added.
package com.netease.nimlib.sdk.friend.constant;

public enum VerifyType {
    /** Added at once, without asking the other side. */
    DIRECT_ADD
}
