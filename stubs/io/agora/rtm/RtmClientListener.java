package io.agora.rtm;

import java.util.Map;

/**
 * Stand-in for the Agora RTM SDK (not served): the client's own events. The stand-in calls
 * onConnectionStateChanged (3 connected after login, 1 disconnected after logout) and
 * onMessageReceived for peer messages; the other events need the service.
 */
public interface RtmClientListener {
    default void onConnectionStateChanged(int state, int reason) {
    }

    default void onMessageReceived(RtmMessage message, String peerId) {
    }

    default void onImageMessageReceivedFromPeer(RtmImageMessage message, String peerId) {
    }

    default void onFileMessageReceivedFromPeer(RtmFileMessage message, String peerId) {
    }

    default void onTokenExpired() {
    }

    default void onPeersOnlineStatusChanged(Map<String, Integer> status) {
    }
}
