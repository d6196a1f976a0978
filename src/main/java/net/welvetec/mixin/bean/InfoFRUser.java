/*
 * Public fields for one recommended user, with follow state kept as a Y flag plus its display
 * text.
 */
package net.welvetec.mixin.bean;

import com.alibaba.fastjson.JSONArray;

/**
 * 推荐关注的用户
 */
public class InfoFRUser {

    public int account_id;
    public String avatar;
    public String nickname;
    public JSONArray privilege;
    //Y 已关注
    public String is_concern;
    //已关注时显示的文字
    public String concern;
}
