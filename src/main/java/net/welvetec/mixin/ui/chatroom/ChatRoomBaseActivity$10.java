/*
 * Runnable that walks a JSON array and, for every item whose is_grand flag is "Y", builds a supply
 * gift payload from that item and sends it to the room chat through the activity as a "b_supply"
 * message.
 */
package net.welvetec.mixin.ui.chatroom;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.utils.JsonUtils;

// 自动发送扭蛋消息
class ChatRoomBaseActivity$10 implements Runnable {
    final ChatRoomBaseActivity activity;
    final JSONArray array;

    ChatRoomBaseActivity$10(ChatRoomBaseActivity chatRoomBaseActivity, JSONArray array) {
        this.activity = chatRoomBaseActivity;
        this.array = array;
    }

    @Override
    public void run() {
        // Items whose is_grand is not exactly "Y", including a missing flag, are skipped, and an
        // empty array sends nothing.
        for (int i = 0; i < this.array.size(); i++) {
            JSONObject item = JsonUtils.getJsonObject(this.array, i);
            if ("Y".equals(JsonUtils.getJsonString(item, "is_grand"))) {
                JSONObject giftObject = new JSONObject();
                // No receiver is set: account id 0 and an empty nickname, along with gift id 0, an
                // empty animate field and an empty be_privilege array.
                giftObject.put("be_account_id", Integer.valueOf(0));
                giftObject.put("be_nickname", "");
                giftObject.put("supplyname", "扭蛋");
                giftObject.put("giftname", JsonUtils.getJsonString(item, "title"));
                giftObject.put("gift_price", JsonUtils.getJsonString(item, "price"));
                giftObject.put("thumb", JsonUtils.getJsonString(item, "thumb"));
                giftObject.put("giftid", Integer.valueOf(0));
                // num is read as an integer and turned back into text, so a num of 3 is sent as
                // "3".
                giftObject.put("giftnum", "" + JsonUtils.getJsonInteger(item, "num"));
                giftObject.put("animate", "");
                giftObject.put("be_privilege", new JSONArray());
                // The same "b_supply" type both wraps the payload in getMsgJson and is passed to
                // sendGiftChat.
                JSONObject msgJson = this.activity.getMsgJson("b_supply", giftObject);
                this.activity.sendGiftChat("b_supply", msgJson);
            }
        }
    }
}
