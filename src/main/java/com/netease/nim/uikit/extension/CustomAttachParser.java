/*
 * Keeps one table from each custom attachment kind's "type" string to its class and uses it both
 * ways: parse turns stored JSON of the form {"type", "data"} back into an attachment object, and
 * typeOf gives the key that CustomAttachment.toJson writes. Adding a kind takes one entry in TYPES
 * here and a view holder in SessionHelper.
 */
package com.netease.nim.uikit.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads a custom attachment back from its JSON: "type" names the kind and "data" fills its
 * fields. A kind the app does not know, or JSON it cannot read, gives a MyEmptyAttachment, which
 * shows nothing.
 */
public class CustomAttachParser implements MsgAttachmentParser {

    /**
     * Each class is listed once, so the reverse scan in typeOf finds exactly one key for a listed
     * class.
     */
    private static final Map<String, Class<? extends CustomAttachment>> TYPES = new LinkedHashMap<>();

    static {
        TYPES.put("announce", MyAnnounceAttachment.class);
        TYPES.put("order", MyOrderAttachment.class);
        TYPES.put("order_group", MyOrderGroupAttachment.class);
        TYPES.put("moments", MyMomentsAttachment.class);
        TYPES.put("info_card", MyInfoCardAttachment.class);
        TYPES.put("chat_room", MyChatRoomAttachment.class);
        TYPES.put("reward", MyRewardAttachment.class);
        TYPES.put("god", MyGodAttachment.class);
        TYPES.put("share_normal", MyShareNormalAttachment.class);
        TYPES.put("share_user_info", MyShareUserInfoAttachment.class);
        TYPES.put("empty", MyEmptyAttachment.class);
    }

    /**
     * The match is on the exact class, so a subclass that is not listed is written as "empty"; for
     * example MyGodAttachment.class gives "god".
     */
    static String typeOf(Class<?> attachmentClass) {
        for (Map.Entry<String, Class<? extends CustomAttachment>> entry : TYPES.entrySet()) {
            if (entry.getValue() == attachmentClass) {
                return entry.getKey();
            }
        }
        return "empty";
    }

    @Override
    public MsgAttachment parse(String attach) {
        try {
            JSONObject json = JSON.parseObject(attach);
            // A missing or unlisted "type" gives null here and falls through to the empty
            // attachment.
            Class<? extends CustomAttachment> attachmentClass = TYPES.get(json.getString("type"));
            if (attachmentClass != null) {
                JSONObject data = json.getJSONObject("data");
                // Without "data", the kind is built with its no-argument constructor, so strings
                // stay null and ints stay 0; otherwise fastjson fills the public fields whose
                // names match the data keys.
                return data == null ? attachmentClass.newInstance() : data.toJavaObject(attachmentClass);
            }
        } catch (Exception e) {
            // Any exception, such as one from a string that is not JSON, is printed and ends in
            // MyEmptyAttachment.
            e.printStackTrace();
        }
        return new MyEmptyAttachment();
    }
}
