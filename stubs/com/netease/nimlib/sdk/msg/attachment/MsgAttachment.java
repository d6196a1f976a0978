// Stand-in for the NetEase IM SDK (not served): the content of a non-text message.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
    /** The attachment as JSON, as it is stored (send false) or sent (send true). */
    String toJson(boolean send);
}
