/*
 * Gift list callback that copies newly loaded gift data into the shared RewardUtils singleton. The
 * main gift list is filled only while the cached list is empty, so later callbacks keep the first
 * list and the countdowns attached to it. The noble, supply, bag and spinner lists are replaced on
 * every call, and wealth, show_first_charge and explain are overwritten each time.
 */
package net.welvetec.mixin.ui.chatroom;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import net.welvetec.mixin.bean.ICountDown;
import net.welvetec.mixin.bean.InfoGift;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.RewardUtils;
import net.welvetec.mixin.widget.spinner.ItemSpinner;

class ChatRoomBaseActivity$14 implements JsonUtils.GiftCallback {
    final ChatRoomBaseActivity activity;


    ChatRoomBaseActivity$14(ChatRoomBaseActivity chatRoomBaseActivity) {
        this.activity = chatRoomBaseActivity;
    }

    @Override
    public void onCallback(List<InfoGift> list, List<InfoGift> list2, List<InfoGift> list3, List<InfoGift> list4, JSONObject wealth, List<ItemSpinner> list5, String show_first_charge, String explain) {
        if (RewardUtils.get().gift_lists.size() == 0) {
            RewardUtils.get().gift_lists.clear();
            RewardUtils.get().gift_lists.addAll(list);
            // Each "free" gift gets a new ICountDown built from its own seconds value; gifts of
            // other types keep whatever count_down they already carry.
            for (int i = 0; i < RewardUtils.get().gift_lists.size(); i++) {
                if ("free".equals(RewardUtils.get().gift_lists.get(i).type)) {
                    RewardUtils.get().gift_lists.get(i).count_down = new ICountDown(RewardUtils.get().gift_lists.get(i).seconds);
                }

            }
        }
        // Each list is cleared before addAll so it holds only the latest callback's items instead
        // of piling up repeats.
        RewardUtils.get().noble_lists.clear();
        RewardUtils.get().noble_lists.addAll(list2);
        RewardUtils.get().supply_lists.clear();
        RewardUtils.get().supply_lists.addAll(list3);
        RewardUtils.get().bags_lists.clear();
        RewardUtils.get().bags_lists.addAll(list4);
        RewardUtils.get().lists.clear();
        RewardUtils.get().lists.addAll(list5);
        RewardUtils.get().wealth = wealth;
        RewardUtils.get().show_first_charge = show_first_charge;
        RewardUtils.get().explain = explain;

    }
}
