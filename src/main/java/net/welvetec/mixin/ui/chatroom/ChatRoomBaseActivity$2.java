/*
 * Jump listener for links in the chat room: one path switches to another room, the other opens a
 * web page in WebViewActivity or sends the user to login.
 */
package net.welvetec.mixin.ui.chatroom;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.dialog.DialogWarning;
import net.welvetec.mixin.ui.my.login.LoginActivity;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.TouristUtils;
import net.welvetec.mixin.widget.WebViewActivity;

class ChatRoomBaseActivity$2 implements ChatRoomBaseActivity.JumpListener {
    final ChatRoomBaseActivity activity;

    ChatRoomBaseActivity$2(ChatRoomBaseActivity chatRoomBaseActivity) {
        this.activity = chatRoomBaseActivity;
    }

    @Override
    public void jumpChatRoom(String str) {
        // No switch happens for the current room, for an owner or host, or for a user in a game
        // room car or a car room.
        if (this.activity.input_room_id.equals(str) || "owner".equals(this.activity.my_sequence_type) || "host".equals(this.activity.my_sequence_type) || (("game".equals(this.activity.chat_room_type) && this.activity.my_car_id != 0) || "car".equals(this.activity.chat_room_type))) {
            return;
        }
        // A missing or cleared weak reference means the activity is gone, so nothing is shown.
        if (this.activity.weak == null || this.activity.weak.get() == null) {
            return;
        }
        // The target room is saved before either branch so both the dialog and goChatroom paths
        // have it.
        this.activity.join_room_id = str;
        // A user sitting on a seat is asked to confirm through a warning dialog that reports back
        // on the activity handler; anyone else switches at once.
        if (this.activity.isInCommonSequence(this.activity.list_sequence, this.activity.my_account_id)) {
            new DialogWarning(this.activity.weak.get(), "2", "是否前去围观？", this.activity.handler).show();
        } else {
            this.activity.goChatroom("switch_chatroom");
        }
    }

    @Override
    public void goTaLuoPai(JSONObject object) {
        String jsonString = JsonUtils.getJsonString(object, "value");
        String jsonString2 = JsonUtils.getJsonString(object, "title");
        Intent intent;
        // canGoH5 decides between opening the page and sending the user to the login screen.
        if (TouristUtils.get().canGoH5(this.activity.weak.get(), jsonString)) {
            intent = new Intent(this.activity.weak.get(), WebViewActivity.class);
            intent.putExtra("title", jsonString2);
            if (jsonString.startsWith("http://") || jsonString.startsWith("https://")) {
                intent.putExtra("url", jsonString);
            } else {
                intent.putExtra("url", "http://" + jsonString);
            }
            intent.putExtra("room_id", this.activity.input_room_id);
            this.activity.startActivity(intent);
            this.activity.checkFloatView(false, true);
            return;
        }
        intent = new Intent(this.activity.weak.get(), LoginActivity.class);
        intent.putExtra("loginType", "");
        this.activity.startActivity(intent);
    }
}
