/*
 * Keeps the saved noble page index in step with swipes and moves the highlighted dot, so a rebuild
 * of the noble pager reopens the same page.
 */
package net.welvetec.mixin.dialog;

import android.support.v4.view.ViewPager;

class PopupRewardInfo$4 extends ViewPager.SimpleOnPageChangeListener {
    final PopupRewardInfo activity;

    PopupRewardInfo$4(PopupRewardInfo popupRewardInfo) {
        activity = popupRewardInfo;
    }

    @Override
    public void onPageSelected(int position) {
        activity.mCurrNobleIndex = position;
        activity.setNobleSpoter(activity.mCurrNobleIndex);
    }
}
