/*
 * Both touch entry points wrap the ViewPager implementation the same way, turning an
 * IllegalArgumentException into a plain false result.
 */
package net.welvetec.mixin.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 项目通用的ViewPager。多指快速切换时ViewPager偶尔抛出 "pointerIndex out of range"，
 * 这里吞掉该异常，只丢弃这一次触摸事件。
 */
public class XViewPager extends ViewPager {

    public XViewPager(Context context) {
        super(context);
    }

    public XViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // False means the event is not intercepted, so it goes on to the children rather than
            // starting a page drag.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // False reports that this event was not consumed.
            return false;
        }
    }
}
