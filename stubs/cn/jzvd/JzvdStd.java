package cn.jzvd;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Stand-in for the JiaoZiVideoPlayer library's standard player (see Jzvd): a Jzvd with a
 * thumbnail, shown until the video plays, and a start/pause button. A tap on the button tells the
 * Callback (onClickStart) and starts or pauses; a tap elsewhere tells the Callback (onClickScreen),
 * or without one shows the button. startDismissControlViewTimer hides the button 2.5 seconds into
 * playing.
 */
public class JzvdStd extends Jzvd {
    public ImageView thumbImageView;
    private TextView mStartButton;
    private final Runnable mHideControls = () -> {
        if (state == STATE_PLAYING) {
            mStartButton.setVisibility(GONE);
        }
    };

    public JzvdStd(Context context) {
        this(context, null);
    }

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mStartButton = new TextView(context);
        mStartButton.setGravity(Gravity.CENTER);
        mStartButton.setTextColor(0xFFFFFFFF);
        mStartButton.setTextSize(20);
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(0x80000000);
        mStartButton.setBackground(round);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        addView(mStartButton, new LayoutParams(size, size, Gravity.CENTER));
        mStartButton.setOnClickListener(v -> {
            if (state == STATE_PLAYING) {
                pauseVideo();
                return;
            }
            if (callback != null) {
                callback.onClickStart();
            }
            startVideo();
            startDismissControlViewTimer();
        });
        setOnClickListener(v -> {
            if (callback != null) {
                callback.onClickScreen();
            } else {
                mStartButton.setVisibility(VISIBLE);
                startDismissControlViewTimer();
            }
        });
        onStateChanged();
    }

    /** Loads the thumbnail from that address. */
    public void setThumb(String url) {
        Glide.with(getContext()).load(url).into(thumbImageView);
    }

    public void startDismissControlViewTimer() {
        removeCallbacks(mHideControls);
        postDelayed(mHideControls, 2500);
    }

    @Override
    protected void onStateChanged() {
        if (mStartButton == null) {
            return;
        }
        boolean playing = state == STATE_PLAYING;
        thumbImageView.setVisibility(playing || state == STATE_PAUSE ? GONE : VISIBLE);
        mStartButton.setText(playing ? "❚❚" : "▶");
        if (!playing) {
            mStartButton.setVisibility(VISIBLE);
        }
    }
}
