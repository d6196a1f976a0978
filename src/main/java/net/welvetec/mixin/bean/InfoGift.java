/*
 * Describes one gift item shared by several gift groups, plus local state: a Y/N selection flag
 * starting at N, an optional countdown for free gifts and the time of the last send. The two
 * countdown methods delegate to count_down and treat a missing countdown as already finished.
 */
package net.welvetec.mixin.bean;

import com.alibaba.fastjson.JSONArray;

/**
 * 礼物（礼物、贵族、空投箱、背包共用）：group 为 gift/noble/supply/bag，type 为 free/charge
 */
public class InfoGift {

    public int id;
    public String title;
    public String thumb;
    //打赏动画
    public String animate;
    public String price;
    public String price_unit;
    public String type;
    public String group;
    //背包中的数量
    public int num;
    //Y 选中
    public String is_selected = "N";
    public String noble_title;
    //免费礼物需在房间内停留的秒数
    public int seconds;
    //说明及展示图
    public String goods_desc;
    public JSONArray goods_thumbs;
    //空投箱附带的座驾
    public String seat_title;
    public String seat_thumb;
    public int seat_days;

    //免费礼物的倒计时（本地）
    public ICountDown count_down;
    //最近一次赠送的时间，连击用
    public long updateTime;

    /**
     * 免费礼物倒计时是否已结束（没有倒计时时为 true）
     */
    public boolean getTimeOut() {
        return count_down == null || count_down.getTimeOut();
    }

    public void setOnInterfaceListener(OnInterfaceListener listener) {
        // Without a countdown, the listener is not stored anywhere, so it never fires for that
        // gift.
        if (count_down != null) {
            count_down.setOnInterfaceListener(listener);
        }
    }

    public interface OnInterfaceListener {
        /**
         * 倒计时文字，结束时为 "免费"
         */
        void onRewardFree(String countDown);
    }
}
