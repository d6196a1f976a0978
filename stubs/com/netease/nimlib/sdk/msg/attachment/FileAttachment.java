// Stand-in for the NetEase IM SDK (not served): a picture or video sent from a local file.
package com.netease.nimlib.sdk.msg.attachment;

import com.alibaba.fastjson.JSONObject;

import java.io.File;

public class FileAttachment implements MsgAttachment {

    private final String path;
    private final long size;

    public FileAttachment(File file) {
        this.path = file.getPath();
        this.size = file.length();
    }

    public String getPath() {
        return path;
    }

    public String getDisplayName() {
        return new File(path).getName();
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        json.put("path", path);
        json.put("name", getDisplayName());
        json.put("size", size);
        return json.toJSONString();
    }
}
