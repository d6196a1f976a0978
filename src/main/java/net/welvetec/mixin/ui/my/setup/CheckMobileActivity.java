/*
 * Verifies the currently bound phone number by SMS before the user can replace it. The number
 * comes from local user info. If none is stored, the page forwards straight to
 * ChangeMobileThirdActivity in bind mode and closes. Otherwise the user requests a code for the
 * masked number and submits it for verification; a passing reply opens ChangeMobileThirdActivity
 * in change mode. Both requests always use dialling code 86.
 */
package net.welvetec.mixin.ui.my.setup;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.my.login.ChangeMobileThirdActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.CountDownTimerUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;

/**
 * 更换绑定手机号第一步：给当前绑定的手机号发验证码并校验，通过后进入 ChangeMobileThirdActivity 填写新手机号。
 * 没有绑定手机号时直接进入绑定。extra "type"：mobile
 */
public class CheckMobileActivity extends BaseActivity {
    @BindView(R.id.tv_mobile)
    TextView tv_mobile;
    @BindView(R.id.ll_mobile)
    View ll_mobile;
    @BindView(R.id.ed_code)
    EditText ed_code;
    @BindView(R.id.tv_countdown)
    TextView tv_countdown;

    private String input_mobile = "";
    /**
     * Appended to "bind_" or "change_" to form come_from. For example, type "mobile" yields
     * "change_mobile", which ChangeMobileThirdActivity treats as an account-number change.
     */
    private String input_type = "";
    private CountDownTimerUtils mCountDownTimerUtils;
    private Handler handler = new UIHndler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        input_type = LXUtils.getIntentString(getIntent(), "type");
        input_mobile = LxStorageUtils.getUserInfo(this, "bind_mobile");
        if (StringUtil.isNull(input_mobile)) {
            //未绑定手机号，直接绑定
            openActivity(ChangeMobileThirdActivity.class, "come_from", "bind_" + input_type);
            // Returning right after finish skips setContentView, so the views and the countdown
            // timer are never set up on this path.
            finish();
            return;
        }
        setContentView(R.layout.activity_change_mobile);
        initTitle("验证当前手机号");
        ll_mobile.setVisibility(View.GONE);
        // Masks the middle four digits of the first 11-digit run, e.g. 13812345678 becomes
        // 138****5678; text without such a run is shown unchanged.
        tv_mobile.setText("验证码将发送至 " + input_mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        mCountDownTimerUtils = new CountDownTimerUtils(tv_countdown, R.color.color_text_2, R.color.color_red);
    }

    public void click(View view) {
        if (ClickUtils.isFastClick()) return;
        switch (view.getId()) {
            case R.id.tv_countdown://发送验证码
                LxRequest.getInstance().sendCaptcha(weak.get(), handler, 1, "86", input_mobile, "check_mobile", "");
                break;
            case R.id.btn_sure://校验
                String code = ed_code.getText().toString().trim();
                if (StringUtil.isNull(code)) {
                    ToastUtils.toastShort("请输入验证码");
                    return;
                }
                // The code is checked against the stored number; the reply is handled in the 2115
                // case.
                LxRequest.getInstance().verifyCodeRequest(weak.get(), handler, 2, "86", input_mobile, code);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null when onCreate left early for an unbound account, and finish still
        // leads to onDestroy.
        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils.cancle();
        }
        handler.removeCallbacksAndMessages(null);
    }

    private void handler(Message msg) {
        if (!(msg.obj instanceof JSONObject)) return;
        JSONObject object = (JSONObject) msg.obj;
        switch (msg.what) {
            case 2114://发送验证码
                ToastUtils.toastShort(object.getString("message"));
                if (object.getInteger("status") == 0) {
                    mCountDownTimerUtils.start();
                }
                break;
            case 2115://校验通过
                // On failure the page stays open and shows the server message; on success it is
                // replaced by the new-number step.
                if (object.getInteger("status") == 0) {
                    openActivity(ChangeMobileThirdActivity.class, "come_from", "change_" + input_type);
                    finish();
                } else {
                    ToastUtils.toastShort(object.getString("message"));
                }
                break;
        }
    }

    /**
     * Holds the activity weakly, so replies that arrive after it is gone are dropped; onDestroy
     * clears any that are still queued.
     */
    private static class UIHndler extends Handler {
        WeakReference<CheckMobileActivity> activityRef;

        public UIHndler(CheckMobileActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CheckMobileActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }
}
