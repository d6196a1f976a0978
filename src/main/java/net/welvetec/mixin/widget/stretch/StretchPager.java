/*
 * Lets a ViewPager be pulled past its first or last page. Touch moves that push outward while the
 * pager rests on an edge page switch into a stretch. From then on the content scrolls by half the
 * finger's travel, the hint views placed beside the page come into view, and the listener hears
 * each step. On release the listener gets onRefresh, an animator scrolls back to where the stretch
 * began, and onRelease follows when it ends. The direction field is the shared state: it gates
 * touch handling and the placement of the hint views.
 */
package net.welvetec.mixin.widget.stretch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 可以在两端继续拉动的ViewPager：在第一页向右拉、或在最后一页向左拉时，页面跟手（阻尼一半）移动，
 * 露出 setRefreshView 设置的左/右提示View，并通过 OnStretchListener 回调拉动距离；
 * 松手后回弹。提示View作为装饰View加入，不占用页面位置。
 */
public class StretchPager extends ViewPager {

    /**
     * These values are the direction codes handed to OnStretchListener.
     */
    public static final int LEFT = 1;
    public static final int RIGHT = 16;

    private OnStretchListener mListener;
    private View leftView;
    private View rightView;
    private float lastX;
    /**
     * 0 while no stretch runs; LEFT or RIGHT from the move that starts a stretch until its
     * spring-back animation ends.
     */
    private int direction;
    /**
     * Damped pull in pixels, kept at 0 or above; the listener receives it truncated to int.
     */
    private float distance;
    /**
     * scrollX of the edge page at the moment the stretch started; the stretch scrolls relative to
     * it and the spring-back returns to it.
     */
    private int baseScrollX;
    private ValueAnimator backAnimator;

    public StretchPager(Context context) {
        super(context);
    }

    public StretchPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStretchListener(OnStretchListener listener) {
        mListener = listener;
    }

    /**
     * Either view may be null. Each replaces the one set before.
     */
    public void setRefreshView(View left, View right) {
        if (leftView != null) removeView(leftView);
        if (rightView != null) removeView(rightView);
        leftView = left;
        rightView = right;
        for (View v : new View[]{left, right}) {
            if (v == null) continue;
            // addView throws for a view that still has a parent, so the view is detached from any
            // earlier parent first.
            if (v.getParent() != null) ((ViewGroup) v.getParent()).removeView(v);
            LayoutParams lp = new LayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.isDecor = true;
            addView(v, lp);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // super lays decor views out by their gravity, so the hint views are moved outside the
        // page only after it has run.
        placeRefreshViews();
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        placeRefreshViews();
    }

    /** Puts the hint views just outside the visible area, left and right of the current page. */
    private void placeRefreshViews() {
        // During a stretch the hint views keep the spots set at rest and the content scrolls past
        // them. With sx 0 and a 100 px wide left view at -100..0, a distance of 60 shows its right
        // 60 px. Re-placing them at the new scrollX would keep them hidden.
        if (direction != 0) return;
        int sx = getScrollX();
        if (leftView != null) {
            int top = (getHeight() - leftView.getMeasuredHeight()) / 2;
            leftView.layout(sx - leftView.getMeasuredWidth(), top, sx, top + leftView.getMeasuredHeight());
        }
        if (rightView != null) {
            int top = (getHeight() - rightView.getMeasuredHeight()) / 2;
            // In scroll coordinates the right view starts at the page's right edge: sx 2160 and
            // width 1080 put it at 3240.
            rightView.layout(sx + getWidth(), top, sx + getWidth() + rightView.getMeasuredWidth(), top + rightView.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The child may take DOWN, so the last X is also tracked here until the pager intercepts.
        lastX = ev.getX();
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches during the spring-back are swallowed, so a new drag cannot fight the animation.
        if (backAnimator != null && backAnimator.isRunning()) {
            return true;
        }
        PagerAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - lastX;
                lastX = ev.getX();
                if (direction == 0) {
                    boolean atFirst = getCurrentItem() == 0 && dx > 0;
                    // A stretch can only start outward: a rightward move on the first page or a
                    // leftward move on the last.
                    boolean atLast = getCurrentItem() == adapter.getCount() - 1 && dx < 0;
                    // Starts only when the pager rests exactly on its edge page.
                    if ((atFirst || atLast) && !canScrollHorizontally(atFirst ? -1 : 1)) {
                        direction = atFirst ? LEFT : RIGHT;
                        baseScrollX = getScrollX();
                        distance = 0;
                        // The pager's own drag ends here; the rest of the gesture is the stretch.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (direction != 0) {
                    // Example: a 40 px rightward move in a LEFT stretch adds 20 to distance and
                    // scrolls to baseScrollX - 20. Moving back lowers distance only down to 0, and
                    // the gesture stays a stretch until UP, so it never turns pages.
                    distance = Math.max(0, distance + (direction == LEFT ? dx : -dx) / 2);
                    scrollTo(baseScrollX + (int) (direction == LEFT ? -distance : distance), 0);
                    if (mListener != null) mListener.onScrolled(direction, (int) distance);
                    // MOVEs of a stretch are kept from ViewPager, whose drag was already
                    // cancelled.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (direction != 0) {
                    // Sent even when the finger has come back and distance is 0.
                    if (mListener != null) mListener.onRefresh(direction, (int) distance);
                    springBack();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void springBack() {
        // direction is copied because onAnimationEnd clears it before calling onRelease.
        final int dir = direction;
        backAnimator = ValueAnimator.ofInt(getScrollX(), baseScrollX);
        backAnimator.setDuration(250);
        backAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        backAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // direction is cleared before placeRefreshViews so that the hint views are put
                // back beside the resting page.
                direction = 0;
                distance = 0;
                placeRefreshViews();
                if (mListener != null) mListener.onRelease(dir);
            }
        });
        backAnimator.start();
    }
}
