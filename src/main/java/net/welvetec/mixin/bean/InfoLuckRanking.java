/*
 * One ranking or record row: the sender's profile, the recipient's nickname and privileges, a
 * message, an image and the creation time as a string.
 */
package net.welvetec.mixin.bean;

import com.alibaba.fastjson.JSONArray;

/**
 * 手气榜 / 空投记录的一行：谁（送给谁）开出了什么
 */
public class InfoLuckRanking {

    public int account_id;
    public String avatar;
    public String nickname;
    public JSONArray user_privilege;
    public String to_nickname;
    public JSONArray to_user_privilege;
    public String message;
    public String thumb;
    public String created_at;
}
