/*
 * Room setup step run off the UI thread that reads the base, user and room JSON already stored on
 * the activity into the activity's fields and the RtmUtils singleton. User fields are copied only
 * when the user object is present, so with a null user the earlier values stay. On first entry it
 * also initialises RTC with the room info and rtcCallback. It then posts the UI step, sets the RTM
 * chat type from chat_room_type and removes itself from ThreadPool.
 */
package net.welvetec.mixin.ui.chatroom;

import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.RtcUtils;
import net.welvetec.mixin.utils.RtmUtils;
import net.welvetec.mixin.utils.ThreadPool;

/**
 * Background task that copies room and user fields from the fetched JSON onto the activity.
 * UI work is then posted to ChatRoomBaseActivity$17$1.
 */
class ChatRoomBaseActivity$17 implements Runnable {
    final ChatRoomBaseActivity activity;

    ChatRoomBaseActivity$17(ChatRoomBaseActivity chatRoomBaseActivity) {
        this.activity = chatRoomBaseActivity;
    }

    @Override
    public void run() {
        this.activity.welcome_message = JsonUtils.getJsonString(this.activity.object_base_info, "welcome_message");
        // Missing keys fall back to defaults: is_lock to "N" and is_public_screen to "Y".
        this.activity.room_is_lock = JsonUtils.getJsonString(this.activity.object_base_info, "is_lock", "N");
        this.activity.room_password = JsonUtils.getJsonString(this.activity.object_base_info, "password");
        this.activity.share_link = JsonUtils.getJsonString(this.activity.object_base_info, "share_link");
        RtmUtils.get().room_is_public_screen = JsonUtils.getJsonString(this.activity.object_base_info, "is_public_screen", "Y");
        if (this.activity.object_user_info != null) {
            this.activity.my_account_id = JsonUtils.getJsonInteger(this.activity.object_user_info, "account_id");
            this.activity.my_avatar = JsonUtils.getJsonString(this.activity.object_user_info, "avatar");
            this.activity.my_seat = JsonUtils.getJsonString(this.activity.object_user_info, "seat");
            this.activity.my_nickname = JsonUtils.getJsonString(this.activity.object_user_info, "nickname");
            this.activity.my_sequence_type = JsonUtils.getJsonString(this.activity.object_user_info, "sequence_type");
            // Only an explicit "Y" forbids talking; a missing flag is read as "N".
            this.activity.is_forbid_talk = "Y".equals(JsonUtils.getJsonString(this.activity.object_user_info, "is_forbid_talk", "N"));
            this.activity.my_privilege = JsonUtils.getJsonArray(this.activity.object_user_info, "privilege");
            this.activity.badge = JsonUtils.getJsonArray(this.activity.object_user_info, "badge");
            this.activity.rtm_token = JsonUtils.getJsonString(this.activity.object_user_info, "rtm_token");
            // All four mount fields come from the nested mount object rather than the user object
            // itself.
            JSONObject jsonObject = JsonUtils.getJsonObject(this.activity.object_user_info, "mount");
            this.activity.mount_resource_url = JsonUtils.getJsonString(jsonObject, "resource_url");
            this.activity.mount_barrage_url = JsonUtils.getJsonString(jsonObject, "barrage_url");
            this.activity.mount_barrage_color_start = JsonUtils.getJsonString(jsonObject, "barrage_color_start");
            this.activity.mount_barrage_color_end = JsonUtils.getJsonString(jsonObject, "barrage_color_end");
        }
        // RTC starts only while is_first_in is true; the RTC callback clears that flag when
        // initialisation finishes, so later runs skip it.
        if (this.activity.is_first_in) {
            RtcUtils.getInstance().initAgoraRtc(this.activity.weak.get(), this.activity.object_room_info, this.activity.rtcCallback);
        }
        // View changes go through runOnUiThread because this runs on a pool thread; the posted
        // task reads fields set above such as rtm_token and my_account_id.
        this.activity.runOnUiThread(new ChatRoomBaseActivity$17$1(this));
        // The post does not wait, so setChatType may run before or after the posted UI task.
        RtmUtils.get().setChatType(this.activity.chat_room_type);
        ThreadPool.remve(this);
    }
}
