/*
 * Keeps the saved bag page index in step with swipes and moves the highlighted dot. onRefreshData
 * reads this index when it rebuilds the bag pager.
 */
package net.welvetec.mixin.dialog;

import android.support.v4.view.ViewPager;

class PopupRewardInfo$8 extends ViewPager.SimpleOnPageChangeListener {
    final PopupRewardInfo activity;

    PopupRewardInfo$8(PopupRewardInfo popupRewardInfo) {
        activity = popupRewardInfo;
    }

    @Override
    public void onPageSelected(int position) {
        activity.mCurrBagsIndex = position;
        activity.setBagsSpoter(activity.mCurrBagsIndex);
    }
}
