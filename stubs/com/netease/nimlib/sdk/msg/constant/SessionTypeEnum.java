// Stand-in for the NetEase IM SDK (not served): the kind of a chat session.
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    /** A chat between two accounts. */
    P2P
}
