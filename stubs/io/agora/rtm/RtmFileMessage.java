package io.agora.rtm;

/** Stand-in for the Agora RTM SDK (not served): a file message; the stand-in sends text only, so none arrives. */
public class RtmFileMessage extends RtmMessage {
    RtmFileMessage() {
    }
}
