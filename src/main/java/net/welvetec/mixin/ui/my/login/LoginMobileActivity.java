/*
 * First step of phone login: validates the typed number, asks the server to send a login SMS code,
 * and on success opens LoginCaptchaActivity with the number and dialling code. The country picker
 * returns a new dialling code through onActivityResult. The page stays on the back stack behind
 * the code screen. It closes itself when a login-refresh or close-login event arrives over
 * EventBus. Replies are delivered through UIHndler to handler() on the main thread.
 */
package net.welvetec.mixin.ui.my.login;

import android.app.Activity;
import android.content.Intent;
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
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.MatcherUtils;
import net.welvetec.mixin.utils.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 手机号登录：输入手机号发送验证码，成功后进入 LoginCaptchaActivity（extras mobile、country）输入验证码登录
 */
public class LoginMobileActivity extends BaseActivity {

    @BindView(R.id.tv_country_no)
    TextView tv_country_no;
    @BindView(R.id.ed_phone_number)
    EditText ed_phone_number;

    /**
     * Dialling code without "+"; the label in onCreate and after a pick is built as "+code | ".
     */
    private String input_country = "86";
    /**
     * Captured at send time and passed on as the "mobile" extra, so later edits to the field do
     * not reach the code screen.
     */
    private String input_mobile = "";
    private Handler handler = new UIHndler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_mobile);
        initTitle("");
        tv_country_no.setText("+" + input_country + " | ");
    }

    public void click(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_country_no://国家选择
                startActivityForResult(new Intent(weak.get(), CountryChooseActivity.class), 8991);
                break;
            case R.id.btn_sure://获取验证码
                input_mobile = ed_phone_number.getText().toString().trim();
                if (!MatcherUtils.checkMobilePhone(input_mobile)) {
                    ToastUtils.toastShort("请输入正确的手机号");
                    return;
                }
                // Sends with purpose "login"; the reply is handled in the 2118 case below.
                LxRequest.getInstance().sendCaptcha(weak.get(), handler, 5, input_country, input_mobile, "login", "");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 8991 pairs with the picker launch above; a cancelled pick keeps the previous code.
        if (resultCode == Activity.RESULT_OK && requestCode == 8991 && data != null) {
            input_country = data.getStringExtra("country_no");
            tv_country_no.setText("+" + input_country + " | ");
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        // 登录完成后关闭
        if ("event_bus_login_refresh".equals(event.getType()) || "event_bus_close_login".equals(event.getType())) {
            finish();
        }
        // This override replaces the base handler, so the float and match events are forwarded
        // here explicitly so that they still run.
        onFloatEvent(event);
        onMatchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page-start and page-end analytics calls are paired in onResume and onPause so the
        // time spent on this page is measured.
        MobclickAgent.onPageStart("page_shoujihaodengluye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_shoujihaodengluye");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    private void handler(Message msg) {
        switch (msg.what) {
            case 2118://发送验证码
                JSONObject object = (JSONObject) msg.obj;
                ToastUtils.toastShort(object.getString("message"));
                // Status 0 means the code was sent. Any other status only shows the server message
                // and keeps the user on this page.
                if (object.getInteger("status") == 0) {
                    Intent intent = new Intent(weak.get(), LoginCaptchaActivity.class);
                    intent.putExtra("mobile", input_mobile);
                    intent.putExtra("country", input_country);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * The weak reference lets the activity be collected while a request is pending; a reply that
     * arrives later is then ignored.
     */
    private static class UIHndler extends Handler {
        WeakReference<LoginMobileActivity> activityRef;

        public UIHndler(LoginMobileActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoginMobileActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }
}
