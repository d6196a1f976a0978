package com.flyco.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.Gravity;

import com.flyco.tablayout.listener.OnTabSelectListener;

import net.welvetec.mixin.R;

/**
 * Part of the stand-in for the FlycoTabLayout library (not served): the tab rows here are the
 * support library's TabLayout (its app:tab* attributes apply, and app:tl_indicator_gravity TOP puts
 * the indicator above the titles). This base passes tab taps on to an OnTabSelectListener;
 * selecting a tab from code (setCurrentTab) does not call it.
 */
abstract class FlycoTabRow extends TabLayout {
    private OnTabSelectListener mListener;
    private boolean mSilent;

    FlycoTabRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FlycoTabLayout);
        if (ta.getInt(R.styleable.FlycoTabLayout_tl_indicator_gravity, Gravity.BOTTOM) == Gravity.TOP) {
            setSelectedTabIndicatorGravity(INDICATOR_GRAVITY_TOP);
        }
        ta.recycle();
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                if (mListener != null && !mSilent) {
                    mListener.onTabSelect(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
                if (mListener != null && !mSilent) {
                    mListener.onTabReselect(tab.getPosition());
                }
            }
        });
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    /** Selects the tab at that position without calling the listener. */
    public void setCurrentTab(int currentTab) {
        Tab tab = getTabAt(currentTab);
        if (tab != null) {
            mSilent = true;
            tab.select();
            mSilent = false;
        }
    }

    /** Replaces the tabs by ones with these titles; the first is selected. */
    void setTitles(CharSequence[] titles) {
        mSilent = true;
        removeAllTabs();
        for (CharSequence title : titles) {
            addTab(newTab().setText(title));
        }
        mSilent = false;
    }
}
