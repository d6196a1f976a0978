/*
 * Purchase sheet for shop items, built on PopupOrderPay. The constructor fills the request params
 * and url, adds one row per price tier to ll_options and preselects the first tier. Picking a tier
 * updates the shown amount and swaps price_id and days in the params, so pay sends whichever tier
 * was picked last. When paid runs, the sheet closes, posts two refresh events keyed by shop_type
 * and then calls the optional listener.
 */
package net.welvetec.mixin.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 商城购买或续费（座位框 seat、座驾 mount、贵族 noble 等，shop_type）：列出价格档位（days、price，
 * 有 title 时显示 title），选一档和支付方式后提交。支付流程同 PopupOrderPay。
 * to_account_id 为 -1 时买给自己；goods_id 为装扮页当前分类，-1 时不传。
 */
public class PopupShopPay extends PopupOrderPay {

    /**
     * Tier objects with id, days, price and an optional title; row i in ll_options shows tier i.
     */
    private JSONArray list_price;
    private onPayOkListener listener;
    private String shop_type;

    /**
     * 座位框：直接给出价格档位
     */
    public PopupShopPay(Context context, JSONArray list_price, String shop_type, String buy_type, int id) {
        // Passes -1 for both ids, so neither to_account_id nor goods_id is sent.
        this(context, list_price, shop_type, buy_type, id, -1, -1);
    }

    /**
     * 贵族：价格档位取自 object_cur 的 prices
     */
    public PopupShopPay(Context context, JSONObject object_cur, String shop_type, String buy_type, int id, int to_account_id) {
        // Same as the next constructor with goods_id -1.
        this(context, prices(object_cur), shop_type, buy_type, id, to_account_id, -1);
    }

    public PopupShopPay(Context context, JSONObject object_cur, String shop_type, String buy_type, int id, int to_account_id, int goods_id) {
        this(context, prices(object_cur), shop_type, buy_type, id, to_account_id, goods_id);
    }

    private PopupShopPay(Context context, JSONArray list_price, String shop_type, String buy_type, int id, int to_account_id, int goods_id) {
        super(context);
        this.list_price = list_price;
        this.shop_type = shop_type;
        // Inherited from PopupOrderPay and set before any tier is selected.
        order_type = shop_type;
        url = WebUrl.CHAT_SHOP_BUY;
        put("type", shop_type);
        put("id", id);
        put("buy_type", buy_type);
        // Only positive ids are sent, so -1 and 0 both leave the field out; for example,
        // to_account_id -1 buys for oneself.
        if (to_account_id > 0) put("to_account_id", to_account_id);
        if (goods_id > 0) put("goods_id", goods_id);
        ll_options.setVisibility(View.VISIBLE);
        // With no tiers, no rows are added and pay later returns without doing anything.
        for (int i = 0; i < list_price.size(); i++) {
            addOption(i);
        }
        // Preselecting the first tier means the amount and params are set before the user taps
        // anything.
        select(0);
    }

    /**
     * prices 为数组时即各档位；为对象时只有这一档
     */
    private static JSONArray prices(JSONObject object_cur) {
        // A null object, or a prices value that is missing or of another type, ends with an empty
        // array.
        Object prices = object_cur == null ? null : object_cur.get("prices");
        if (prices instanceof JSONArray) {
            return (JSONArray) prices;
        }
        JSONArray array = new JSONArray();
        // A single tier object is wrapped; for example, prices {id:5, days:30, price:"98"} becomes
        // a one-element array.
        if (prices instanceof JSONObject) {
            array.add(prices);
        }
        return array;
    }

    private void addOption(final int index) {
        // index is final so the click listener below can capture it.
        JSONObject object = JsonUtils.getJsonObject(list_price, index);
        String title = JsonUtils.getJsonString(object, "title");
        TextView tv = new TextView(getContext());
        // The label uses title when present, else days. For example, days 30 and price "98" with
        // no title show "30天  ¥98", and a missing price shows ¥0.
        tv.setText((StringUtil.isNotNull(title) ? title : JsonUtils.getJsonInteger(object, "days") + "天")
                + "  ¥" + JsonUtils.getJsonString(object, "price", "0"));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(14);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(index);
            }
        });
        ll_options.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dp2px(getContext(), 40)));
    }

    /**
     * 选中一档：高亮它，金额和提交参数跟着变
     */
    private void select(int index) {
        // Every row is recoloured, so only the selected row is red.
        for (int i = 0; i < ll_options.getChildCount(); i++) {
            ((TextView) ll_options.getChildAt(i)).setTextColor(i == index ? 0xFFFF4D4D : 0xFF333333);
        }
        JSONObject object = JsonUtils.getJsonObject(list_price, index);
        setPrice(LXUtils.getDouble(JsonUtils.getJsonString(object, "price")));
        // The old tier's values are removed before the new ones are put, so params only ever hold
        // the last selected tier.
        params.remove("price_id");
        params.remove("days");
        put("price_id", JsonUtils.getJsonInteger(object, "id"));
        put("days", JsonUtils.getJsonInteger(object, "days"));
    }

    @Override
    void pay() {
        // Stops payment when there is no tier at all, for example when prices was missing.
        if (list_price.size() == 0) {
            return;
        }
        super.pay();
    }

    /**
     * 买到后刷新商城和装扮页
     */
    @Override
    void paid() {
        dismiss();
        // The dress-up event carries shop_type as its payload, while the shop event puts it into
        // the event name; for example, mount gives event_bus_shop_refresh_mount.
        EventBus.getDefault().post(new IEvent("event_refresh_dressup", shop_type));
        EventBus.getDefault().post(new IEvent("event_bus_shop_refresh_" + shop_type, ""));
        if (listener != null) {
            listener.payOk();
        }
    }

    public void setListener(onPayOkListener listener) {
        this.listener = listener;
    }

    public interface onPayOkListener {
        void payOk();
    }
}
