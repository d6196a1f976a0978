/*
 * UI-thread half of the room setup posted by ChatRoomBaseActivity$17 once that task has copied
 * room and user fields onto the activity. It logs in to RTM if needed, picks the chat channel from
 * the room type and car id, and shows or hides the super airdrop and golden egg icons.
 */
package net.welvetec.mixin.ui.chatroom;

import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.RtmUtils;

class ChatRoomBaseActivity$17$1 implements Runnable {
    final ChatRoomBaseActivity$17 task;

    ChatRoomBaseActivity$17$1(ChatRoomBaseActivity$17 chatRoomBaseActivity$17) {
        this.task = chatRoomBaseActivity$17;
    }

    @Override
    public void run() {
        // Login uses the account id, room id, rtm token and status filled in by the background
        // task, so this must run after that copy.
        if (!RtmUtils.get().isLogin) {
            RtmUtils.get().initChatLogin("" + this.task.activity.my_account_id, this.task.activity.input_room_id, this.task.activity.rtm_token, this.task.activity.status, this.task.activity);
        }
        this.task.activity.my_car_id = JsonUtils.getJsonInteger(this.task.activity.object_room_info, "current_car_id");
        this.task.activity.my_car_title = JsonUtils.getJsonString(this.task.activity.object_room_info, "car_title");
        // A game room with a nonzero car id uses the "car" team channel; every other case uses
        // "all", releases the team channel and turns the state off.
        if ("game".equals(this.task.activity.chat_room_type) && this.task.activity.my_car_id != 0) {
            // Join happens only when the car differs from the one RTM is already in; for car 12
            // with curr_car_id "12" the join is skipped and input is just enabled.
            if (!RtmUtils.get().curr_car_id.equals("" + this.task.activity.my_car_id)) {
                RtmUtils.get().channel = "car";
                // With status 0 the old team channel is released and its message view cleared and
                // refreshed before the new channel is joined.
                if (this.task.activity.status == 0) {
                    RtmUtils.get().teamRelease();
                    this.task.activity.clearTeamMessageView();
                    this.task.activity.notifyTeamMessageSetChanged(true);
                }
                RtmUtils.get().createAndJoinTeamChannel("" + this.task.activity.my_car_id);
            } else {
                this.task.activity.isInput = true;
            }
            this.task.activity.onStateChanged(true);
            this.task.activity.setChannel(RtmUtils.get().channel);
        } else {
            RtmUtils.get().channel = "all";
            RtmUtils.get().teamRelease();
            this.task.activity.onStateChanged(false);
            this.task.activity.setChannel(RtmUtils.get().channel);
        }
        if ("Y".equals(this.task.activity.super_supply_is_open)) {
            // 0 and 8 are View.VISIBLE and View.GONE; the icon image is loaded from the converted
            // thumb URL only when its flag is "Y".
            this.task.activity.iv_super_airdrop.setVisibility(0);
            LXUtils.setImage(this.task.activity.weak.get(), LXUtils.convertUrl(this.task.activity.super_supply_thumb, 68, true), this.task.activity.iv_super_airdrop);
        } else {
            this.task.activity.iv_super_airdrop.setVisibility(8);
        }
        if ("Y".equals(this.task.activity.golden_egg_is_open)) {
            this.task.activity.iv_golden_egg.setVisibility(0);
            LXUtils.setImage(this.task.activity.weak.get(), LXUtils.convertUrl(this.task.activity.golden_egg_thumb, 68, true), this.task.activity.iv_golden_egg);
            return;
        }
        this.task.activity.iv_golden_egg.setVisibility(8);
    }
}
