/*
 * Holds a lazily created singleton with the gift panel's lists, balance and flags as public
 * mutable fields. Other code fills them on entering a room, and release empties them so the next
 * room starts from defaults.
 */
package net.welvetec.mixin.utils;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.bean.InfoGift;
import net.welvetec.mixin.widget.spinner.ItemSpinner;

/**
 * 房间礼物面板的数据（进房时加载，退房时释放）
 */
public class RewardUtils {

    private static RewardUtils instance;

    public List<InfoGift> gift_lists = new ArrayList<>();     //礼物
    public List<InfoGift> noble_lists = new ArrayList<>();    //贵族
    public List<InfoGift> supply_lists = new ArrayList<>();   //空投箱
    public List<InfoGift> bags_lists = new ArrayList<>();     //背包
    public List<ItemSpinner> lists = new ArrayList<>();       //赠送数量选项
    public JSONObject wealth = new JSONObject();              //余额
    public String show_first_charge = "N";                   //是否显示首充入口
    public String explain = "";                              //说明

    private RewardUtils() {
    }

    public static RewardUtils get() {
        if (instance == null) {
            synchronized (RewardUtils.class) {
                if (instance == null) {
                    instance = new RewardUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 清空数据，停止免费礼物的倒计时
     */
    public void release() {
        // Only gift_lists entries carry countdowns here. removeCallbacksAndMessages(null) drops
        // every pending post on each handler, and it must run before clear() while the gifts are
        // still reachable.
        for (InfoGift gift : gift_lists) {
            if (gift.count_down != null) {
                gift.count_down.handler.removeCallbacksAndMessages(null);
            }
        }
        // The lists are cleared in place, so any adapter holding these same list objects sees them
        // empty.
        gift_lists.clear();
        noble_lists.clear();
        supply_lists.clear();
        bags_lists.clear();
        lists.clear();
        // wealth is replaced rather than cleared, so code that kept the old object still sees its
        // old values.
        wealth = new JSONObject();
        show_first_charge = "N";
        explain = "";
    }
}
