package com.netease.nim.uikit.extension;

/**
 * 分享消息: a shared or invited chat room, or a shared post.
 */
public class MyShareNormalAttachment extends CustomAttachment {
    /** "chat-room_invite", "chat-room_share" or "chat-room_post_share" */
    public String operation;
    public String title;
    public String content;
    public String tag_thumb;
    public String img_url;
    public String inviter_type;
    public int room_id;
    public int post_id;
}
