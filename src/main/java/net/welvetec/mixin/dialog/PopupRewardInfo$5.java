/*
 * Handles a tap in a supply grid page. The tips area first shows the tapped item's description and
 * pictures. The item then becomes the only selected supply entry, and the supply pager is rebuilt
 * on the page the user was viewing.
 */
package net.welvetec.mixin.dialog;

import net.welvetec.mixin.adapter.GiftAdapter;
import net.welvetec.mixin.adapter.XPagerAdapter;
import net.welvetec.mixin.bean.InfoGift;
import net.welvetec.mixin.utils.RewardUtils;

class PopupRewardInfo$5 implements GiftAdapter.OnSelectionListener {
    final PopupRewardInfo activity;

    PopupRewardInfo$5(PopupRewardInfo popupRewardInfo) {
        activity = popupRewardInfo;
    }

    @Override
    public void onSelection(InfoGift infoGift, int position) {
        // The tips are loaded from the tapped item before the flags change, so they match the new
        // selection.
        activity.initTipsView(infoGift);
        activity.notifyDataSetChanged(RewardUtils.get().supply_lists, position);
        activity.setSupplySelectionListener();
        activity.vp_supply.setAdapter(new XPagerAdapter(activity.supply_pagers));
        activity.vp_supply.setCurrentItem(activity.mCurrSupplyIndex);
    }
}
