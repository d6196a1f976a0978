/*
 * Handles a tap in a bag grid page. It marks the tapped entry as the only selected bag item and
 * rebuilds the bag pager on the current page.
 */
package net.welvetec.mixin.dialog;

import net.welvetec.mixin.adapter.GiftAdapter;
import net.welvetec.mixin.adapter.XPagerAdapter;
import net.welvetec.mixin.bean.InfoGift;
import net.welvetec.mixin.utils.RewardUtils;

class PopupRewardInfo$7 implements GiftAdapter.OnSelectionListener {
    final PopupRewardInfo activity;

    PopupRewardInfo$7(PopupRewardInfo popupRewardInfo) {
        activity = popupRewardInfo;
    }

    @Override
    public void onSelection(InfoGift infoGift, int position) {
        // The stored position lets onRefreshData select the same entry after a bag refresh, or the
        // first entry if the list has shrunk below it.
        activity.mCurrBagsPosition = position;
        activity.notifyDataSetChanged(RewardUtils.get().bags_lists, position);
        activity.setBagsSelectionListener();
        activity.vp_bags.setAdapter(new XPagerAdapter(activity.bags_pagers));
        activity.vp_bags.setCurrentItem(activity.mCurrBagsIndex);
    }
}
