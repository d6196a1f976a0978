package io.agora.rtm;

/** Stand-in for the Agora RTM SDK (not served): with enableOfflineMessaging a peer message waits for the peer's login. */
public class SendMessageOptions {
    public boolean enableOfflineMessaging;
}
