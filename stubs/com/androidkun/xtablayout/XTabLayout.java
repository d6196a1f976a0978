package com.androidkun.xtablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * Stand-in for the XTabLayout library (not served): a tab row. The library is a variant of the
 * support library's TabLayout, and the app only calls setupWithViewPager (tabs titled from the
 * adapter's page titles, tapping a tab moves the ViewPager and the ViewPager moves the indicator),
 * so it is that TabLayout; its app:tab* attributes apply.
 */
public class XTabLayout extends TabLayout {

    public XTabLayout(Context context) {
        super(context);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
