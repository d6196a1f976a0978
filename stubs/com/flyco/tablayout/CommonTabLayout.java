/*
 * Unlike the library's own drawn tab view, this is the support TabLayout: setTabData turns the
 * entities into titled tabs, and a selection listener swaps each tab's icon, skipping icon id 0.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;

/**
 * Stand-in for the FlycoTabLayout library (not served): a row of tabs made from CustomTabEntity
 * items, each with its title and its selected or unselected icon; a tap selects one and calls the
 * OnTabSelectListener (see FlycoTabRow).
 */
public class CommonTabLayout extends FlycoTabRow {
    private ArrayList<CustomTabEntity> mEntities = new ArrayList<>();

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, android.support.design.R.attr.tabStyle);
    }

    public CommonTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTabMode(MODE_FIXED);
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                setIcon(tab, true);
            }

            @Override
            public void onTabUnselected(Tab tab) {
                setIcon(tab, false);
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        });
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        mEntities = new ArrayList<>(tabEntities);
        CharSequence[] titles = new CharSequence[mEntities.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = mEntities.get(i).getTabTitle();
        }
        setTitles(titles);
        // Adding the first tab selects it, which gives that tab its selected icon, but the other
        // tabs never get an unselected event. This loop gives each tab its starting icon.
        for (int i = 0; i < getTabCount(); i++) {
            setIcon(getTabAt(i), getTabAt(i).isSelected());
        }
    }

    private void setIcon(Tab tab, boolean selected) {
        int position = tab.getPosition();
        if (position < 0 || position >= mEntities.size()) {
            return;
        }
        CustomTabEntity entity = mEntities.get(position);
        int icon = selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
        if (icon != 0) {
            tab.setIcon(icon);
        }
    }
}
