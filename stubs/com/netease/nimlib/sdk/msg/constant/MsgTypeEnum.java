// Stand-in for the NetEase IM SDK (not served): the kind of a message.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text,
    image,
    video,
    /** A local notice shown in the middle of the chat. */
    tip,
    /** The app's own kinds: the content is in the attachment. */
    custom
}
