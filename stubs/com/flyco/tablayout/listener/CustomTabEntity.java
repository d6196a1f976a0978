package com.flyco.tablayout.listener;

import android.support.annotation.DrawableRes;

/**
 * Stand-in for the FlycoTabLayout library (not served): one tab of a CommonTabLayout, with its
 * title and the icons shown when it is selected and when it is not (0: no icon).
 */
public interface CustomTabEntity {
    String getTabTitle();

    @DrawableRes
    int getTabSelectedIcon();

    @DrawableRes
    int getTabUnselectedIcon();
}
