/*
 * A NestedScrollView that judges the gesture direction once, at the first move beyond the touch
 * slop. Horizontal gestures are never intercepted and the parent is allowed to take them; vertical
 * ones make the parent stop intercepting so this view scrolls. The judgement holds until the
 * gesture ends, when it is reset.
 */
package net.welvetec.mixin.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 放在ViewPager页面里的NestedScrollView。先判断手势方向：横向滑动时不拦截，
 * 交给外层（setNestedpParent传入的ViewPager）切页；竖向滑动时请求外层不要拦截，自己滚动。
 */
public class JudgeNestedScrollView extends NestedScrollView {

    private ViewGroup parentView;
    /**
     * System touch slop in pixels; smaller moves leave the direction undecided.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean judged;
    private boolean horizontal;

    public JudgeNestedScrollView(Context context) {
        this(context, null);
    }

    public JudgeNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setNestedpParent(ViewGroup parent) {
        parentView = parent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                judged = false;
                horizontal = false;
                // Passed to super so NestedScrollView records the down position and can start
                // scrolling later; returning false leaves the touch with the children.
                super.onInterceptTouchEvent(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!judged) {
                    float dx = Math.abs(ev.getX() - downX);
                    float dy = Math.abs(ev.getY() - downY);
                    // Within the slop nothing is decided yet, and super handles the event as
                    // usual.
                    if (dx < touchSlop && dy < touchSlop) {
                        return super.onInterceptTouchEvent(ev);
                    }
                    judged = true;
                    // A tie, dx == dy, counts as vertical.
                    horizontal = dx > dy;
                    if (parentView != null) {
                        // Vertical means the parent is told not to intercept; horizontal lets the
                        // parent, such as the ViewPager, intercept and page.
                        parentView.requestDisallowInterceptTouchEvent(!horizontal);
                    }
                }
                if (horizontal) {
                    // For the rest of a horizontal gesture this view never intercepts.
                    return false;
                }
                break;
            default:
                // Up, cancel and any other action clear judged; horizontal is cleared on the next
                // down.
                judged = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
