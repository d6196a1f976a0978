/*
 * Keeps the saved gift page index in step with swipes and moves the highlighted dot, so a later
 * rebuild of the pager reopens the same page.
 */
package net.welvetec.mixin.dialog;

import android.support.v4.view.ViewPager;

class PopupRewardInfo$2 extends ViewPager.SimpleOnPageChangeListener {
    final PopupRewardInfo activity;

    PopupRewardInfo$2(PopupRewardInfo popupRewardInfo) {
        activity = popupRewardInfo;
    }

    @Override
    public void onPageSelected(int position) {
        activity.mCurrGiftIndex = position;
        activity.setGiftSpoter(activity.mCurrGiftIndex);
    }
}
