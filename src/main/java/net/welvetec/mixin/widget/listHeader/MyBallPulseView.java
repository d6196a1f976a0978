/*
 * Three-ball indicator drawn entirely in onDraw: while a repeating linear ValueAnimator runs, its
 * 0 to 1 value sets each ball's scale, and when stopped the balls are drawn at full size. The
 * animator field also serves as the running flag, read by startAnim to avoid a second animator and
 * by onDraw to choose color and scaling. Detaching from the window stops the animation.
 */
package net.welvetec.mixin.widget.listHeader;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 三个小球的加载动画：静止时为 normalColor，动画时三个小球依次放大缩小，颜色为 animatingColor。
 */
public class MyBallPulseView extends View {

    private static final long DURATION = 750;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int normalColor = 0xffeeeeee;
    private int animatingColor = 0xffe75946;
    /**
     * Null means not animating.
     */
    private ValueAnimator animator;
    private float fraction;

    public MyBallPulseView(Context context) {
        super(context);
    }

    public void setNormalColor(int color) {
        normalColor = color;
        invalidate();
    }

    public void setAnimatingColor(int color) {
        animatingColor = color;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        normalColor = color;
        animatingColor = color;
        invalidate();
    }

    public void startAnim() {
        // A start while already running is ignored.
        if (animator != null) return;
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopAnim() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Reset so the next start begins from the same phase.
        fraction = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnim();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The gap is a twelfth of the width, and the radius fits six radii plus two gaps across
        // the width as well as the height. Example: 120 by 30 gives gap 10 and radius min(16.7,
        // 15) = 15, with centres at 20, 60 and 100.
        float gap = getWidth() / 12f;
        float radius = Math.min((getWidth() - 2 * gap) / 6f, getHeight() / 2f);
        float cy = getHeight() / 2f;
        paint.setColor(animator == null ? normalColor : animatingColor);
        for (int i = 0; i < 3; i++) {
            float scale = 1f;
            if (animator != null) {
                // Each ball runs a third of a cycle behind the previous one.
                float f = (fraction + 1f - i / 3f) % 1f;
                // |cos(πf)| runs 1 → 0 → 1 over a cycle, so the scale runs 1 → 0.4 → 1. Example:
                // ball 1 at fraction 0 has f ≈ 0.667 and cos ≈ -0.5, so its scale is 0.7.
                scale = 0.4f + 0.6f * (float) Math.abs(Math.cos(Math.PI * f));
            }
            float cx = getWidth() / 2f + (i - 1) * (2 * radius + gap);
            canvas.drawCircle(cx, cy, radius * scale, paint);
        }
    }
}
