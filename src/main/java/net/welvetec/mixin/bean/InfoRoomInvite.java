/*
 * A friend who can be invited or mentioned; select is a local boolean flag that starts false and
 * is kept apart from the server fields.
 */
package net.welvetec.mixin.bean;

import com.alibaba.fastjson.JSONArray;

/**
 * 可邀请 / 可 @ 的好友，select 为本地的选中状态
 */
public class InfoRoomInvite {

    public int account_id;
    public String avatar;
    public String nickname;
    public JSONArray privilege;
    public String signature;
    public String sex;
    public String age;
    //Y 官方认证
    public String is_authority;
    public String vip_thumb;
    public String vip_badge;
    public boolean select;
}
