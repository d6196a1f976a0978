// Stand-in for the NetEase IM SDK (not served): turns a custom attachment's JSON back into the
// app's attachment object.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {
    MsgAttachment parse(String attach);
}
