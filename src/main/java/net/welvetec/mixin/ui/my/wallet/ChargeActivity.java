/*
 * Tops up the wallet balance: the user picks a preset amount or types one, chooses Alipay or
 * WeChat Pay, and the page places an order with the server and hands off to the matching payment
 * SDK. Channel visibility and preset rows come from the system config, taken from the cache at
 * creation or from the 2115 reply. The order reply (2114) either launches Alipay, whose result
 * returns as 2116, or launches WeChat Pay, whose outcome is queried when the page receives a new
 * intent with type "check" (2117). Both results go to payOk, and every reply passes through a
 * weakly held handler.
 */
package net.welvetec.mixin.ui.my.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.SharedPreferencesUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * 充值：金额档位取系统配置 charge_list（[{money, title}]），也可填其它金额；支付方式按系统配置 pay
 * （alipay_mobile / wxpay_mobile）。下单后调起支付宝或微信，以服务端同步 / 查询结果为准，没有结果就不算到账
 */
public class ChargeActivity extends BaseActivity {
    @BindView(R.id.tv_money)
    TextView tv_money;
    @BindView(R.id.ll_amounts)
    LinearLayout ll_amounts;
    @BindView(R.id.ed_money)
    EditText ed_money;
    @BindView(R.id.rb_alipay)
    RadioButton rb_alipay;
    @BindView(R.id.rb_wxpay)
    RadioButton rb_wxpay;

    private JSONArray list_amount = new JSONArray();
    /**
     * Amount to submit. It is set by tapping a preset row and is overwritten in click by any
     * non-blank typed amount.
     */
    private String input_money = "";
    /**
     * WeChat payment parameters from a successful order reply, set only when Alipay is not
     * checked.
     */
    private JSONObject object_wx;
    private Handler handler = new UIHndler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);
        initTitle("充值");
        a("充值记录", R.color.color_red, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) return;
                a(ChargeListActivity.class);
            }
        });
        tv_money.setText("账户余额：" + LxStorageUtils.getUserInfo(this, "wallet"));
        // A cached config is used at once. When this call yields the "system_null" marker instead,
        // the rows are built later from the 2115 reply, which also saves the config.
        String system = LxStorageUtils.getSystemInfo(this, "all", handler, 2);
        if (!"system_null".equals(system)) {
            setSystem(JsonUtils.parseJsonObject(system));
        }
    }

    private void setSystem(JSONObject system) {
        JSONObject pay = JsonUtils.getJsonObject(system, "pay");
        // A missing pay object shows both channels; otherwise each channel is shown only when its
        // flag is true.
        rb_alipay.setVisibility(pay == null || JsonUtils.getJsonBoolean(pay, "alipay_mobile") ? View.VISIBLE : View.GONE);
        rb_wxpay.setVisibility(pay == null || JsonUtils.getJsonBoolean(pay, "wxpay_mobile") ? View.VISIBLE : View.GONE);
        list_amount = JsonUtils.getJsonArray(system, "charge_list");
        // Clearing first keeps rows from doubling if this method runs more than once.
        ll_amounts.removeAllViews();
        for (int i = 0; i < list_amount.size(); i++) {
            final JSONObject object = JsonUtils.getJsonObject(list_amount, i);
            TextView tv = new TextView(this);
            String title = JsonUtils.getJsonString(object, "title");
            // Row text: money 50 with title "bonus" gives "¥50  bonus", and an empty title leaves
            // just "¥50".
            tv.setText("¥" + JsonUtils.getJsonString(object, "money") + (StringUtil.isNull(title) ? "" : "  " + title));
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking a preset clears the typed amount so the preset is what gets
                    // submitted. The loop then repaints the rows: the tapped one red, the rest
                    // dark grey.
                    input_money = JsonUtils.getJsonString(object, "money");
                    ed_money.setText("");
                    for (int j = 0; j < ll_amounts.getChildCount(); j++) {
                        ((TextView) ll_amounts.getChildAt(j)).setTextColor(ll_amounts.getChildAt(j) == v ? 0xFFFF4D4D : 0xFF333333);
                    }
                }
            });
            ll_amounts.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dp2px(this, 44)));
        }
    }

    public void click(View view) {
        if (ClickUtils.isFastClick()) return;
        if (view.getId() == R.id.btn_sure) {
            // A non-blank typed amount wins over a preset. For example, tapping preset 50 and then
            // typing 100 submits 100, while blank input keeps the preset.
            String money = ed_money.getText().toString().trim();
            if (StringUtil.isNotNull(money)) {
                input_money = money;
            }
            // An amount that does not read as a positive integer through getInteger (fallback 0),
            // such as "0", stops here.
            if (LXUtils.getInteger(input_money, 0) <= 0) {
                ToastUtils.toastShort("请选择充值金额");
                return;
            }
            if (!rb_alipay.isChecked() && !rb_wxpay.isChecked()) {
                ToastUtils.toastShort("请选择支付方式");
                return;
            }
            org.json.JSONObject object = new org.json.JSONObject();
            try {
                object.put("money", input_money);
                // The channel is checked again when the 2114 reply arrives, so the radio state at
                // that moment decides which SDK is launched.
                object.put("pay_type", rb_alipay.isChecked() ? "ali_app" : "wx_app");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LxRequest.getInstance().request(weak.get(), WebUrl.FINANCE_CHARGE_PAY, object, handler, 1, true, "");
        }
    }

    /**
     * 微信支付回到本页时查询结果
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the intent so later getIntent calls see it. The trade number comes from
        // preferences under weixin_trade_no, with "" passed when none was saved.
        setIntent(intent);
        if ("check".equals(LXUtils.getIntentString(intent, "type"))) {
            String trade_no = SharedPreferencesUtil.getPrefString(weak.get(), "weixin_trade_no", "");
            LxRequest.getInstance().checkByWxpay(weak.get(), trade_no, "charge", handler, 4);
        }
    }

    /**
     * The server message is shown for either outcome. Only status 0 posts event_refresh_money,
     * which WalletActivity listens for, and closes the page.
     */
    private void payOk(JSONObject object) {
        ToastUtils.toastShort(object.getString("message"));
        if (object.getInteger("status") == 0) {
            EventBus.getDefault().post(new IEvent("event_refresh_money", ""));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_chongzhiye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_chongzhiye");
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
            case 2114: {//下单
                JSONObject object = (JSONObject) msg.obj;
                if (object.getInteger("status") == 0) {
                    JSONObject data = JsonUtils.getJsonObject(object, "data");
                    // Marks the pending payment as a charge in preferences before either SDK is
                    // launched.
                    SharedPreferencesUtil.setPrefString(weak.get(), "weixin_pay_type", "charge");
                    if (rb_alipay.isChecked()) {
                        // Alipay takes the param string, and its result comes back as 2116.
                        LxRequest.getInstance().payByAlipay(weak.get(), JsonUtils.getJsonString(data, "param"), "charge", handler, 3);
                    } else {
                        // WeChat takes param as an object. When it is absent, nothing is launched
                        // and no result message follows.
                        object_wx = JsonUtils.getJsonObject(data, "param");
                        if (object_wx != null) {
                            LxRequest.getInstance().payByWxpay(weak.get(), object_wx);
                        }
                    }
                } else {
                    ToastUtils.toastShort(object.getString("message"));
                }
                break;
            }
            case 2115: {//系统配置
                JSONObject object = (JSONObject) msg.obj;
                // Only a successful reply updates the cache and the screen; a failure leaves
                // whatever was shown.
                if (object.getInteger("status") == 0) {
                    JSONObject data = object.getJSONObject("data");
                    LxStorageUtils.saveSystemInfo(weak.get(), data);
                    setSystem(data);
                }
                break;
            }
            case 2116://支付宝同步结果
            case 2117://微信查询结果
                payOk((JSONObject) msg.obj);
                break;
        }
    }

    /**
     * Holds the page through a WeakReference so a pending message does not keep a finished page
     * alive. Messages that arrive after the page is collected are ignored.
     */
    private static class UIHndler extends Handler {
        WeakReference<ChargeActivity> activityRef;

        public UIHndler(ChargeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ChargeActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }
}
