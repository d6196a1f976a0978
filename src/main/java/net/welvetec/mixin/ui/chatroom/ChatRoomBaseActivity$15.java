/*
 * Self-rescheduling one-second tick that shows the host countdown in place of the host name. Each
 * run formats the remaining time from countdown_end_at_host; until that text reads "00:00" it is
 * written to both name views and the task posts itself again after 1000 ms. At "00:00" the tick
 * stops, room info is fetched again and the host nickname comes back with its privilege-based
 * rainbow styling.
 */
package net.welvetec.mixin.ui.chatroom;

import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.DateUtil;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;

// 倒计时房主定时器
class ChatRoomBaseActivity$15 implements Runnable {
    final ChatRoomBaseActivity activity;

    ChatRoomBaseActivity$15(ChatRoomBaseActivity chatRoomBaseActivity) {
        this.activity = chatRoomBaseActivity;
    }

    @Override
    public void run() {
        String updateBydaoJiShiSecond = DateUtil.updateBydaoJiShiSecond(this.activity.countdown_end_at_host, 0L);
        if ("00:00".equals(updateBydaoJiShiSecond)) {
            // removeCallbacks drops any queued copy of this task so the tick cannot fire again
            // after the countdown ends.
            this.activity.handler.removeCallbacks(this);
            this.activity.getRoomInfo(false);
            JSONObject jsonObject = JsonUtils.getJsonObject(this.activity.object_host_info, "vip_info");
            this.activity.hostName.setText(JsonUtils.getJsonString(this.activity.object_host_info, "nickname"));
            LXUtils.setRainbow(this.activity.weak.get(), this.activity.hostName, R.color.white, JsonUtils.get().getPrivilege(jsonObject));
            // The second name view may be absent, so both the nickname restore and the countdown
            // text are null-checked for it.
            if (this.activity.hostNameSecond != null) {
                this.activity.hostNameSecond.setText(JsonUtils.getJsonString(this.activity.object_host_info, "nickname"));
                LXUtils.setRainbow(this.activity.weak.get(), this.activity.hostNameSecond, R.color.white, JsonUtils.get().getPrivilege(jsonObject));
                return;
            }
            return;
        }
        this.activity.hostName.setText(updateBydaoJiShiSecond);
        if (this.activity.hostNameSecond != null) {
            this.activity.hostNameSecond.setText(updateBydaoJiShiSecond);
        }
        this.activity.handler.postDelayed(this, 1000);
    }
}
