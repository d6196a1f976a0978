/*
 * Runs a ValueAnimator over the clip's frame numbers, reporting each step, repeat and end to the
 * callback, while showing only the one image the clip holds; in this stub no frame is drawn,
 * unlike SVGAPlayer, which draws each frame's sprites as the animation plays.
 */
package com.opensource.svgaplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * Stand-in for the SVGAPlayer library (not served): an ImageView that plays an SVGAVideoEntity.
 * Playing runs the clip's frames at its frame rate for the set number of loops (0 or less: without
 * end), showing the clip's image, and reports each frame, each repeat and the end to the
 * SVGACallback. After the end, or on stopAnimation(true), the image is cleared unless
 * setClearsAfterStop(false) was called.
 */
public class SVGAImageView extends ImageView {

    /** Which frame stays when the clip is not cleared after it stops. */
    public enum FillMode {
        Backward, Forward
    }

    private SVGAVideoEntity mVideoItem;
    private SVGACallback mCallback;
    private int mLoops;
    private boolean mClearsAfterStop = true;
    private FillMode mFillMode = FillMode.Forward;
    private ValueAnimator mAnimator;
    private int mFrame;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        stopAnimation(false);
        mVideoItem = videoItem;
        mFrame = 0;
        setImageBitmap(videoItem == null ? null : videoItem.image);
    }

    public void setLoops(int loops) {
        mLoops = loops;
    }

    public void setCallback(SVGACallback callback) {
        mCallback = callback;
    }

    public SVGACallback getCallback() {
        return mCallback;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        mClearsAfterStop = clearsAfterStop;
    }

    public void setFillMode(FillMode fillMode) {
        mFillMode = fillMode;
    }

    public boolean isAnimating() {
        return mAnimator != null && mAnimator.isRunning();
    }

    public void startAnimation() {
        play(0);
    }

    /** Shows the given frame; with andPlay, plays on from there. */
    public void stepToFrame(int frame, boolean andPlay) {
        if (mVideoItem == null) {
            return;
        }
        stopAnimation(false);
        mFrame = Math.max(0, Math.min(frame, mVideoItem.frames - 1));
        setImageBitmap(mVideoItem.image);
        if (andPlay) {
            play(mFrame);
        } else if (mCallback != null) {
            mCallback.onStep(mFrame, (mFrame + 1) / (double) mVideoItem.frames);
        }
    }

    public void stopAnimation() {
        stopAnimation(mClearsAfterStop);
    }

    public void stopAnimation(boolean clear) {
        if (mAnimator != null) {
            ValueAnimator animator = mAnimator;
            mAnimator = null;
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
        if (clear) {
            setImageDrawable(null);
        }
    }

    private void play(int fromFrame) {
        final SVGAVideoEntity item = mVideoItem;
        if (item == null) {
            return;
        }
        stopAnimation(false);
        setImageBitmap(item.image);
        final int frames = item.frames;
        mAnimator = ValueAnimator.ofInt(0, frames - 1);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setDuration(frames * 1000L / item.fps);
        mAnimator.setRepeatCount(mLoops <= 0 ? ValueAnimator.INFINITE : mLoops - 1);
        mAnimator.addUpdateListener(animation -> {
            mFrame = (Integer) animation.getAnimatedValue();
            if (mCallback != null) {
                mCallback.onStep(mFrame, (mFrame + 1) / (double) frames);
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                if (mCallback != null) {
                    mCallback.onRepeat();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator = null;
                mFrame = mFillMode == FillMode.Backward ? 0 : frames - 1;
                if (mClearsAfterStop) {
                    setImageDrawable(null);
                }
                if (mCallback != null) {
                    mCallback.onFinished();
                }
            }
        });
        if (fromFrame > 0) {
            mAnimator.setCurrentPlayTime(fromFrame * 1000L / item.fps);
        }
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation(mClearsAfterStop);
    }
}
