/*
 * Second step of SMS login: takes the mobile number and country code from intent extras, starts
 * the resend countdown at once, and submits the login when the split code field reports the code
 * is complete. The resend request and the login request both reply through UIHndler to handler. On
 * a successful login, the returned data goes to LXUtils.lxLogin_storage and the activity finishes.
 * Page analytics start in onResume and end in onPause. onDestroy cancels the countdown, releases
 * the keyboard listener and clears queued messages.
 */
package net.welvetec.mixin.ui.my.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.CountDownTimerUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.MatcherUtils;
import net.welvetec.mixin.utils.SoftKeyBoardListener;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.widget.edittext.SplitEditTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginCaptchaActivity extends BaseActivity {
    @BindView(R.id.btn_left)
    ImageButton btn_left;
    @BindView(R.id.tv_countdown)
    TextView tv_countdown;
    @BindView(R.id.tv_mobile)
    TextView tv_mobile;
    @BindView(R.id.ed_split_code)
    SplitEditTextView ed_split_code;
    @BindView(R.id.ll_action_bar)
    LinearLayout ll_action_bar;
    private Handler handler = new UIHndler(this);
    /**
     * Created in onCreate and set back to null in onDestroy; handler checks for null before
     * restarting it.
     */
    private CountDownTimerUtils mCountDownTimerUtils = null;
    /**
     * Filled from the "country" intent extra and sent both in the resend request and in the login
     * body.
     */
    private String input_country = "";
    private String input_mobile = "";
    /**
     * Set by the input listener just before loginRequest reads it.
     */
    String input_captcha = "";
    private String login_type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_captcha);
        StatusBarUtil.setWhiteStatus(this);
        // Started as soon as the screen opens; restarted later only after a successful resend
        // reply.
        mCountDownTimerUtils = new CountDownTimerUtils(tv_countdown, R.color.color_text_2, R.color.color_red);
        mCountDownTimerUtils.start();
        input_mobile = LXUtils.getIntentString(getIntent(), "mobile");
        input_country = LXUtils.getIntentString(getIntent(), "country");
        tv_mobile.setText("短信验证码至 " + input_mobile);
        // Completing the last digit triggers the login directly, with no separate submit action.
        ed_split_code.setOnInputListener(new net.welvetec.mixin.widget.edittext.OnInputListener() {
            @Override
            public void onInputFinished(String content) {
                input_captcha = content;
                loginRequest();
            }
        });
        ed_split_code.setCursorVisible(false);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils.cancle();
            mCountDownTimerUtils = null;
        }
        // Releases the shared instance returned by SoftKeyBoardListener.get().
        SoftKeyBoardListener.get().release();

        handler.removeCallbacksAndMessages(null);

    }

    public void click(View v) {
        // Rapid repeated taps, as judged by ClickUtils, are dropped, so back or resend runs once
        // per burst.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.tv_countdown:
                // A resend is sent only when the number passes the mobile format check; otherwise
                // the tap does nothing. It uses purpose "login" and request code 5.
                if (MatcherUtils.checkMobilePhone(input_mobile)) {
                    LxRequest.getInstance().sendCaptcha(weak.get(), handler, 5, input_country, input_mobile, "login", "");
                }

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_dengluyanzhengmaye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_dengluyanzhengmaye");
        MobclickAgent.onPause(this);
    }

    public void loginRequest() {
        JSONObject jo = new JSONObject();
        // An empty captcha shows a toast and sends nothing.
        if (StringUtil.isNull(input_captcha)) {
            ToastUtils.toastShort("请输入验证码");
            return;
        }
        // A JSONException from put is only printed, and the request is still sent with whatever
        // fields were added before it.
        try {
            jo.put("passport", input_mobile);
            jo.put("captcha", input_captcha);
            jo.put("country", input_country);
            jo.put("platform", "android");
            jo.put("device_id", LXUtils.getAndroidId(weak.get()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Request code 6; the result arrives in handler.
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_AUTH_LOGIN, jo, handler, 6, true, "");
    }

    /**
     * Message 2118 always toasts the server message and restarts the countdown on status 0.
     * Message 2119 stores the login data and finishes on status 0, and otherwise toasts the
     * message.
     */
    private void handler(Message e) {
        switch (e.what) {
            case 2118:
                com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) e.obj;
                int version = jsonObject.getInteger("status");
                String msg = jsonObject.getString("message");
                ToastUtils.toastShort(msg);
                if (version == 0) {
                    if (mCountDownTimerUtils != null){
                        mCountDownTimerUtils.start();
                    }
                }
                break;
            case 2119:
                com.alibaba.fastjson.JSONObject j = (com.alibaba.fastjson.JSONObject) e.obj;
                int vserion = j.getInteger("status");
                if (vserion == 0) {
                    com.alibaba.fastjson.JSONObject data = j.getJSONObject("data");
                    // The third argument is passed as null and login_type as it stands.
                    LXUtils.lxLogin_storage(weak.get(), data, null, login_type);
                    finish();
                } else {
                    String msg2 = j.getString("message");
                    ToastUtils.toastShort(msg2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Forwards messages to the activity's handler method only while the weakly referenced activity
     * can still be reached.
     */
    private static class UIHndler extends Handler {
        WeakReference<LoginCaptchaActivity> activityRef;

        public UIHndler(LoginCaptchaActivity activity) {
            activityRef = new WeakReference<LoginCaptchaActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoginCaptchaActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }

}
