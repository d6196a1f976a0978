/*
 * Shows one order: the other party, its title and status, a block of order facts, and one button
 * per action code the server returns in handle. The order number comes from the order_no extra.
 * The detail is requested on every onStart and on each event_bus_order_num event, and its 2114
 * reply rebuilds the screen. Buttons hand their code to OrderUtils.handleClick, which calls back
 * the listener methods here. Actions that report back use code 2, whose 2115 reply is toasted and,
 * on success, triggers a fresh detail request.
 */
package net.welvetec.mixin.ui.order.order_common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.dialog.DialogSettle;
import net.welvetec.mixin.ui.my.info.InfoActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.OrderUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单详情：extra "order_no"。显示对方、订单信息，底部按服务端给的 handle 列出可做的操作
 * （按钮代码由 OrderUtils 分发），操作成功后重新获取详情
 */
public class OrderDetailCommonActivity extends BaseActivity implements OrderUtils.OnHandleClickListener {
    @BindView(R.id.iv_avatar)
    ImageView iv_avatar;
    @BindView(R.id.tv_nickname)
    TextView tv_nickname;
    @BindView(R.id.tv_order_title)
    TextView tv_order_title;
    @BindView(R.id.tv_order_status)
    TextView tv_order_status;
    @BindView(R.id.tv_order_info)
    TextView tv_order_info;
    @BindView(R.id.ll_handle)
    LinearLayout ll_handle;

    /**
     * Order number from the intent, used for every detail request and for several actions.
     */
    private String order_no = "";
    /**
     * order_info from the last detail reply; several actions pass it on to OrderUtils.
     */
    private JSONObject object_order = new JSONObject();
    /**
     * hunter_info from the last detail reply; its account_id opens the profile page.
     */
    private JSONObject object_hunter = new JSONObject();
    private Handler handler = new UIHndler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_common);
        initTitle("订单详情");
        // Nothing is fetched here because onStart follows onCreate and makes the first request.
        order_no = LXUtils.getIntentString(getIntent(), "order_no");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 从评价、投诉等页面回来时刷新
        OrderUtils.getInstance().getOrderDetail(this, order_no, handler, 1, false);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        // 订单有变动（如 OrderUtils 取消成功）时刷新
        if ("event_bus_order_num".equals(event.getType())) {
            OrderUtils.getInstance().getOrderDetail(this, order_no, handler, 1, false);
        }
        // Every event, refresh or not, is also passed on to onFloatEvent and onMatchEvent.
        onFloatEvent(event);
        onMatchEvent(event);
    }

    public void click(View view) {
        if (ClickUtils.isFastClick()) return;
        if (view.getId() == R.id.ll_user) {
            int account_id = JsonUtils.getJsonInteger(object_hunter, "account_id");
            // Only a positive account_id opens the profile.
            if (account_id > 0) {
                openActivity(InfoActivity.class, "account_id", account_id + "");
            }
        }
    }

    private void setOrderDetail(JSONObject data) {
        object_order = JsonUtils.getJsonObject(data, "order_info");
        object_hunter = JsonUtils.getJsonObject(data, "hunter_info");
        // The avatar URL goes through convertUrl with size 44, and a mipmap placeholder is given
        // as the default image.
        LXUtils.setImageCircle(this, LXUtils.convertUrl(JsonUtils.getJsonString(object_order, "avatar"), 44, true),
                R.mipmap.ic_register_avatar_male_s, iv_avatar);
        tv_nickname.setText(JsonUtils.getJsonString(object_order, "nickname"));
        String activity_info = JsonUtils.getJsonString(object_order, "activity_info");
        // The title falls back to game_name. activity_info is appended after " | " only when
        // present, giving for example "Title | info".
        tv_order_title.setText(JsonUtils.getJsonString(object_order, "title", JsonUtils.getJsonString(object_order, "game_name"))
                + (StringUtil.isNotNull(activity_info) ? " | " + activity_info : ""));
        // order_status_detail is preferred, with order_status__desc as the fallback.
        tv_order_status.setText(JsonUtils.getJsonString(object_order, "order_status_detail",
                JsonUtils.getJsonString(object_order, "order_status__desc")));
        StringBuilder info = new StringBuilder();
        info.append("订单编号：").append(JsonUtils.getJsonString(object_order, "order_no"));
        info.append("\n下单时间：").append(JsonUtils.getJsonString(object_order, "created_at"));
        info.append("\n数量：").append(JsonUtils.getJsonString(object_order, "num"));
        info.append("\n单价：").append(JsonUtils.getJsonString(object_order, "price"));
        info.append("\n总价：").append(JsonUtils.getJsonString(object_order, "total_price"));
        String note = JsonUtils.getJsonString(object_order, "note");
        // The note line is added only when non-empty; the other lines are always appended, even
        // for blank fields.
        if (StringUtil.isNotNull(note)) {
            info.append("\n备注：").append(note);
        }
        tv_order_info.setText(info);
        setHandle(JsonUtils.getJsonArray(data, "handle"));
    }

    /**
     * 每个操作一个按钮（订单详情自己不再显示）
     */
    private void setHandle(JSONArray list) {
        // Removes the previous buttons because this runs on every refresh.
        ll_handle.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final String code = list.getString(i);
            String title = handleTitle(code);
            // Codes without a title are skipped. For example, ["boss_cancel", "boss_comment"]
            // yields two buttons, an unrecognised code yields none, and with no buttons at all the
            // bar is hidden.
            if (StringUtil.isNull(title)) continue;
            Button button = new Button(this);
            button.setText(title);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // code is final per iteration, so each button dispatches its own code.
                    OrderUtils.getInstance().handleClick(code, OrderDetailCommonActivity.this);
                }
            });
            ll_handle.addView(button);
        }
        ll_handle.setVisibility(ll_handle.getChildCount() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Maps an action code to its button text. Several codes share a text (boss_cancel and
     * hunter_cancel both give 取消订单), and unknown codes return "".
     */
    private String handleTitle(String code) {
        switch (code) {
            case "boss_cancel":
            case "hunter_cancel":
                return "取消订单";
            case "boss_again":
                return "再来一单";
            case "play_start":
            case "hunter_start":
                return "开始服务";
            case "boss_settlement":
                return "结算";
            case "hunter_examine":
                return "提交结果";
            case "boss_comment":
                return "评价";
            case "not_allow_complaint":
            case "boss_complaint":
            case "hunter_complaint":
                return "投诉";
            case "boss_cancel_complaint":
            case "hunter_cancel_complaint":
                return "取消投诉";
            case "prove_pic":
                return "查看截图";
        }
        return "";
    }

    @Override
    public void hunterExamine() {
        OrderUtils.getInstance().goExamine(this, object_order);
    }

    @Override
    public void playStart() {
        // Both start codes make the same start request, and its result arrives as 2115.
        OrderUtils.getInstance().startServer(this, order_no, handler, 2, true);
    }

    @Override
    public void hunterStart() {
        OrderUtils.getInstance().startServer(this, order_no, handler, 2, true);
    }

    @Override
    public void hunterCancel() {
        OrderUtils.getInstance().goHunterCancelOrder(this, object_order);
    }

    @Override
    public void bossCancel() {
        // Cancel window in minutes, read from the cached system config with fallback 0.
        int minutes = LXUtils.getInteger(LxStorageUtils.getSystemInfo(this, "cancel_order_time"), 0);
        OrderUtils.getInstance().goBossCancelOrder(this, minutes, object_order);
    }

    @Override
    public void bossAgain() {
        OrderUtils.getInstance().goOrderAgain(this, object_order, object_hunter);
    }

    @Override
    public void bossComment() {
        OrderUtils.getInstance().goComment(this, order_no);
    }

    @Override
    public void bossSettlement() {
        // Settlement is sent only from the dialog's confirm callback, and its reply arrives as
        // 2115.
        if (ClickUtils.isFastClick()) return;
        DialogSettle dialogSettle = new DialogSettle(this, object_order);
        dialogSettle.setOnSettleListener(new DialogSettle.OnSettleListener() {
            @Override
            public void onSettle() {
                OrderUtils.getInstance().settle(OrderDetailCommonActivity.this, object_order, handler, 2);
            }
        });
        dialogSettle.show();
    }

    @Override
    public void notComplaint() {
        // not_allow_complaint still shows a 投诉 button, but tapping it only shows this refusal.
        ToastUtils.toastShort("投诉次数过多，无法再次投诉");
    }

    @Override
    public void complaint() {
        OrderUtils.getInstance().goComplaint(this, order_no);
    }

    @Override
    public void cancelComplaint() {
        // The result arrives as 2115, which refreshes the detail on success.
        OrderUtils.getInstance().cancelComplaint(this, order_no, handler, 2, true);
    }

    @Override
    public void goOrderDetail() {
    }

    @Override
    public void goOrderPic() {
        // Screenshots come from the prove_pic array of the current order.
        OrderUtils.getInstance().goProvePic(this, JsonUtils.getJsonArray(object_order, "prove_pic"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_dingdanxiangqingye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_dingdanxiangqingye");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued replies so none reach a destroyed page.
        handler.removeCallbacksAndMessages(null);
    }

    private void handler(Message msg) {
        switch (msg.what) {
            case 2114: {//订单详情
                JSONObject object = (JSONObject) msg.obj;
                if (object.getInteger("status") == 0) {
                    setOrderDetail(JsonUtils.getJsonObject(object, "data"));
                } else {
                    ToastUtils.toastShort(object.getString("message"));
                }
                break;
            }
            case 2115: {//操作结果，成功后刷新
                JSONObject object = (JSONObject) msg.obj;
                // Shown for success and failure alike. Only success re-requests the detail, so the
                // new status and actions appear.
                ToastUtils.toastShort(object.getString("message"));
                if (object.getInteger("status") == 0) {
                    OrderUtils.getInstance().getOrderDetail(this, order_no, handler, 1, false);
                }
                break;
            }
        }
    }

    /**
     * The weak reference lets the page be collected while a request is pending; a message for a
     * collected page is dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<OrderDetailCommonActivity> activityRef;

        public UIHndler(OrderDetailCommonActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OrderDetailCommonActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }
}
