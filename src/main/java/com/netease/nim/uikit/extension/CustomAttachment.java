package com.netease.nim.uikit.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * Base of the app's custom message attachments. Each kind keeps its content in public fields named
 * as the keys of the server's data, and is kept as {"type": kind, "data": {fields}}.
 */
public abstract class CustomAttachment implements MsgAttachment {

    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        json.put("type", CustomAttachParser.typeOf(getClass()));
        json.put("data", JSON.toJSON(this));
        return json.toJSONString();
    }
}
