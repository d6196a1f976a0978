/*
 * A HorizontalScrollView that tracks the phase of each touch scroll. When the user keeps dragging
 * past either end, it calls requestDisallowInterceptTouchEvent(false) on its parent so the parent
 * can take the gesture over. onTouchEvent feeds drag distances to the internal ScrollViewListener
 * built in init. After the finger lifts, a Runnable polls the scroll offset every 50 ms: it
 * reports FLING while the offset changes and IDLE once it stops. Every event is still passed to
 * the base class, so normal scrolling proceeds as usual.
 */
package net.welvetec.mixin.widget;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class CusHorizontalScrollView extends HorizontalScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(ScrollType scrollType, int dis_x);
    }

    Handler handler;
    /**
     * The scroll offset seen at the previous poll. The runnable's first comparison is made against
     * this starting value.
     */
    int currentX = -9999999;
    /**
     * The raw X moved since the previous MOVE, positive when the finger travels left: a last X of
     * 300 and a current X of 280 give 20.
     */
    int deltaX;
    public CusHorizontalScrollView(Context context) {
        super(context);
        init();
    }

    public CusHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CusHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CusHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    ScrollType scrollType = ScrollType.IDLE; // 初始化为闲置状态
    ScrollViewListener listener;
    // 上一次移动事件的X坐标，-1表示尚未记录
    private int mLastMotionX = -1;
    boolean isDown = false;
    private void init(){
        handler = new Handler();
        listener = new ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollType scrollType, int dis_x) {
                if(scrollType == ScrollType.TOUCH_SCROLL){ //若滑动到边缘时交还父控件拦截
                    // The parent is released when a drag of more than 5 px pushes past an edge: at
                    // the left edge with a negative distance (finger moving right), or at the
                    // right edge with a positive one. isDown allows this once per drag, until the
                    // first MOVE of the next drag re-arms it.
                    if(Math.abs(dis_x) > 5 && ( (isScrollToLeft() && dis_x < 0) || (isScrollToRight() && dis_x > 0))){
                        if(isDown == true){
                            isDown = false;
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
            }
        };
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // 由 down -> 一系列的 move -> up 或者 cancel
            // down -> up 同一个点
            case MotionEvent.ACTION_DOWN:

                break;
            case MotionEvent.ACTION_MOVE:
                int eventX = (int) ev.getRawX();
                // ACTION_DOWN does nothing, so the first MOVE of a gesture seeds the last X,
                // giving a first delta of 0, and sets isDown. UP and CANCEL reset the last X to -1
                // for the next gesture.
                if (mLastMotionX == -1) {
                    mLastMotionX = eventX;
                    isDown = true;
                }
                deltaX = mLastMotionX - eventX;
                mLastMotionX = eventX;

                // 处于滑动状态
                scrollType = ScrollType.TOUCH_SCROLL;
                if(listener != null){
                    listener.onScrollChanged(scrollType, deltaX);
                }
                // A new drag cancels any pending poll left over from an earlier fling.
                handler.removeCallbacks(runnable);
                break;
            // UP falls through to CANCEL. Both clear the last X and start polling from the current
            // offset.
            case MotionEvent.ACTION_UP:
                // 后续无move事件
            case MotionEvent.ACTION_CANCEL:
                // move过程中抬起的
                mLastMotionX = -1;
                handler.post(runnable);
                break;

            default:
                break;
        }

        return super.onTouchEvent(ev);
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Two polls 50 ms apart that see the same offset mean scrolling has stopped, so IDLE
            // is reported with the last deltaX and polling ends. Otherwise the offset is recorded
            // and the poll is posted again.
            if(getScrollX() == currentX) {
                scrollType = ScrollType.IDLE;
                if(listener != null){
                    listener.onScrollChanged(scrollType, deltaX);
                }
                handler.removeCallbacks(this);
                return;
            }else{
                scrollType = ScrollType.FLING;
                if(listener != null){
                    listener.onScrollChanged(scrollType, deltaX);
                }
                currentX = getScrollX();
                handler.postDelayed(this, 50);
            }
        }
    };

    enum ScrollType{
        IDLE,           // 闲置状态
        TOUCH_SCROLL,   // 触摸滚动
        FLING           // 滚动到某处
    }

    /**
     * 是否滑动到最右边
     */
    final boolean isScrollToRight(){
        View contentView = getChildAt(getChildCount() - 1);
        // The right end is reached when the last child's right edge meets the visible right edge.
        // For example, a child whose right edge is at 1500 in a 1080-wide view is there when
        // scrollX is 420.
        return contentView.getRight() == getScrollX() + getWidth();
    }

    /**
     * 是否滑动到最左边
     */
    final boolean isScrollToLeft(){
        // The left end is a scroll offset of exactly 0.
        if(getScrollX() == 0){
            return true;
        }
        return false;
    }
}
