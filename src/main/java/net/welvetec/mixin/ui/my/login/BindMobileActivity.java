/*
 * Runs the first step of binding a mobile number to a social-login account. initView reads the
 * social tokens, login type and gender from the intent, then tries one-key binding through the
 * ChuangLan SDK, which is skipped on an emulator. A token from the SDK goes straight to
 * login_socialite, whose status-0 reply in branch 2115 stores the login and finishes.
 * Alternatively the user picks a country through CountryChooseActivity and types a number. A
 * status-0 send-captcha reply in branch 2114 then opens BindCaptchaActivity with every value
 * forwarded. The screen also closes on an event_close_login EventBus event, and onDestroy clears
 * the handler, closes the ChuangLan page and unregisters.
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
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.ChuangLanUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.MatcherUtils;
import net.welvetec.mixin.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class BindMobileActivity extends BaseActivity {

    /**
     * 国际区号
     */
    @BindView(R.id.tv_country_no)
    TextView tv_country_no;
    /**
     * 输入手机号
     */
    @BindView(R.id.ed_phone_number)
    EditText ed_phone_number;

    /**
     * The default country code, shown as "+86 | " until a result from the country picker replaces
     * it.
     */
    private String input_country = "86";
    private String input_mobile = "";
    private String input_captcha = "";

    String socialite_type = "";
    String qq_access_token = "";
    String wb_token = "";
    String wb_uid = "";
    String wx_access_token = "";
    String wx_open_id = "";
    String wx_union_id = "";
    private String login_type = "";
    private String input_sex = "";
    /**
     * Holds the one-key token from the ChuangLan success callback, sent as the last token argument
     * of login_socialite.
     */
    String cl_token = "";

    Handler handler = new BindMobileActivity.UIHndler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_bind);

        initView();
        // The check keeps register from being called a second time on the same subscriber, which
        // EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);//订阅消息
        }
    }

    /**
     * Any other event type is only passed on to BaseActivity.
     */
    @Override
    public void onEvent(IEvent msg) {//订阅事件
        super.onEvent(msg);
        if (msg.getType().equals("event_close_login")) {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        // Asks ChuangLanUtils to close any one-key authorization page opened by LoginQuick, so it
        // does not outlive this screen.
        ChuangLanUtils.get().closeClActivity();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        socialite_type = LXUtils.getIntentString(getIntent(), "socialite_type");//接收上一个activity传过来的参数
        qq_access_token = LXUtils.getIntentString(getIntent(), "qq_access_token");//接收上一个activity传过来的参数
        wx_access_token = LXUtils.getIntentString(getIntent(), "wx_access_token");//接收上一个activity传过来的参数
        wx_open_id = LXUtils.getIntentString(getIntent(), "wx_open_id");//接收上一个activity传过来的参数
        wb_token = LXUtils.getIntentString(getIntent(), "wb_token");//接收上一个activity传过来的参数
        wx_union_id = LXUtils.getIntentString(getIntent(), "wx_union_id");//接收上一个activity传过来的参数
        wb_uid = LXUtils.getIntentString(getIntent(), "wb_uid");//接收上一个activity传过来的参数
        login_type = LXUtils.getIntentString(getIntent(), "loginType");
        input_sex = LXUtils.getIntentString(getIntent(), "gender");


        // The one-key page is opened as soon as the screen starts. Typing a number is the fallback
        // if the user backs out or the attempt fails.
        LoginQuick(true);

        tv_country_no.setText("+" + input_country + " | ");
    }


    public void click(View view) {
        switch (view.getId()) {
            case R.id.btn_left://返回按钮
                finish();
                break;
            case R.id.tv_country_no://国家选择
                // Request code 8990 is matched again in onActivityResult to pick up the chosen
                // country.
                startActivityForResult(new Intent(weak.get(), CountryChooseActivity.class), 8990);
                break;
            case R.id.btn_sure://下一步
                // The number is trimmed first. Only numbers that pass checkMobilePhone trigger a
                // send, with the current country code and the "login" type.
                input_mobile = ed_phone_number.getText().toString().trim();
                if (MatcherUtils.checkMobilePhone(input_mobile)) {
                    LxRequest.getInstance().sendCaptcha(weak.get(), handler, 1, input_country, input_mobile, "login", "");
                }
                break;
            case R.id.tv_bind_quick://快速绑定（弹授权页面）
                LoginQuick(false);
                break;
        }
    }


    /**
     * 一键绑定（模拟器上不调起）
     */
    private void LoginQuick(boolean isopenActivity) {
        if (LXUtils.isAndroidSimulator(weak.get())) {
            return;
        }
        // The bind theme is applied before every opening of the authorization page, including the
        // one made from the tv_bind_quick button.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(ChuangLanUtils.get().getCJBindConfig(weak.get()), null);

        ChuangLanUtils.get().openClActivity(new ChuangLanUtils.OnGetClTokenListener() {
            // Leaving the authorization page with back also closes this screen.
            @Override
            public void goBack() {
                //返回
                finish();
            }

            @Override
            public void getSuccess(String token) {
                cl_token = token;
                // Number, code and country are empty because the one-key token takes their place;
                // the social tokens from the intent are sent as in BindCaptchaActivity.
                LxRequest.getInstance().login_socialite(weak.get(), handler, socialite_type, "register", "", "", "", qq_access_token, "", wx_open_id, wx_access_token, wx_union_id, wb_token, wb_uid, cl_token, 2, true);
            }

            @Override
            public void goFail() {
                // This screen stays open on failure, so the SMS route is still available.
                ToastUtils.toastShort("一键绑定失败，您可以尝试其他方式绑定");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request 8990 changes the country. A cancelled pick leaves the
        // previous code and label in place.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == 8990) {
                    // The chosen code comes back in the "country_no" extra and is shown as
                    // "+<code> | ".
                    input_country = data.getStringExtra("country_no");
                    tv_country_no.setText("+" + input_country + " | ");
                }

                break;
            default:
                break;
        }
    }


    private void handler(Message msg) {
        switch (msg.what) {
            case 2114://发送验证码 2114
                JSONObject sendCaptchaObject = (JSONObject) msg.obj;//获取参数
                int sendCaptchaStatus = sendCaptchaObject.getInteger("status");
                String sendCaptchaMsg = sendCaptchaObject.getString("message");
                // The server message is shown whatever the status; only status 0 moves on to the
                // code screen.
                ToastUtils.toastShort(sendCaptchaMsg);
                if (sendCaptchaStatus == 0) {
                    // Every extra key here must match what BindCaptchaActivity reads in its
                    // initView. This screen stays beneath it and closes on event_close_login.
                    Intent intent = new Intent(weak.get(), BindCaptchaActivity.class);
                    intent.putExtra("mobile", input_mobile);
                    intent.putExtra("country", input_country);

                    intent.putExtra("socialite_type", socialite_type);
                    intent.putExtra("qq_access_token", qq_access_token);
                    intent.putExtra("wx_access_token", wx_access_token);
                    intent.putExtra("wx_open_id", wx_open_id);
                    intent.putExtra("wx_union_id", wx_union_id);
                    intent.putExtra("wb_token", wb_token);
                    intent.putExtra("wb_uid", wb_uid);
                    intent.putExtra("loginType", login_type);
                    intent.putExtra("gender", input_sex);
                    startActivity(intent);
                }
                break;

            case 2115://登陆 2115
                JSONObject loginSocialiteObject = (JSONObject) msg.obj;//获取参数
                int loginSocialiteStatus = loginSocialiteObject.getInteger("status");
                String loginSocialiteMsg = loginSocialiteObject.getString("message");
                // The message toast is shown for any status; login data is stored only on status
                // 0.
                ToastUtils.toastShort(loginSocialiteMsg);
                if (loginSocialiteStatus == 0) {
                    JSONObject loginSocialiteDataObject = loginSocialiteObject.getJSONObject("data");//获取参数
                    LXUtils.lxLogin_storage(weak.get(), loginSocialiteDataObject, input_sex, login_type);
                    // This screen finishes right after storing, while BindCaptchaActivity waits
                    // one second first.
                    finish();
                }
                break;
        }
    }

    /**
     * Uses the same weak-reference forwarding as in BindCaptchaActivity. A message arriving after
     * the activity is collected is ignored.
     */
    private static class UIHndler extends Handler {

        WeakReference<BindMobileActivity> activityRef;

        public UIHndler(BindMobileActivity activity) {
            activityRef = new WeakReference<BindMobileActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BindMobileActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }

}
