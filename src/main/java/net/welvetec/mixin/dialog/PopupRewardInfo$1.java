/*
 * Reacts to a tap in a gift grid page. It marks the tapped gift as the only selected entry in the
 * shared gift list, gives every gift page its selection handling again, and rebuilds the gift
 * pager on the page the user was viewing.
 */
package net.welvetec.mixin.dialog;

import net.welvetec.mixin.adapter.GiftAdapter;
import net.welvetec.mixin.adapter.XPagerAdapter;
import net.welvetec.mixin.bean.InfoGift;
import net.welvetec.mixin.utils.RewardUtils;

class PopupRewardInfo$1 implements GiftAdapter.OnSelectionListener {
    final PopupRewardInfo activity;

    PopupRewardInfo$1(PopupRewardInfo popupRewardInfo) {
        activity = popupRewardInfo;
    }

    @Override
    public void onSelection(InfoGift infoGift, int position) {
        activity.notifyDataSetChanged(RewardUtils.get().gift_lists, position);
        activity.setGiftSelectionListener();
        // A fresh pager adapter makes every page redraw its selection marks. setAdapter puts a
        // ViewPager back on page 0, so the saved page index is applied right after it.
        activity.vp_gift.setAdapter(new XPagerAdapter(activity.gift_pagers));
        activity.vp_gift.setCurrentItem(activity.mCurrGiftIndex);

        // A supply-group gift caps the amount at 2000 and updates the counter: 3000 becomes 2000,
        // while 1500 is left alone.
        if ("supply".equals(infoGift.group)) {
            if (activity.give_num > 2000) {
                activity.give_num = 2000;
                activity.tv_give_num.setText(""+activity.give_num);
            }
        }
    }
}
