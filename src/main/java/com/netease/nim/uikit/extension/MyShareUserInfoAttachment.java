package com.netease.nim.uikit.extension;

/**
 * 分享名片: a shared user profile.
 */
public class MyShareUserInfoAttachment extends CustomAttachment {
    /** "chat-room_user_info_share" opens the profile */
    public String operation;
    public String title;
    public String img_url;
    public String sex;
    public String age;
    public String vip_thumb;
    public String vip_title;
    public int account_id;
}
