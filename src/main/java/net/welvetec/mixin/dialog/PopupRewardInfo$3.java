/*
 * Handles a tap in a noble grid page. The tapped entry becomes the only selected one in the shared
 * noble list and every page gets its selection handling again. The pager is then rebuilt.
 */
package net.welvetec.mixin.dialog;

import net.welvetec.mixin.adapter.GiftAdapter;
import net.welvetec.mixin.adapter.XPagerAdapter;
import net.welvetec.mixin.bean.InfoGift;
import net.welvetec.mixin.utils.RewardUtils;

class PopupRewardInfo$3 implements GiftAdapter.OnSelectionListener {
    final PopupRewardInfo activity;

    PopupRewardInfo$3(PopupRewardInfo popupRewardInfo) {
        activity = popupRewardInfo;
    }

    @Override
    public void onSelection(InfoGift infoGift, int position) {
        activity.notifyDataSetChanged(RewardUtils.get().noble_lists, position);
        activity.setNobleSelectionListener();
        // setAdapter puts the pager back on page 0, so the saved noble page is restored right
        // after it.
        activity.vp_noble.setAdapter(new XPagerAdapter(activity.noble_pagers));
        activity.vp_noble.setCurrentItem(activity.mCurrNobleIndex);
    }
}
