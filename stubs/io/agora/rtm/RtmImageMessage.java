package io.agora.rtm;

/** Stand-in for the Agora RTM SDK (not served): an image message; the stand-in sends text only, so none arrives. */
public class RtmImageMessage extends RtmMessage {
    RtmImageMessage() {
    }
}
