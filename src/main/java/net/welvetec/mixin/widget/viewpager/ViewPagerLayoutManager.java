/*
 * Turns a RecyclerView into a one-page-per-screen pager. On attach it installs a PagerSnapHelper
 * and a child detach listener. Each scroll call records the sign of its delta. When scrolling
 * comes to rest, the snapped page is compared with the last reported one. A child leaving the
 * screen is reported as released, with a direction taken from that last delta. The first completed
 * layout with children triggers onInitComplete.
 */
package net.welvetec.mixin.widget.viewpager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A LinearLayoutManager that pages like a ViewPager: a PagerSnapHelper snaps one item per
 * screen, and OnViewPagerListener hears when the first page is shown, when a page is selected
 * and when a page leaves the screen.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnViewPagerListener mListener;
    private RecyclerView recyclerView;
    /**
     * Last dx or dy handed to the scroll methods; only its sign is used, to tell forward from
     * backward.
     */
    private int lastDelta;
    /**
     * Adapter position last reported as selected; -1 until the first layout that has children.
     */
    private int selected = -1;

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
        // SnapHelper.attachToRecyclerView returns early for the view it already holds and throws
        // if the view has an OnFlingListener. Detaching it and clearing the fling listener first
        // lets the helper attach again whenever the view is re-attached.
        snapHelper.attachToRecyclerView(null);
        view.setOnFlingListener(null);
        snapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(childListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(childListener);
        recyclerView = null;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // selected is never set back to -1, so onInitComplete fires once per manager, and the
        // first page gets no onPageSelected.
        if (selected == -1 && getChildCount() > 0) {
            selected = findFirstVisibleItemPosition();
            if (mListener != null) mListener.onInitComplete();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != RecyclerView.SCROLL_STATE_IDLE) return;
        // Only at rest is the snapped page final; repeated idle states on the same page send
        // nothing.
        View snap = snapHelper.findSnapView(this);
        if (snap == null) return;
        int position = getPosition(snap);
        if (position != selected) {
            selected = position;
            if (mListener != null) mListener.onPageSelected(position, position == getItemCount() - 1);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The layout is never reversed (false in the constructor), so a positive delta moves
        // toward higher positions.
        lastDelta = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        lastDelta = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        mListener = listener;
    }

    private final RecyclerView.OnChildAttachStateChangeListener childListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            // Before any scroll lastDelta is 0, which counts as forward.
            if (mListener != null && recyclerView != null) {
                // Scrolling forward (positive delta) pushes the earlier page off screen.
                mListener.onPageRelease(lastDelta >= 0, recyclerView.getChildAdapterPosition(view));
            }
        }
    };
}
