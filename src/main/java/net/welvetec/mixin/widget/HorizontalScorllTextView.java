/*
 * A single-line TextView. setText with timing arguments cancels any run in progress, resets the
 * scroll and posts start, so the view and text widths are known. start either finishes after the
 * delay when the text fits, or animates scrollX from 0 to the overflow after the delay. pending
 * holds whichever runnable is queued so that stop and detach can remove it, and a cancelled
 * animation never calls back.
 */
package net.welvetec.mixin.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

/**
 * 飘屏文字：单行显示，文字放得下时停留 delayMillis 后结束；放不下时先停留 delayMillis，
 * 再匀速向左滚到末尾，整个过程不超过 maxMillis。结束时回调 Callback.onFinished()。
 */
@SuppressLint("AppCompatCustomView")
public class HorizontalScorllTextView extends TextView {

    /** Scroll speed in dp per second. */
    private static final float SPEED_DP = 60f;

    /**
     * The scroll currently running, or null.
     */
    private ValueAnimator animator;
    /**
     * The queued start or finish runnable; finish sets it to null when it runs.
     */
    private Runnable pending;

    public HorizontalScorllTextView(Context context) {
        super(context);
        init();
    }

    public HorizontalScorllTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalScorllTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        // Lets the line be laid out wider than the view, so the overflow can be measured and
        // scrolled to.
        setHorizontallyScrolling(true);
    }

    public void setText(CharSequence text, final long delayMillis, final long maxMillis, final Callback callback) {
        // Stops the previous run so its callback does not fire for the new text.
        stop();
        setText(text);
        // Clears any offset left by a previous scroll.
        scrollTo(0, 0);
        pending = new Runnable() {
            @Override
            public void run() {
                start(delayMillis, maxMillis, callback);
            }
        };
        // Runs after layout, when the text width and the view width are known.
        post(pending);
    }

    private void start(long delayMillis, long maxMillis, final Callback callback) {
        Layout layout = getLayout();
        int visible = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // overflow is the text width minus the visible width; a null layout counts as fitting.
        int overflow = layout == null ? 0 : (int) Math.ceil(layout.getLineWidth(0)) - visible;
        final Runnable finish = new Runnable() {
            @Override
            public void run() {
                pending = null;
                if (callback != null) callback.onFinished();
            }
        };
        // The text fits, so the run finishes after the delay alone.
        if (overflow <= 0) {
            pending = finish;
            postDelayed(finish, delayMillis);
            return;
        }
        // Pixels divided by 60dp per second in pixels; for example, 360px at density 3 moves at
        // 180px/s and takes 2000ms.
        long duration = (long) (overflow * 1000 / (SPEED_DP * getResources().getDisplayMetrics().density));
        // Capped so that the delay plus the scroll fit in maxMillis; if maxMillis is below the
        // delay, the duration is 0 and the text jumps to its end once the delay passes.
        duration = Math.max(0, Math.min(duration, maxMillis - delayMillis));
        animator = ValueAnimator.ofInt(0, overflow);
        animator.setStartDelay(delayMillis);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // A flag per animator: a cancel is still followed by onAnimationEnd, and this flag
            // keeps a cancelled run from calling onFinished.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) finish.run();
            }
        });
        animator.start();
    }

    private void stop() {
        if (pending != null) {
            removeCallbacks(pending);
            pending = null;
        }
        if (animator != null) {
            // Cancelling calls onAnimationCancel and then onAnimationEnd, which skips finish.
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the queued runnable and stops the animation, so the callback does not fire for a
        // detached view.
        stop();
        super.onDetachedFromWindow();
    }

    public interface Callback {
        void onFinished();
    }
}
