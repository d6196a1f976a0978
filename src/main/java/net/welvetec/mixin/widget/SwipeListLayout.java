/*
 * A swipe-to-reveal row built on ViewDragHelper. Only the second child is dragged, horizontally
 * between its closed position and one menu width to the left, while the first child sits fixed at
 * the right edge. Drags, releases and setStatus all end in a slide or a direct offset. report()
 * then compares the resting position with the last reported status, so each change reaches the
 * listener once.
 */
package net.welvetec.mixin.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 列表项侧滑菜单。第一个子View是藏在右侧的菜单（如“删除”），第二个子View是列表项本身；
 * 向左滑动列表项露出菜单。状态在滑动停止后才通过 OnSwipeStatusListener.onStatusChanged 回调，
 * 所以回调里可以安全地关闭其他已打开的项。
 */
public class SwipeListLayout extends FrameLayout {

    public enum Status {
        Open, Close
    }

    private final ViewDragHelper dragHelper;
    private View hiddenView;
    private View itemView;
    /** Item offset from its closed position: 0 closed, -menu width open. */
    private int offset;
    /**
     * The last status passed to onStatusChanged. report() uses it to skip repeats.
     */
    private Status reported = Status.Close;
    private OnSwipeStatusListener listener;

    public SwipeListLayout(Context context) {
        this(context, null);
    }

    public SwipeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child order is fixed: index 0 is the menu and index 1 is the item. With fewer children
        // these stay null, and the extra positioning and setStatus do nothing.
        hiddenView = getChildAt(0);
        itemView = getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (hiddenView == null || itemView == null) return;
        // The menu always sits at the right edge, under the item.
        int edge = getWidth() - getPaddingRight();
        // Only the horizontal position changes. Top and bottom are kept from FrameLayout's own
        // layout.
        hiddenView.layout(edge - hiddenView.getMeasuredWidth(), hiddenView.getTop(), edge, hiddenView.getBottom());
        // Keeps an open item open across relayouts.
        itemView.offsetLeftAndRight(getPaddingLeft() + offset - itemView.getLeft());
    }

    private int hiddenWidth() {
        return hiddenView == null ? 0 : hiddenView.getMeasuredWidth();
    }

    public void setStatus(Status status, boolean smooth) {
        if (itemView == null) return;
        // With left padding 0 and a 180px menu, Open targets -180 and Close targets 0.
        int target = getPaddingLeft() + (status == Status.Open ? -hiddenWidth() : 0);
        if (listener != null) {
            // These start callbacks fire on every call, even when the item is already at the
            // target.
            if (status == Status.Open) listener.onStartOpenAnimation();
            else listener.onStartCloseAnimation();
        }
        // smoothSlideViewTo returns false when the item is already at the target, and that case
        // falls through to the immediate branch below.
        if (smooth && dragHelper.smoothSlideViewTo(itemView, target, itemView.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            itemView.offsetLeftAndRight(target - itemView.getLeft());
            offset = target - getPaddingLeft();
            // Posting defers the status callback until after setStatus returns. This matches the
            // smooth path, where the callback comes from the idle drag state.
            post(new Runnable() {
                @Override
                public void run() {
                    report();
                }
            });
        }
    }

    /** Reports the status once the item has come to rest, only when it changed. */
    private void report() {
        if (itemView == null) return;
        Status now = itemView.getLeft() < getPaddingLeft() ? Status.Open : Status.Close;
        if (now != reported) {
            reported = now;
            if (listener != null) listener.onStatusChanged(now);
        }
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    public void setOnSwipeStatusListener(OnSwipeStatusListener listener) {
        this.listener = listener;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == itemView;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            // The list must not scroll while a row is being swiped.
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return hiddenWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the item between fully open and fully closed. With padding 0 and a 180px menu,
            // a drag to -250 stops at -180 and a drag to 30 stops at 0.
            return Math.max(getPaddingLeft() - hiddenWidth(), Math.min(getPaddingLeft(), left));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            offset = left - getPaddingLeft();
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A quick fling decides; otherwise the item snaps to the nearer end.
            boolean open = xvel < -dragHelper.getMinVelocity() * 4
                    || (xvel <= dragHelper.getMinVelocity() * 4 && releasedChild.getLeft() - getPaddingLeft() < -hiddenWidth() / 2);
            // With a 200px menu, a slow release at -120 passes the halfway mark of -100 and opens,
            // while a slow release at -80 closes.
            setStatus(open ? Status.Open : Status.Close, true);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // Smooth slides end here, so a completed settle is reported only once the item has
            // stopped.
            if (state == ViewDragHelper.STATE_IDLE) {
                report();
            }
        }
    }

    public interface OnSwipeStatusListener {
        void onStatusChanged(Status status);

        void onStartOpenAnimation();

        void onStartCloseAnimation();
    }
}
