/*
 * Watches a RecyclerView that uses a LinearLayoutManager and reports the scroll direction and the
 * visible item range to a subclass. onScrolled classifies direction in one of two ways. If the
 * first visible position is unchanged, it compares the top child's pixel offset with the last
 * recorded offset and uses a threshold. If the position moved, it compares the positions. It also
 * records the visible range, reports it once after the first layout, and reports it again each
 * time scrolling settles to idle. The direction state is shared between calls, so it depends on
 * onScrolled being called in sequence for the same list.
 */
package net.welvetec.mixin.widget;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

public abstract class XRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Both start at 0, so the first onScrolled call measures against position 0 and offset 0.
     */
    private int mPreviousFirstVisibleItem;
    private int mLastScrollY;
    private int mScrollY = 0;
    /**
     * Minimum change in the top child's offset, in pixels, that counts as a direction change while
     * the first visible position stays the same.
     */
    private int mScrollThreshold;

    /// 第一个可见Item
    public int firstVisible = -1;
    /// 可见Item数量
    public int visibleCount = 0;
    /// 总的Item数量
    public int totalCount = 0;

    /**
     * Used by getScrollY and getTopItemScrollY, while onScrolled reads the list passed in by the
     * framework.
     */
    private RecyclerView recyclerView;

    public XRecyclerOnScrollListener(@NonNull RecyclerView recyclerView, int scrollThreshold) {
        this.recyclerView = recyclerView;
        mScrollThreshold = scrollThreshold;
        firstVisible = -1;
        visibleCount = 0;
        totalCount = 0;
    }

    @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // Reports the last range stored by onScrolled, so the subclass sees the range once
        // scrolling has stopped, not on every frame.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            onVisibleRangeChanged(recyclerView, firstVisible, visibleCount);
        }
    }

    @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        // Precondition: the layout manager must be a LinearLayoutManager (or a subclass), or this
        // cast throws.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int visibleItemCount = layoutManager.findLastVisibleItemPosition() - firstVisibleItem + 1;
        int totalItemCount = layoutManager.getItemCount();

        // An empty adapter leaves direction and range state untouched.
        if (totalItemCount == 0) return;

        if (isSameRow(firstVisibleItem)) {
            int topItemY1 = getTopItemScrollY();
            boolean isSignificantDelta;
            // Example: threshold 10, last offset 0, new top -15 gives a delta of 15 > 10, so
            // onScrollDown fires and -15 becomes the new reference. A later top of -20 (delta 5)
            // fires nothing.
            isSignificantDelta = Math.abs(mLastScrollY - topItemY1) > mScrollThreshold;

            if (isSignificantDelta) {
                if (mLastScrollY > topItemY1) {
                    onScrollDown();

                } else {
                    onScrollUp();
                }
                mLastScrollY = topItemY1;
            }

        } else {

            // A first visible position higher than before means the content moved toward later
            // items. The offset reference is reset to the new top child so threshold checks
            // restart from it.
            if (firstVisibleItem > mPreviousFirstVisibleItem) {
                onScrollDown();
            } else {
                onScrollUp();
            }
            mLastScrollY = getTopItemScrollY();
            mPreviousFirstVisibleItem = firstVisibleItem;
        }

        // The range is only refreshed when the first visible position changes. A change in only
        // the visible count keeps the old values.
        if (this.firstVisible == firstVisibleItem) {
            // 可见范围没有改变
            return;
        }
        if (this.firstVisible == -1) {
            // 第一次进入
            this.firstVisible = firstVisibleItem;
            this.visibleCount = visibleItemCount;
            this.totalCount = totalItemCount;
            // One-shot listener: it reports the first range after the next layout pass and then
            // removes itself, so it does not fire on every later layout.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    onVisibleRangeChanged(recyclerView, firstVisible, visibleCount);
                    recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }

        this.firstVisible = firstVisibleItem;
        this.visibleCount = visibleItemCount;
        this.totalCount = totalItemCount;
    }

    /**
     * 根据第一个子View的位置和最后可见的位置估算滚动距离
     */
    public int getScrollY() {

        // With no children, the estimate is 0.
        View itemView = this.recyclerView.getChildAt(0);
        if (itemView == null) {
            return 0;
        }
        int firstVisiblePosition = ((LinearLayoutManager) this.recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        int top = itemView.getTop();
        // Estimate: minus the first child's top, plus the last visible position times the first
        // child's height, plus the list height once that position is 1 or more. Example: top -20,
        // position 3, height 100, list height 800 gives 20 + 300 + 800 = 1120.
        int y = - top + firstVisiblePosition * itemView.getHeight() + (firstVisiblePosition >= 1 ? this.recyclerView.getHeight() : 0);
        return y;
    }



    /**
     * 可见范围改变了
     * @param firstVisible   第一个可见的pos
     * @param visibleCount   可见Item数量
     */
    protected abstract void onVisibleRangeChanged(RecyclerView recyclerView, int firstVisible, int visibleCount);

    /**
     * 向下滑动
     */
    protected abstract void onScrollDown();

    /**
     * 向上滑动
     */
    protected abstract void onScrollUp();

    public void setScrollThreshold(int scrollThreshold) {
        this.mScrollThreshold = scrollThreshold;
    }

    public void setRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    private boolean isSameRow(int firstVisibleItem) {
        return firstVisibleItem == mPreviousFirstVisibleItem;
    }

    private int getTopItemScrollY() {
        // Returns 0 when no list is set or it has no children, which direction checks then compare
        // against.
        if (recyclerView == null || recyclerView.getChildAt(0) == null) return 0;
        View topChild = recyclerView.getChildAt(0);
        return topChild.getTop();
    }
}
