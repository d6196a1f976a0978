/*
 * Public fields for one blacklisted user's profile, with privilege kept as an untyped fastjson
 * array.
 */
package net.welvetec.mixin.bean;

import com.alibaba.fastjson.JSONArray;

/**
 * 黑名单用户
 */
public class InfoBlacklist {

    public int account_id;
    public String avatar;
    public String nickname;
    public JSONArray privilege;
    public String sex;
    public String age;
    //签名
    public String content;
}
