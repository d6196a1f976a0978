package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the FlycoTabLayout library (not served): a row of segments with the given titles;
 * a tap selects one and calls the OnTabSelectListener (see FlycoTabRow).
 */
public class SegmentTabLayout extends FlycoTabRow {

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, android.support.design.R.attr.tabStyle);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTabMode(MODE_FIXED);
        setTabGravity(GRAVITY_FILL);
    }

    public void setTabData(String[] titles) {
        setTitles(titles);
    }
}
