/*
 * Central helper for order actions. handleClick maps server button codes to listener callbacks,
 * and the go methods open order screens behind a ClickUtils.isFastClick guard. The request methods
 * post an order_no to a WebUrl endpoint through LxRequest, using the caller's Handler and what.
 * Cancelling takes two steps: confirmCancel stores the order number and Activity in the singleton
 * and shows a DialogWarning wired to the internal handler, which sends the cancel request on
 * confirmation and clears the stored Activity in either case. Because that pending state lives in
 * one shared instance, a second cancel dialog opened before the first is answered replaces the
 * first order number.
 */
package net.welvetec.mixin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.DialogWarning;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.order.order_common.ComplaintActivity;
import net.welvetec.mixin.ui.order.order_common.ResultOrderActivity;
import net.welvetec.mixin.ui.order.order_common.SeePicsActivity;
import net.welvetec.mixin.ui.order.order_normal.AppraiseActivity;
import net.welvetec.mixin.ui.order.order_normal.OrderAgainActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * 订单操作：按钮代码分发、打开操作页面、发送操作请求（结果按 what 回到调用方 handler）
 */
public class OrderUtils {

    private static OrderUtils instance;

    // 待确认取消的订单
    private String cancel_order_no = "";
    /**
     * Activity of the pending cancel. confirmCancel sets it, and the handler nulls it after a
     * confirm or a dismissal so it is not held afterward.
     */
    private Context cancel_context;

    private OrderUtils() {
    }

    /**
     * Created once, on the first call; the second null check inside the lock stops two threads
     * that both passed the first check from each constructing an instance.
     */
    public static OrderUtils getInstance() {
        if (instance == null) {
            synchronized (OrderUtils.class) {
                if (instance == null) {
                    instance = new OrderUtils();
                }
            }
        }
        return instance;
    }

    public interface OnHandleClickListener {
        void hunterExamine();

        void playStart();

        void hunterStart();

        void hunterCancel();

        void bossCancel();

        void bossAgain();

        void bossComment();

        void bossSettlement();

        void notComplaint();

        void complaint();

        void cancelComplaint();

        void goOrderDetail();

        void goOrderPic();
    }

    /**
     * 按钮代码分发到对应操作
     */
    public void handleClick(String code, OnHandleClickListener listener) {
        // Null inputs return at once, and a code that matches no case is ignored.
        if (listener == null || code == null) {
            return;
        }
        switch (code) {
            case "hunter_examine":
                listener.hunterExamine();
                break;
            case "play_start":
                listener.playStart();
                break;
            case "hunter_start":
                listener.hunterStart();
                break;
            case "hunter_cancel":
                listener.hunterCancel();
                break;
            case "boss_cancel":
                listener.bossCancel();
                break;
            case "boss_again":
                listener.bossAgain();
                break;
            case "boss_comment":
                listener.bossComment();
                break;
            case "boss_settlement":
                listener.bossSettlement();
                break;
            case "not_allow_complaint":
                listener.notComplaint();
                break;
            // The boss and hunter variants share one callback, so the listener has to tell the two
            // roles apart itself.
            case "boss_complaint":
            case "hunter_complaint":
                listener.complaint();
                break;
            case "boss_cancel_complaint":
            case "hunter_cancel_complaint":
                listener.cancelComplaint();
                break;
            case "order_detail":
                listener.goOrderDetail();
                break;
            case "prove_pic":
                listener.goOrderPic();
                break;
        }
    }

    /**
     * 订单详情
     */
    public void getOrderDetail(Context context, String order_no, Handler handler, int what, boolean showDialog) {
        orderRequest(context, WebUrl.ORDER_COMMON_DETAIL_V2, order_no, handler, what, showDialog);
    }

    /**
     * 开始服务
     */
    public void startServer(Context context, String order_no, Handler handler, int what, boolean showDialog) {
        orderRequest(context, WebUrl.ORDER_COMMON_START, order_no, handler, what, showDialog);
    }

    /**
     * 结算
     */
    public void settle(Context context, JSONObject order, Handler handler, int what) {
        // order_no is read from the JSON order, and settlement always shows the loading dialog.
        orderRequest(context, WebUrl.ORDER_COMMON_SETTLE, JsonUtils.getJsonString(order, "order_no"), handler, what, true);
    }

    /**
     * 取消投诉
     */
    public void cancelComplaint(Context context, String order_no, Handler handler, int what, boolean showDialog) {
        orderRequest(context, WebUrl.ORDER_COMMON_CANCEL_COMPLAINT, order_no, handler, what, showDialog);
    }

    private void orderRequest(Context context, String url, String order_no, Handler handler, int what, boolean showDialog) {
        org.json.JSONObject params = new org.json.JSONObject();
        // put only throws for a null key or a non-finite number, so the catch exists only for the
        // checked exception; a null order_no leaves the key out of params.
        try {
            params.put("order_no", order_no);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(context, url, params, handler, what, showDialog, "");
    }

    /**
     * 陪玩提交结果（战绩截图）
     */
    public void goExamine(Activity activity, JSONObject order) {
        // When ClickUtils.isFastClick reports a fast click, no screen is opened.
        if (ClickUtils.isFastClick()) return;
        Intent intent = new Intent(activity, ResultOrderActivity.class);
        intent.putExtra("order_no", JsonUtils.getJsonString(order, "order_no"));
        // order_is_play is true only when LXUtils.checkOrderType maps service_category to "play".
        intent.putExtra("order_is_play", "play".equals(LXUtils.checkOrderType(JsonUtils.getJsonString(order, "service_category"))));
        intent.putExtra("result_type", JsonUtils.getJsonString(order, "result_type"));
        intent.putExtra("img_ex", JsonUtils.getJsonString(order, "img_ex"));
        intent.putExtra("count", JsonUtils.getJsonInteger(order, "game_count"));
        activity.startActivity(intent);
    }

    /**
     * 陪玩取消订单（确认后请求）
     */
    public void goHunterCancelOrder(Activity activity, JSONObject order) {
        confirmCancel(activity, JsonUtils.getJsonString(order, "order_no"), "确定取消该订单？");
    }

    /**
     * 老板取消订单：下单超过 cancelMinutes 分钟后不能取消（0 为不限制）
     */
    public void goBossCancelOrder(Activity activity, int cancelMinutes, JSONObject order) {
        // A cancelMinutes of 0 or less skips the age check entirely.
        if (cancelMinutes > 0) {
            long created = DateUtil.parseTime(JsonUtils.getJsonString(order, "created_at"));
            // Example: cancelMinutes 30 gives 1,800,000 ms, so an order created 31 minutes ago is
            // refused with a toast. The 1000L keeps the product in long. A created value of 0 or
            // less lets the cancel go ahead.
            if (created > 0 && System.currentTimeMillis() - created > cancelMinutes * 60 * 1000L) {
                ToastUtils.toastShort("下单超过" + cancelMinutes + "分钟，无法取消订单");
                return;
            }
        }
        confirmCancel(activity, JsonUtils.getJsonString(order, "order_no"), "确定取消该订单？");
    }

    private void confirmCancel(Activity activity, String order_no, String message) {
        // The fast-click guard sits here so both cancel paths share it; the handler reads back the
        // stored order number and Activity when the dialog replies.
        if (ClickUtils.isFastClick()) return;
        cancel_order_no = order_no;
        cancel_context = activity;
        // The dialog gets the internal handler, not the caller's, so its reply arrives in the
        // switch below.
        new DialogWarning(activity, "", message, handler).show();
    }

    /**
     * 再来一单
     */
    public void goOrderAgain(Activity activity, JSONObject order, JSONObject hunter) {
        if (ClickUtils.isFastClick()) return;
        Intent intent = new Intent(activity, OrderAgainActivity.class);
        intent.putExtra("type", LXUtils.checkOrderType(JsonUtils.getJsonString(order, "service_category")));
        intent.putExtra("game", JsonUtils.getJsonString(order, "game"));
        intent.putExtra("hunter_id", JsonUtils.getJsonString(hunter, "account_id"));
        intent.putExtra("goods_id", JsonUtils.getJsonString(order, "goods_id"));
        intent.putExtra("dispatch_id", JsonUtils.getJsonString(order, "dispatch_id"));
        activity.startActivity(intent);
    }

    /**
     * 评价
     */
    public void goComment(Activity activity, String order_no) {
        if (ClickUtils.isFastClick()) return;
        Intent intent = new Intent(activity, AppraiseActivity.class);
        intent.putExtra("order_no", order_no);
        activity.startActivity(intent);
    }

    /**
     * 投诉
     */
    public void goComplaint(Activity activity, String order_no) {
        if (ClickUtils.isFastClick()) return;
        Intent intent = new Intent(activity, ComplaintActivity.class);
        intent.putExtra("order_no", order_no);
        activity.startActivity(intent);
    }

    /**
     * 证明截图
     */
    public void goProvePic(Activity activity, JSONArray pics) {
        if (ClickUtils.isFastClick()) return;
        // A null or empty pics array shows a toast instead of opening the viewer.
        if (pics == null || pics.size() == 0) {
            ToastUtils.toastShort("暂无截图");
            return;
        }
        Intent intent = new Intent(activity, SeePicsActivity.class);
        // The pictures are passed as a single JSON string extra.
        intent.putExtra("pics", pics.toJSONString());
        activity.startActivity(intent);
    }

    /**
     * Bound to the main looper, so the confirm handling and the toasts run on the UI thread no
     * matter which thread sends the message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2165: // 确认取消
                    // The cancel request is sent with this handler, what 1 and the loading dialog
                    // shown; an empty stored order number skips the request.
                    if (cancel_context != null && StringUtil.isNotNull(cancel_order_no)) {
                        orderRequest(cancel_context, WebUrl.ORDER_COMMON_CANCEL, cancel_order_no, this, 1, true);
                    }
                    // Cleared after use so the singleton stops referencing the Activity.
                    cancel_context = null;
                    break;
                case 2163: // 放弃取消
                    cancel_context = null;
                    break;
                case 2114: // 取消结果，成功后通知订单页刷新
                    JSONObject object = (JSONObject) msg.obj;
                    ToastUtils.toastShort(JsonUtils.getJsonString(object, "message"));
                    // The server message is toasted in every case, but only status 0 posts the
                    // event_bus_order_num event.
                    if (JsonUtils.getJsonInteger(object, "status") == 0) {
                        EventBus.getDefault().post(new IEvent("event_bus_order_num", ""));
                    }
                    break;
            }
        }
    };
}
