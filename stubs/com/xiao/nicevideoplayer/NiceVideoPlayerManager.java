package com.xiao.nicevideoplayer;

/**
 * Stand-in for the NiceVideoPlayer library (not served): keeps the one player that plays, so that
 * starting another or leaving a screen releases it.
 */
public class NiceVideoPlayerManager {
    private static final NiceVideoPlayerManager INSTANCE = new NiceVideoPlayerManager();
    private NiceVideoPlayer mPlayer;

    public static NiceVideoPlayerManager instance() {
        return INSTANCE;
    }

    /** Releases the player that played before, if it is another one. */
    void setCurrentNiceVideoPlayer(NiceVideoPlayer player) {
        if (mPlayer != player) {
            releaseNiceVideoPlayer();
            mPlayer = player;
        }
    }

    public void releaseNiceVideoPlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
