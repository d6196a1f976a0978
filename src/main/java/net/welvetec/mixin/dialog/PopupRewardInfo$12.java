/*
 * Handles the parsed reply of a successful send. It replaces the shared bag list and wealth and
 * refreshes the balance and bag pages. It then announces the reward on the event bus, choosing the
 * event and the count by the gift's group and type. Charged gifts and noble items also report a
 * value to OpenInstall.
 */
package net.welvetec.mixin.dialog;

import com.alibaba.fastjson.JSONObject;
import com.fm.openinstall.OpenInstall;

import java.util.List;

import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.bean.InfoGift;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.RewardUtils;
import net.welvetec.mixin.utils.StringUtil;

import org.greenrobot.eventbus.EventBus;

class PopupRewardInfo$12 implements JsonUtils.GiftSendCallback {
    final PopupRewardInfo activity;
    final InfoGift gift;
    final String users;
    final int count;

    PopupRewardInfo$12(PopupRewardInfo popupRewardInfo, InfoGift gift, String users, int count) {
        activity = popupRewardInfo;
        this.gift = gift;
        this.users = users;
        this.count = count;
    }

    @Override
    public void onCallback(List<InfoGift> lists, JSONObject wealth) {
        // The shared bag list is cleared and refilled in place, so every holder of that list
        // object sees the new items.
        RewardUtils.get().bags_lists.clear();
        RewardUtils.get().bags_lists.addAll(lists);
        RewardUtils.get().wealth = wealth;
        //刷新数据
        activity.onRefreshData();
        // The refresh runs before this check, so the bag view is updated even when the gift or its
        // group is missing and no event is posted.
        if (gift == null || StringUtil.isNull(gift.group)) {
            return;
        }
        if ("gift".equals(gift.group)) {
            // A gift-group entry with a blank type is not announced at all.
            if (!StringUtil.isNull(gift.type)) {
                //直接发送自定义事件给房间
                if ("charge".equals(gift.type)) {
                    EventBus.getDefault().post(new IEvent("onRewardGifts", activity.getInfoReward(users, gift, count)));
                    // The reported value is price times count times 10, truncated to a long: price
                    // 5.5 and count 3 give 165.
                    OpenInstall.reportEffectPoint("pay-reward", (long)(LXUtils.getDouble(gift.price) * count * 10));
                } else {
                    // Any other non-blank gift type is announced with a count of 1, whatever
                    // amount was sent, and every gift page is redrawn.
                    EventBus.getDefault().post(new IEvent("onRewardGifts", activity.getInfoReward(users, gift, 1)));
                    //刷新数据
                    for (int i = 0; i < activity.gift_pagers.size(); i++) {
                        activity.gift_pagers.get(i).getAdapter().notifyDataSetChanged();
                    }
                }
            }
        } else if ("noble".equals(gift.group)) {
            // Noble items follow the charged-gift path: they are announced with the full count and
            // their value is reported.
            EventBus.getDefault().post(new IEvent("onRewardGifts", activity.getInfoReward(users, gift, count)));
            OpenInstall.reportEffectPoint("pay-reward", (long)(LXUtils.getDouble(gift.price) * count * 10));
        } else {
            // Any other non-blank group is announced as a bag reward with the original count.
            EventBus.getDefault().post(new IEvent("onRewardBags", activity.getInfoReward(users, gift, count)));
        }
    }
}
