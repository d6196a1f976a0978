package com.netease.nim.uikit.extension;

import com.alibaba.fastjson.JSONArray;

/**
 * 系统公告: a card with title, content and picture, and an operation that says what a tap opens
 * (a link, a page of the app, a room, a guild invitation ...).
 */
public class MyAnnounceAttachment extends CustomAttachment {
    public String title;
    public String content;
    public String image;
    public String operation;
    /** "web-link" and "h5-link" */
    public String url;
    public String url_title;
    /** "moment-lottery" and "moment-post_detail" */
    public String post_id;
    /** "page-chat": the rooms one of which is joined */
    public JSONArray room_id;
    /** "guild-invite" and "guild-allocation" */
    public int record_id;
    public String is_confirm;
    public String guild_title;
    public String owner_nickname;
    public String order;
    public String reward;
    public String last_order;
    public String last_reward;
}
