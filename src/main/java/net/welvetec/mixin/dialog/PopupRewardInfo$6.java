/*
 * Keeps the saved supply page index in step with swipes and moves the highlighted dot, so a
 * rebuild of the supply pager reopens the same page.
 */
package net.welvetec.mixin.dialog;

import android.support.v4.view.ViewPager;

class PopupRewardInfo$6 extends ViewPager.SimpleOnPageChangeListener {
    final PopupRewardInfo activity;

    PopupRewardInfo$6(PopupRewardInfo popupRewardInfo) {
        activity = popupRewardInfo;
    }

    @Override
    public void onPageSelected(int position) {
        activity.mCurrSupplyIndex = position;
        activity.setSupplySpoter(activity.mCurrSupplyIndex);
    }
}
