/*
 * Public fields for one service the user publishes; status is a text review state, while is_onsale
 * is an int flag.
 */
package net.welvetec.mixin.bean;

/**
 * 我发布的特色服务（接单设置）
 */
public class InfoListenFeature {

    public String title;
    //标签
    public String tag_name;
    public String tag_title;
    public int handle_num;
    public String star;
    public String content;
    public String price;
    public String unit__desc;
    //审核状态：wait/fail/...
    public String status;
    //1 上架中
    public int is_onsale;
}
