/*
 * Draws a wheel of eight alternately coloured sectors under a fixed pointer and spins it with a
 * ValueAnimator. startAnim computes a target angle, and each animation frame stores the current
 * angle in rotation and redraws. onDraw rotates only the sectors by that angle, so the pointer
 * stays put. The listener is told when a spin begins and, unless the spin is cancelled, when it
 * finishes.
 */
package net.welvetec.mixin.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * 大转盘：8个扇区交替着色，顶部有指针。startAnim(position, 秒数) 先快后慢地转几圈，
 * 停在第 position 个扇区（从指针处顺时针数，0开始）对准指针；开始和结束时回调 OnLuckEndListener。
 */
public class LuckyCircularView extends View {

    private static final int COUNT = 8;
    private static final float SWEEP = 360f / COUNT;
    private static final int[] COLORS = {Color.parseColor("#FFC94D"), Color.parseColor("#FF7A5C")};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path pointer = new Path();
    /**
     * The current wheel angle in degrees. It is not reduced after a spin, so it can exceed 360.
     */
    private float rotation;
    private ValueAnimator animator;
    private OnLuckEndListener mListener;

    public LuckyCircularView(Context context) {
        this(context, null);
    }

    public LuckyCircularView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLuckEndListener(OnLuckEndListener listener) {
        mListener = listener;
    }

    /**
     * @param endAnimTime spin time in seconds
     */
    public void startAnim(final int position, int endAnimTime) {
        if (animator != null) {
            animator.cancel();
        }
        // Wraps any position, including negative ones, into the range 0..7. For example, -1 gives
        // 7 and 10 gives 2.
        int index = ((position % COUNT) + COUNT) % COUNT;
        // Starting from the remainder keeps angles small between spins. After ending at 2025, the
        // next spin starts at 225, which looks identical on screen.
        float start = rotation % 360;
        // Sector index sits at index * SWEEP clockwise from the top; turning the wheel back by that
        // angle brings it under the pointer. Five whole turns first.
        float end = 360 * 5 + (360 - index * SWEEP) % 360;
        // For position 3, index is 3 and end = 1800 + 225 = 2025 degrees. For position 0, the end
        // is exactly 1800.
        animator = ValueAnimator.ofFloat(start, end);
        // Times under one second are raised to one, so 0 or -3 spins for 1000 ms, while 5 spins
        // for 5000 ms.
        animator.setDuration(Math.max(1, endAnimTime) * 1000L);
        animator.setInterpolator(new DecelerateInterpolator(2f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Each spin's listener has its own flag. Cancelling an earlier spin from startAnim or
            // onDetachedFromWindow therefore suppresses only that spin's end callback.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && mListener != null) {
                    // Reports the position as it was passed in, not the wrapped index.
                    mListener.onLuckEnd(position);
                }
            }
        });
        if (mListener != null) {
            mListener.onLuckSatart();
        }
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is 90 percent of half the shorter side, which leaves room for the pointer
        // above the rim.
        float r = Math.min(cx, cy) * 0.9f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        canvas.save();
        canvas.rotate(rotation, cx, cy);
        for (int i = 0; i < COUNT; i++) {
            paint.setColor(COLORS[i % 2]);
            // Sector i is centred on i * SWEEP clockwise from 12 o'clock (-90 degrees).
            canvas.drawArc(oval, -90 + i * SWEEP - SWEEP / 2, SWEEP, true, paint);
        }
        canvas.restore();
        paint.setColor(Color.parseColor("#E53935"));
        pointer.reset();
        pointer.moveTo(cx - r * 0.08f, cy - r - r * 0.08f);
        pointer.lineTo(cx + r * 0.08f, cy - r - r * 0.08f);
        pointer.lineTo(cx, cy - r + r * 0.15f);
        pointer.close();
        canvas.drawPath(pointer, paint);
    }

    public interface OnLuckEndListener {
        void onLuckSatart();

        void onLuckEnd(int position);
    }
}
