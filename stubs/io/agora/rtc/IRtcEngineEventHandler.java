package io.agora.rtc;

/**
 * Stand-in for the Agora RTC SDK (not served): the engine's event handler. The stand-in engine
 * calls onJoinChannelSuccess when a join completes; the other events need real audio or peers.
 */
public abstract class IRtcEngineEventHandler {

    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }
}
