/*
 * Submits a request to cash out charm points to an Alipay account under a real name. The available
 * charm and the name are read once from cached user info at creation. click then checks the
 * amount, the balance and both text fields in turn before sending the apply request (code 1). The
 * 2114 reply is toasted, and on status 0 the page posts refresh_user_info and closes.
 */
package net.welvetec.mixin.ui.my.wallet;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * 魅力值提现（已实名才可进入，见 EarnActivity）：填写提现数额和收款的支付宝账号、姓名，提交审核
 */
public class WithdrawActivity extends BaseActivity {
    @BindView(R.id.tv_charm)
    TextView tv_charm;
    @BindView(R.id.ed_money)
    EditText ed_money;
    @BindView(R.id.ed_account)
    EditText ed_account;
    @BindView(R.id.ed_name)
    EditText ed_name;

    /**
     * Snapshot of the available charm taken at creation. It is not refreshed while the page is
     * open, so this value is the upper bound checked in click.
     */
    private int charm = 0;
    private Handler handler = new UIHndler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        initTitle("提现");
        charm = LXUtils.getInteger(LxStorageUtils.getUserInfo(this, "charm"), 0);
        tv_charm.setText("可提现魅力值：" + charm);
        // The name is pre-filled from the cached real name, and the user can still edit it.
        ed_name.setText(LxStorageUtils.getUserInfo(this, "truename"));
    }

    public void click(View view) {
        if (ClickUtils.isFastClick()) return;
        if (view.getId() == R.id.btn_sure) {
            // Read as an integer with fallback 0, so blank input fails the next check.
            int money = LXUtils.getInteger(ed_money.getText().toString().trim(), 0);
            String account = ed_account.getText().toString().trim();
            String name = ed_name.getText().toString().trim();
            if (money <= 0) {
                ToastUtils.toastShort("请填写提现数额");
                return;
            }
            // For example, with 300 charm available, entering 500 stops here, while exactly 300
            // passes.
            if (money > charm) {
                ToastUtils.toastShort("可提现魅力值不足");
                return;
            }
            if (StringUtil.isNull(account) || StringUtil.isNull(name)) {
                ToastUtils.toastShort("请填写支付宝账号和真实姓名");
                return;
            }
            org.json.JSONObject object = new org.json.JSONObject();
            try {
                object.put("type", "charm");
                // money is sent as the parsed integer, not the raw text.
                object.put("money", money);
                object.put("account", account);
                object.put("truename", name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LxRequest.getInstance().request(weak.get(), WebUrl.FINANCE_WITHDRAW_APPLY, object, handler, 1, true, "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_tixianye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_tixianye");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued replies so none reach a destroyed page.
        handler.removeCallbacksAndMessages(null);
    }

    private void handler(Message msg) {
        if (msg.what == 2114) {
            JSONObject object = (JSONObject) msg.obj;
            // The server message is shown for success and failure alike.
            ToastUtils.toastShort(object.getString("message"));
            if (object.getInteger("status") == 0) {
                EventBus.getDefault().post(new IEvent("refresh_user_info", ""));
                finish();
            }
        }
    }

    /**
     * The weak reference lets the page be collected while a request is pending; a message for a
     * collected page is dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<WithdrawActivity> activityRef;

        public UIHndler(WithdrawActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WithdrawActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }
}
