/*
 * One entry in a service list: a provider's profile fields plus one nested Goods holding the
 * service's price, unit text, order count and rating.
 */
package net.welvetec.mixin.bean;

import com.alibaba.fastjson.JSONArray;

/**
 * 淘服务列表的一项：大神和他的服务
 */
public class InfoFeatureListRv {

    public int account_id;
    public String avatar;
    public String nickname;
    public JSONArray privilege;
    public String sex;
    public String age;
    public String vip_thumb;
    public String vip_badge;
    /**
     * Created eagerly, so goods is not null unless something assigns null; price and star stay
     * strings.
     */
    public Goods goods = new Goods();

    public static class Goods {
        public int id;
        public String title;
        public String price;
        //价格单位说明
        public String unit__desc;
        public String content;
        //接单数
        public int handle_num;
        //评分
        public String star;
    }
}
