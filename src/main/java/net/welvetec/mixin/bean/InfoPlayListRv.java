/*
 * One provider row in a play or ranking list, mixing profile, location, stats, price and room
 * fields; distance, service count and win rate stay strings.
 */
package net.welvetec.mixin.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 陪玩 / 上分列表的一位大神
 */
public class InfoPlayListRv {

    //上分说明（列表头）
    public String score_explain;
    public String avatar;
    public String nickname;
    public JSONArray privilege;
    public String title;
    public String god_thumb;
    public String city_name;
    public String distance;
    //Y 在线 / 新人
    public String is_online;
    public String is_new;
    public String dan__desc;
    //已服务人数、胜率
    public String over_order;
    public String win_probability;
    public String price;
    public String unit;
    //discount 折扣 / give 赠送
    public String activity_type;
    //语音介绍 {url, ...}
    public JSONObject voice;
    //所在房间
    public int room_id;
    public String room_title;
}
