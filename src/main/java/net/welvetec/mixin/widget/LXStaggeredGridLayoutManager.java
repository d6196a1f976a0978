/*
 * A staggered grid layout manager with an on/off switch for scrolling, and a layout pass that logs
 * index errors instead of letting them propagate.
 */
package net.welvetec.mixin.widget;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;

/**
 * 瀑布流布局管理器。放在ScrollView里时调用 setNestedScrollingEnabled(false)，列表自身不再滚动，
 * 由外层ScrollView负责滚动。布局时的 IndexOutOfBoundsException 同 XLinearLayoutManager 一样被忽略。
 */
public class LXStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    /**
     * Starts as true, so the manager scrolls like its parent class until
     * setNestedScrollingEnabled(false) is called.
     */
    private boolean scrollEnabled = true;

    public LXStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public void setNestedScrollingEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        // The flag is checked on both axes, so switching it off stops scrolling whatever
        // orientation was chosen in the constructor.
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // After logging, that layout pass simply ends and nothing is rethrown to RecyclerView.
            Log.w("LXStaggeredGridLayout", e);
        }
    }
}
