/*
 * Expands and collapses a view by animating its layout height. toggle reads the view's visibility
 * to pick a direction. Both directions share one animator setup, whose update listener rewrites
 * the height on every frame. Only the collapse adds an end listener, and that listener hides the
 * view once the height reaches 0.
 */
package net.welvetec.mixin.utils;

import android.animation.ValueAnimator;
import android.view.View;

public class HiddenAnimUtils {

    private View hideView;

    private int mHeight;

    /**
     * @param view 需要演示动画的View
     * @param height  view展开的高度
     */
    public static HiddenAnimUtils newInstance(View view, int height) {
        return new HiddenAnimUtils(view, height);
    }

    private HiddenAnimUtils(View view, int height) {
        this.hideView = view;
        this.mHeight = height;
    }

    public void toggle() {
        if (this.hideView.getVisibility() == View.VISIBLE) {
            closeAnimate(hideView);
        } else {
            openAnim(hideView);
        }
    }

    private void openAnim(View v) {
        // The view is made visible first so the frames growing from 0 to mHeight are drawn. It
        // then stays VISIBLE until a collapse ends.
        v.setVisibility(View.VISIBLE);
        final ValueAnimator animator = createDropAnimator(v, 0, mHeight);
        animator.start();
    }

    private void closeAnimate(final View view) {
        // A collapse starts from the measured height, not from mHeight. For example, a view 150
        // high with mHeight 200 shrinks smoothly from 150 to 0.
        int origHeight = view.getHeight();

        ValueAnimator animator = createDropAnimator(view, origHeight, 0);
        animator.addListener(new HiddenAnimUtils$1(this, view));
        animator.start();
    }

    private ValueAnimator createDropAnimator(final View v, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new HiddenAnimUtils$2(this, v));
        return animator;
    }
}
