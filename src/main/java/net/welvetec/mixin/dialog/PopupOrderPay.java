/*
 * Pay-and-submit popup for several order kinds. Each public constructor first runs the package
 * constructor, which builds the view and sets up the pay methods. It then sets the price,
 * order_type, endpoint url and request fields through put. Tapping confirm adds pay_type and sends
 * params through LxRequest with this popup's handler. The handler acts on message 2114 (the order
 * reply) and message 2115, and a successful path ends in paid(). open sets the static isOrderPay
 * flag, and close clears it and calls onClose.
 */
package net.welvetec.mixin.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;

import org.json.JSONException;

import razerdp.basepopup.BasePopupWindow;

/**
 * 下单支付：显示金额，选余额、支付宝或微信支付后提交订单（下单和付款是同一个请求，带 pay_type）。
 * 余额支付以服务器的成功回复为准；支付宝付完后要服务器同步确认才算成功；微信拉起后由服务器的
 * 支付成功消息通知页面。成功后关闭并回调 onSuccess(订单类型, 订单 id, 订单号, 回复的 data)。
 * 订单类型：order（陪玩 play / 上分）、feature（特色服务）、match（匹配单选大神后付款）、newbie（新手匹配）。
 */
public class PopupOrderPay extends BasePopupWindow implements View.OnClickListener {

    /**
     * 有支付框打开时为 true，页面据此不叠加第二个
     */
    public static boolean isOrderPay = false;

    /**
     * Assigned in onCreatePopupView, which runs inside the BasePopupWindow constructor. This field
     * and the view fields below have no initializer on purpose: an initializer runs after super
     * returns and would wipe the value.
     */
    private View popupView;
    TextView tv_price;
    LinearLayout ll_options;
    private ImageView iv_wallet, iv_ali, iv_wx;

    /**
     * Set by each public constructor. params only grows, so a retry resends the same fields, and
     * put replaces any key that is already present.
     */
    String url = "";
    String order_type = "";
    org.json.JSONObject params = new org.json.JSONObject();
    /**
     * Reset by initPayType, changed by the method rows, and written into params only when confirm
     * is tapped.
     */
    private String pay_type = "wallet";
    /**
     * Taken from the 2114 reply's data. paid() reads order_id and order_no from it.
     */
    private JSONObject data_order;
    private onPayOkListener listener;

    /**
     * The field initializer runs after super(context) but before initPayType, so the handler
     * exists before any request can be sent.
     */
    private Handler handler = new UIHndler(this);

    /**
     * Holds the popup weakly so a pending reply does not keep a closed popup alive. A reply that
     * arrives after the popup is collected is dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<PopupOrderPay> ref;

        UIHndler(PopupOrderPay popup) {
            ref = new WeakReference<>(popup);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PopupOrderPay popup = ref.get();
            if (popup != null) {
                popup.handler(msg);
            }
        }
    }

    /**
     * 供 PopupShopPay 使用
     */
    PopupOrderPay(Context context) {
        super(context);
        // Runs after the field initializers, so popupView is already set by onCreatePopupView and
        // params, handler and pay_type are fresh.
        initPayType();
    }

    /**
     * 匹配单：选中大神后为已有的匹配订单 order_no 付款
     */
    public PopupOrderPay(Context context, float price, String type, String order_no, String hunter_id,
                         String discount_type, String discount_id, String dispatch_id) {
        this(context);
        setPrice(price);
        order_type = type;
        // Uses the same endpoint as play orders, but identifies the existing order by order_no.
        url = WebUrl.ORDER_BOSS_ESTABLISH;
        put("order_no", order_no);
        put("hunter_id", hunter_id);
        // A match order is always sent with play_type "play".
        put("play_type", "play");
        putDiscount(discount_type, discount_id);
        put("dispatch_id", dispatch_id);
    }

    /**
     * 新手匹配单
     */
    public PopupOrderPay(Context context, float price, String type, String game, String server_code, String dan, String sex) {
        this(context);
        setPrice(price);
        order_type = type;
        url = WebUrl.ORDER_MATCH_ESTABLISH;
        // The newbie request carries the order type itself and no hunter, discount or dispatch
        // fields.
        put("type", type);
        put("game", game);
        put("server_code", server_code);
        put("dan", dan);
        put("sex", sex);
    }

    /**
     * 陪玩（play 为 "play"）或上分订单；hunter_id 为空时为智能匹配单
     */
    public PopupOrderPay(Context context, String type, String play, float price, String hunter_id, String game,
                         String server_code, String price_id, String num, String discount_type, String discount_id,
                         String dispatch_id, String note, String server_at) {
        this(context);
        setPrice(price);
        order_type = type;
        url = WebUrl.ORDER_BOSS_ESTABLISH;
        // An empty hunter_id is dropped by put, so a smart-match order is sent without hunter_id.
        put("hunter_id", hunter_id);
        put("game", game);
        put("server_code", server_code);
        put("price_id", price_id);
        put("num", num);
        put("play_type", play);
        putDiscount(discount_type, discount_id);
        put("dispatch_id", dispatch_id);
        put("note", note);
        put("server_at", server_at);
    }

    /**
     * 特色服务订单
     */
    public PopupOrderPay(Context context, String type, float price, String hunter_id, String goods_id, String num,
                         String discount_type, String discount_id, String dispatch_id, String note, String server_at) {
        this(context);
        setPrice(price);
        order_type = type;
        // Feature orders identify the service by goods_id and use their own endpoint.
        url = WebUrl.FEATURE_BOSS_ESTABLISH;
        put("hunter_id", hunter_id);
        put("goods_id", goods_id);
        put("num", num);
        putDiscount(discount_type, discount_id);
        put("dispatch_id", dispatch_id);
        put("note", note);
        put("server_at", server_at);
    }

    void setPrice(double price) {
        // The float prices widen to double here. For example, 12.5f is shown as ¥12.50.
        tv_price.setText(String.format("¥%.2f", price));
    }

    /**
     * 空值不发送
     */
    void put(String key, Object value) {
        // A null value is skipped before String.valueOf could turn it into "null". Any other value
        // is skipped when StringUtil.isNull rejects its string form.
        if (value == null || StringUtil.isNull(String.valueOf(value))) {
            return;
        }
        try {
            params.put(key, value);
        } catch (JSONException e) {
            // A failed put is only logged, and that field is left out of the request.
            e.printStackTrace();
        }
    }

    private void putDiscount(String discount_type, String discount_id) {
        // "coupon" sends the id as coupon_id and "activity" sends it as activity. Any other type,
        // including null, adds nothing.
        if ("coupon".equals(discount_type)) {
            put("coupon_id", discount_id);
        } else if ("activity".equals(discount_type)) {
            put("activity", discount_id);
        }
    }

    public void setGodPageSource(String page_source) {
        put("page_source", page_source);
    }

    /**
     * 支付宝、微信按系统配置 pay 里的 alipay_mobile、wxpay_mobile 显示，余额总是可用
     */
    private void initPayType() {
        // If pay cannot be parsed into an object, both third-party rows are hidden. A missing flag
        // reads as false and hides its row.
        JSONObject pay = JsonUtils.parseJsonObject(LxStorageUtils.getSystemInfo(getContext(), "pay"));
        if (pay == null || !pay.getBooleanValue("alipay_mobile")) {
            popupView.findViewById(R.id.ll_ali).setVisibility(View.GONE);
        }
        if (pay == null || !pay.getBooleanValue("wxpay_mobile")) {
            popupView.findViewById(R.id.ll_wx).setVisibility(View.GONE);
        }
        ((TextView) popupView.findViewById(R.id.tv_wallet)).setText("余额支付（剩余" + LxStorageUtils.getUserInfo(getContext(), "wallet") + "）");
        // Makes the check icons match the initial pay_type.
        setPayType("wallet");
    }

    private void setPayType(String type) {
        pay_type = type;
        // Exactly one icon is checked. The same strings, wallet, ali_app and wx_app, are what get
        // sent as pay_type.
        iv_wallet.setImageResource("wallet".equals(type) ? R.drawable.ic_checked_red : R.drawable.ic_check_not);
        iv_ali.setImageResource("ali_app".equals(type) ? R.drawable.ic_checked_red : R.drawable.ic_check_not);
        iv_wx.setImageResource("wx_app".equals(type) ? R.drawable.ic_checked_red : R.drawable.ic_check_not);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_wallet:
                setPayType("wallet");
                break;
            case R.id.ll_ali:
                setPayType("ali_app");
                break;
            case R.id.ll_wx:
                setPayType("wx_app");
                break;
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_sure:
                // A tap is ignored when ClickUtils reports a fast click, so one tap cannot submit
                // the order twice.
                if (ClickUtils.isFastClick()) return;
                pay();
                break;
        }
    }

    void pay() {
        // Added on every attempt, so switching method after a failed try replaces the earlier
        // pay_type.
        put("pay_type", pay_type);
        LxRequest.getInstance().request(getContext(), url, params, handler, 1, true, "");
    }

    private void handler(Message msg) {
        switch (msg.what) {
            case 2114: { // 下单
                JSONObject object = (JSONObject) msg.obj;
                // On a non-zero status the server message is shown and the popup stays open, so
                // the user can try again.
                if (object.getIntValue("status") != 0) {
                    ToastUtils.toastShort(object.getString("message"));
                    return;
                }
                data_order = JsonUtils.getJsonObject(object, "data");
                if ("ali_app".equals(pay_type)) {
                    // 付完由 FINANCE_SYNC_ALIPAY 确认，回复为 2115
                    LxRequest.getInstance().payByAlipay(getContext(), JsonUtils.getJsonString(data_order, "param"), order_type, handler, 2);
                } else if ("wx_app".equals(pay_type)) {
                    // WeChat needs a non-empty param object. Without one, the user only sees a
                    // toast and the popup stays open.
                    JSONObject param = JsonUtils.getJsonObject(data_order, "param");
                    if (param == null || param.isEmpty()) {
                        ToastUtils.toastShort("支付信息获取失败");
                    } else {
                        // paid() is not called on this path. The popup stays open until something
                        // else closes it.
                        LxRequest.getInstance().payByWxpay(getContext(), param);
                    }
                } else if ("N".equals(JsonUtils.getJsonString(data_order, "is_paid"))) {
                    // 服务器说没扣款（余额不足），不算支付成功
                    ToastUtils.toastShort("余额不足，请充值或选择其他支付方式");
                } else {
                    // Reached only for the wallet method, when is_paid is anything other than "N".
                    paid();
                }
                break;
            }
            case 2115: { // 支付宝同步结果
                JSONObject object = (JSONObject) msg.obj;
                // Only a status of 0 counts as paid. Otherwise the message is shown and the popup
                // stays open.
                if (object.getIntValue("status") == 0) {
                    paid();
                } else {
                    ToastUtils.toastShort(object.getString("message"));
                }
                break;
            }
        }
    }

    void paid() {
        // Dismisses before reporting. The data argument is the whole data object as JSON text, or
        // "" when there is none.
        dismiss();
        if (listener != null) {
            listener.onSuccess(order_type, JsonUtils.getJsonString(data_order, "order_id"),
                    JsonUtils.getJsonString(data_order, "order_no"), data_order == null ? "" : data_order.toString());
        }
    }

    public void setListener(onPayOkListener listener) {
        this.listener = listener;
    }

    /**
     * onSuccess is called only from paid(). onClose is called from close().
     */
    public interface onPayOkListener {
        void onSuccess(String order_type, String order_id, String order_no, String data);

        void onClose();
    }

    @Override
    public View onCreatePopupView() {
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_order_pay, null);
        tv_price = popupView.findViewById(R.id.tv_price);
        ll_options = popupView.findViewById(R.id.ll_options);
        iv_wallet = popupView.findViewById(R.id.iv_wallet);
        iv_ali = popupView.findViewById(R.id.iv_ali);
        iv_wx = popupView.findViewById(R.id.iv_wx);
        // The three method rows, the close icon and the confirm button all share onClick.
        for (int id : new int[]{R.id.ll_wallet, R.id.ll_ali, R.id.ll_wx, R.id.iv_close, R.id.tv_sure}) {
            popupView.findViewById(id).setOnClickListener(this);
        }
        return popupView;
    }

    @Override
    public View initAnimaView() {
        return popupView.findViewById(R.id.popup_anima);
    }

    @Override
    public View getClickToDismissView() {
        return popupView.findViewById(R.id.click_to_dismiss);
    }

    @Override
    protected Animation a() {
        return a(1f, 0f, 200);
    }

    @Override
    protected Animation b() {
        return a(0f, 1f, 200);
    }

    @Override
    public void open() {
        // The flag is static and shared by every instance, so it reflects the most recent open or
        // close among them.
        isOrderPay = true;
    }

    @Override
    public void close() {
        isOrderPay = false;
        if (listener != null) {
            listener.onClose();
        }
    }
}
