package net.welvetec.mixin.bean;

/**
 * 接单设置中的一项品类
 */
public class InfoListenOrder {

    public String title;
    public String type;
    public String type_desc;
    //type 为 play 时的价格和单位
    public String selected_price;
    public String selected_unit;
    //Y 接单中
    public String is_listen;
    //资料审核状态，wait 为审核中
    public String ability_status;
}
