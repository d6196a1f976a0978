/*
 * Runs the second step of binding a mobile number to a social-login account: the user types the
 * SMS code here. initView reads the number, country, social tokens, login type and gender from the
 * launching intent and starts the resend countdown at once. A finished code is sent with
 * login_socialite. Replies reach handler(Message) through UIHndler: a status-0 reply in branch
 * 2118 restarts the countdown. A status-0 reply in branch 2119 stores the login, then one second
 * later finishes and posts event_close_bind. onDestroy cancels the timer and drops all queued
 * handler work, including that delayed close.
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

import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.CountDownTimerUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.MatcherUtils;
import net.welvetec.mixin.utils.SoftKeyBoardListener;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.widget.edittext.OnInputListener;
import net.welvetec.mixin.widget.edittext.SplitEditTextView;

import org.greenrobot.eventbus.EventBus;

public class BindCaptchaActivity extends BaseActivity {

    @BindView(R.id.btn_left)
    ImageButton btn_left;

    /**
     * 验证码输入框
     */
    @BindView(R.id.ed_split_code)
    SplitEditTextView ed_split_code;

    @BindView(R.id.tv_mobile)
    TextView tv_mobile;

    /**
     * 倒计时文本
     */
    @BindView(R.id.tv_countdown)
    TextView tv_countdown;

    /**
     * 顶部条全局布局
     */
    @BindView(R.id.ll_action_bar)
    LinearLayout ll_action_bar;

    /**
     * Created and started in initView, restarted by the resend reply, and cancelled and nulled in
     * onDestroy.
     */
    private CountDownTimerUtils mCountDownTimerUtils = null;
    /**
     * Each of these is overwritten from the intent in initView, then passed unchanged into
     * login_socialite or sendCaptcha; the empty defaults only hold until then.
     */
    String input_country = "";
    String input_mobile = "";
    String input_captcha = "";
    String socialite_type = "";
    String qq_access_token = "";
    String wb_token = "";
    String wb_uid = "";
    String wx_access_token = "";
    String wx_open_id = "";
    String wx_union_id = "";
    private String input_sex = "";
    private String login_type = "";

    /**
     * Created while the activity is constructed, so it uses that thread's looper. UIHndler holds
     * the activity only weakly, so queued replies do not keep a closed screen alive.
     */
    Handler handler = new BindCaptchaActivity.UIHndler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_captcha);
        StatusBarUtil.setWhiteStatus(BindCaptchaActivity.this);
        initView();
    }

    private void initView() {
        // Started straight away because BindMobileActivity only opens this screen after a
        // send-captcha reply with status 0, so a code has just gone out.
        mCountDownTimerUtils = new CountDownTimerUtils(tv_countdown, R.color.color_text_2, R.color.color_red);
        mCountDownTimerUtils.start();
        input_mobile = LXUtils.getIntentString(getIntent(), "mobile");//接收上一个activity传过来的参数
        input_country = LXUtils.getIntentString(getIntent(), "country");//接收上一个activity传过来的参数
        tv_mobile.setText("短信验证码至 " + input_mobile);


        socialite_type = LXUtils.getIntentString(getIntent(), "socialite_type");//接收上一个activity传过来的参数
        qq_access_token = LXUtils.getIntentString(getIntent(), "qq_access_token");//接收上一个activity传过来的参数
        wx_access_token = LXUtils.getIntentString(getIntent(), "wx_access_token");//接收上一个activity传过来的参数
        wx_open_id = LXUtils.getIntentString(getIntent(), "wx_open_id");//接收上一个activity传过来的参数
        wb_token = LXUtils.getIntentString(getIntent(), "wb_token");//接收上一个activity传过来的参数
        wx_union_id = LXUtils.getIntentString(getIntent(), "wx_union_id");//接收上一个activity传过来的参数
        wb_uid = LXUtils.getIntentString(getIntent(), "wb_uid");//接收上一个activity传过来的参数

        // The keys "loginType" and "gender" differ from the field names and must match the extras
        // BindMobileActivity puts on the intent.
        login_type = LXUtils.getIntentString(getIntent(), "loginType");
        input_sex = LXUtils.getIntentString(getIntent(), "gender");


        // The entered code is sent only when it is non-empty; otherwise a toast asks for it and no
        // request is made.
        ed_split_code.setOnInputListener(new OnInputListener() {
            @Override
            public void onInputFinished(String input) {
                input_captcha = input;

                if (StringUtil.isNotNull(input_captcha)) {
                    // Sends the social type, "register", then number, code and country, the QQ,
                    // WeChat and Weibo tokens, and an empty string. BindMobileActivity puts its
                    // one-key token in that slot instead.
                    LxRequest.getInstance().login_socialite(weak.get(), handler, socialite_type, "register", input_mobile, input_captcha, input_country, qq_access_token, "", wx_open_id, wx_access_token, wx_union_id, wb_token, wb_uid, "", 6, true);
                } else {
                    ToastUtils.toastShort("请输入验证码");
                }

            }
        });

        // Hides the cursor in the split code field.
        ed_split_code.setCursorVisible(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Cleans up in three steps: the timer is cancelled and nulled, the keyboard listener is
     * released and the handler queue is cleared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils.cancle();
            mCountDownTimerUtils = null;
        }
        SoftKeyBoardListener.get().release();
        // A null token removes every pending callback and message. If the screen dies within the
        // one-second delay after a successful bind, its delayed finish and event post never run.
        handler.removeCallbacksAndMessages(null);

    }

    public void click(View view) {
        // Repeated taps in quick succession are dropped before either branch runs.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_left://返回按钮

                finish();

                break;
            case R.id.tv_countdown:
                //重新获取验证码
                if (MatcherUtils.checkMobilePhone(input_mobile)) {
                    LxRequest.getInstance().sendCaptcha(weak.get(), handler, 5, input_country, input_mobile, "login", "");
                }
                break;
        }
    }

    /**
     * Each branch reads msg.obj as a fastjson JSONObject with an integer "status" field, where 0
     * means success.
     */
    private void handler(Message msg) {
        switch (msg.what) {
            case 2118://获取验证码 2118
                JSONObject sendCaptchaObject = (JSONObject) msg.obj;//获取参数
                int sendCaptchaStatus = sendCaptchaObject.getInteger("status");
                String sendCaptchaMsg = sendCaptchaObject.getString("message");
                // The server message is shown whatever the status; only status 0 restarts the
                // countdown.
                ToastUtils.toastShort(sendCaptchaMsg);
                if (sendCaptchaStatus == 0) {
                    mCountDownTimerUtils.start();
                }
                break;
            case 2119://登陆 2119
                JSONObject bindCaptchaObject = (JSONObject) msg.obj;//获取参数
                int cStatus = bindCaptchaObject.getInteger("status");
                if (cStatus == 0) {
                    JSONObject cDataObject = bindCaptchaObject.getJSONObject("data");

                    // The returned data object is stored together with the gender and login type
                    // received from the previous screen.
                    LXUtils.lxLogin_storage(weak.get(), cDataObject, input_sex, login_type);

                    // Finishing is delayed by 1000 ms. The event is posted after finish() so that
                    // other subscribers to event_close_bind can close as well.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                            EventBus.getDefault().post(new IEvent("event_close_bind", ""));
                        }
                    }, 1000);

                } else {
                    // On a non-zero status the screen stays open with the code field, so the user
                    // can enter the code again.
                    ToastUtils.toastShort(bindCaptchaObject.getString("message"));
                }
                break;
        }
    }

    /**
     * Forwards each message to the activity's handler(Message) while the weak reference still
     * resolves. Once the activity has been collected, the message is silently dropped.
     */
    private static class UIHndler extends Handler {

        WeakReference<BindCaptchaActivity> activityRef;

        public UIHndler(BindCaptchaActivity activity) {
            activityRef = new WeakReference<BindCaptchaActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BindCaptchaActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }
}
