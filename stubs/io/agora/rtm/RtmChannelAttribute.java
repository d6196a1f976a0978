package io.agora.rtm;

/** Stand-in for the Agora RTM SDK (not served): a channel attribute; the stand-in keeps none, so none is reported. */
public class RtmChannelAttribute {
    RtmChannelAttribute() {
    }
}
