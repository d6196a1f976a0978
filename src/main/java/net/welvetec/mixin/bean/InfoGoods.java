/*
 * Public fields for one service item on the order page, including the provider's profile and Y
 * flags for listening and appointment state.
 */
package net.welvetec.mixin.bean;

/**
 * 特色服务商品（下单页用）
 */
public class InfoGoods {

    public int id;
    public String title;
    public String content;
    public String price;
    public String unit__desc;
    //大神
    public int account_id;
    public String avatar;
    public String nickname;
    //Y 彩色昵称
    public String rainbow;
    //大神座驾图
    public String hunter_seat;
    //Y 已被收听 / 可预约
    public String is_listen;
    public String is_appointment;
}
