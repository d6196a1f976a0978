/*
 * Shows the wallet balance and opens the charge page, balance and charge records, charm earnings,
 * coupons and fines. The cached balance is shown at creation. Each onStart then requests fresh
 * user info (code 1), and its 2114 reply saves that info and shows the server's money field. An
 * event_refresh_money event, which ChargeActivity posts after a successful payment, triggers the
 * same request. Replies pass through a weakly held handler.
 */
package net.welvetec.mixin.ui.my.wallet;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.my.coupon.CouponActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的钱包：余额（每次回到页面都重新获取），充值、余额明细、充值记录、魅力值、优惠券、罚单入口
 */
public class WalletActivity extends BaseActivity {
    @BindView(R.id.tv_money)
    TextView tv_money;

    private Handler handler = new UIHndler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        initTitle("我的钱包");
        // Shows the cached value so the page is not blank before the server reply.
        tv_money.setText(LxStorageUtils.getUserInfo(this, "wallet"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the page, not just at creation, so changes made in pages opened
        // from here show up.
        LxRequest.getInstance().getUserInfoRequest(this, handler, 1, false);
    }

    public void click(View view) {
        if (ClickUtils.isFastClick()) return;
        switch (view.getId()) {
            case R.id.btn_charge:
                a(ChargeActivity.class, "type", "charge");
                break;
            case R.id.tv_balance_record:
                a(FinanceListActivity.class, "finance_type", "balance");
                break;
            case R.id.tv_charge_record:
                a(ChargeListActivity.class);
                break;
            case R.id.tv_charm:
                a(EarnActivity.class, "type", "charm");
                break;
            case R.id.tv_coupon:
                a(CouponActivity.class);
                break;
            case R.id.tv_fine:
                a(FineListActivity.class);
                break;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        // Every event, refresh or not, is also passed on to onFloatEvent and onMatchEvent.
        if ("event_refresh_money".equals(event.getType())) {
            LxRequest.getInstance().getUserInfoRequest(this, handler, 1, false);
        }
        onFloatEvent(event);
        onMatchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_wodeqianbaoye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_wodeqianbaoye");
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
            case 2114://用户信息
                JSONObject json = (JSONObject) msg.obj;
                if (json.getInteger("status") == 0) {
                    JSONObject data = json.getJSONObject("data");
                    // Saves the fresh user info to the cache before display; a missing money field
                    // shows "0.00".
                    LxStorageUtils.saveUserInfo(this, data, true);
                    tv_money.setText(JsonUtils.getJsonString(data, "money", "0.00"));
                } else {
                    ToastUtils.toastShort(json.getString("message"));
                }
                break;
        }
    }

    /**
     * The weak reference lets the page be collected while a request is pending; a message for a
     * collected page is dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<WalletActivity> activityRef;

        public UIHndler(WalletActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WalletActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }
}
