package com.flyco.tablayout.listener;

/**
 * Stand-in for the FlycoTabLayout library (not served): called when the user taps a tab, with
 * onTabReselect when it was already the selected one.
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
