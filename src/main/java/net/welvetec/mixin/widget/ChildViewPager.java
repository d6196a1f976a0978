package net.welvetec.mixin.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager inside another ViewPager. While it can still page in the drag direction it keeps
 * the touch; at its first or last page it hands the drag to the outer pager set by setViewPager.
 */
public class ChildViewPager extends ViewPager {

    private ViewPager parentPager;
    private float downX;

    public ChildViewPager(Context context) {
        super(context);
    }

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager parent) {
        parentPager = parent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (parentPager != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    parentPager.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    PagerAdapter adapter = getAdapter();
                    int last = adapter == null ? 0 : adapter.getCount() - 1;
                    float dx = ev.getX() - downX;
                    // Dragging right on the first page or left on the last page belongs to the
                    // outer pager.
                    boolean atEdge = (dx > 0 && getCurrentItem() == 0) || (dx < 0 && getCurrentItem() >= last);
                    parentPager.requestDisallowInterceptTouchEvent(!atEdge);
                    break;
                default:
                    parentPager.requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
