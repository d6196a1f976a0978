/*
 * Public fields for one tip record on a post: tipper profile, description text and gift image.
 */
package net.welvetec.mixin.bean;

import com.alibaba.fastjson.JSONArray;

/**
 * 动态的打赏记录
 */
public class InfoGratuitylist {

    public int account_id;
    public String avatar;
    public String nick_name;
    public JSONArray privilege;
    public String description;
    public String gift_thumb;
}
