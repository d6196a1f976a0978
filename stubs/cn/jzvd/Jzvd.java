package cn.jzvd;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

/**
 * Stand-in for the JiaoZiVideoPlayer library in the modified form the app was built with (the
 * served 7.0.5 lacks Callback, setCallback, autoPlayVideo, pauseVideo, setThumb and id_2): a video
 * view that plays its address with the platform MediaPlayer on a TextureView, from seekToInAdvance
 * on, and keeps seekToInAdvance at the position reached. One video plays at a time: starting one
 * releases the one before. state follows STATE_* (4 while playing).
 */
public abstract class Jzvd extends FrameLayout implements TextureView.SurfaceTextureListener {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 4;
    public static final int STATE_PAUSE = 5;
    public static final int STATE_AUTO_COMPLETE = 6;
    public static final int STATE_ERROR = 7;

    /** Taps the app listens to: on the picture, and on the start button. */
    public interface Callback {
        void onClickScreen();

        void onClickStart();
    }

    private static Jzvd sCurrent;
    public int state = STATE_NORMAL;
    /** Where playing starts, in milliseconds; follows the position while playing. */
    public long seekToInAdvance;
    /** A tag the app sets (the post's id). */
    public int id_2;
    protected Callback callback;
    private String mUrl;
    private MediaPlayer mPlayer;
    private Surface mSurface;
    private final Runnable mProgress = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null && state == STATE_PLAYING) {
                seekToInAdvance = mPlayer.getCurrentPosition();
                postDelayed(this, 500);
            }
        }
    };

    public Jzvd(Context context) {
        this(context, null);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The video's address and title; screen is how it shows (only inline here). */
    public void setUp(String url, String title, int screen) {
        if (this == sCurrent) {
            releaseAllVideos();
        }
        mUrl = url;
        setState(STATE_NORMAL);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void startVideo() {
        if (mUrl == null) {
            return;
        }
        if (sCurrent != null && sCurrent != this) {
            sCurrent.release(STATE_NORMAL);
        }
        sCurrent = this;
        if (mPlayer != null) {
            mPlayer.start();
            setState(STATE_PLAYING);
            post(mProgress);
            return;
        }
        MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        setState(STATE_PREPARING);
        try {
            player.setDataSource(getContext(), android.net.Uri.parse(mUrl));
            player.setOnPreparedListener(mp -> {
                if (seekToInAdvance > 0) {
                    mp.seekTo((int) seekToInAdvance);
                }
                mp.start();
                setState(STATE_PLAYING);
                post(mProgress);
            });
            player.setOnCompletionListener(mp -> {
                seekToInAdvance = 0;
                release(STATE_AUTO_COMPLETE);
            });
            player.setOnErrorListener((mp, what, extra) -> {
                release(STATE_ERROR);
                return true;
            });
            if (mSurface != null) {
                player.setSurface(mSurface);
            }
            player.prepareAsync();
        } catch (Exception e) {
            release(STATE_ERROR);
        }
    }

    /** Starts playing without a tap (the Callback is not told). */
    public void autoPlayVideo() {
        if (state != STATE_PLAYING && state != STATE_PREPARING) {
            startVideo();
        }
    }

    public void pauseVideo() {
        if (mPlayer != null && state == STATE_PLAYING) {
            seekToInAdvance = mPlayer.getCurrentPosition();
            mPlayer.pause();
            setState(STATE_PAUSE);
        }
    }

    /** Releases the video that plays or is paused; it keeps its position in seekToInAdvance. */
    public static void releaseAllVideos() {
        if (sCurrent != null) {
            sCurrent.release(STATE_NORMAL);
        }
    }

    /** Pauses the video that plays (when the screen goes away). */
    public static void goOnPlayOnPause() {
        if (sCurrent != null) {
            sCurrent.pauseVideo();
        }
    }

    private void release(int newState) {
        removeCallbacks(mProgress);
        if (mPlayer != null) {
            if (state == STATE_PLAYING || state == STATE_PAUSE) {
                try {
                    seekToInAdvance = mPlayer.getCurrentPosition();
                } catch (IllegalStateException ignored) {
                }
            }
            mPlayer.release();
            mPlayer = null;
        }
        if (sCurrent == this) {
            sCurrent = null;
        }
        setState(newState);
    }

    private void setState(int state) {
        this.state = state;
        onStateChanged();
    }

    /** Called after each change of state. */
    protected void onStateChanged() {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mSurface = new Surface(surface);
        if (mPlayer != null) {
            mPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mPlayer != null) {
            release(STATE_NORMAL);
        }
        mSurface.release();
        mSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
