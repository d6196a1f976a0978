/*
 * A LinearLayoutManager whose smooth scroll centres the target row by overriding the scroller's
 * fit calculation, then reports the target position to an optional listener.
 */
package net.welvetec.mixin.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

/**
 * smoothScrollToPosition 把目标条目滚到列表中间，并把这个位置回调给 OnInterfaceListener，
 * 方便联动的ViewPager跟着切换。
 */
public class CenterLayoutManager extends LinearLayoutManager {

    private OnInterfaceListener mListener;

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Out-of-range positions are ignored, and the listener is not called for them.
        if (position < 0 || position >= getItemCount()) return;
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            // snapPreference is ignored. For example, a box of 0 to 1000 and an item at 100 to 300
            // give 500 - 200 = 300, moving the item 300px toward the centre.
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Distance that puts the item's centre on the list's centre.
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
        if (mListener != null) {
            // The listener fires as soon as the scroll starts, not when it ends.
            mListener.onScrollPosition(position);
        }
    }

    public void setInterfaceListener(OnInterfaceListener listener) {
        mListener = listener;
    }

    public interface OnInterfaceListener {
        void onScrollPosition(int position);
    }
}
