package com.netease.nim.uikit.extension;

/**
 * 动态通知: someone liked or answered a post.
 */
public class MyMomentsAttachment extends CustomAttachment {
    public String account_id;
    public String avatar;
    public String nickname;
    public String title;
    public String created_at;
    public String comment_pic;
    public String post_pic;
    public String content;
    /** "moment-post" or "moment-reply" */
    public String operation;
    public String post_id;
}
