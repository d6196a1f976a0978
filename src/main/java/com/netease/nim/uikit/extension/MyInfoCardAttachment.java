package com.netease.nim.uikit.extension;

/**
 * 个人名片: the chat partner's profile, put at the chat's end from the profile the server sends.
 */
public class MyInfoCardAttachment extends CustomAttachment {
    public String account_id;
    public String nickname;
    public String avatar;
    public String sex;
    public String age;
    public String signature;
    public String relation;
    /** a JSON array of tags, each with a "title" */
    public String list_tags;
}
