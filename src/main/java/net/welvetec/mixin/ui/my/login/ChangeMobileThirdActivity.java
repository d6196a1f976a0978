/*
 * Collects a new phone number and SMS code, then submits them as either the notification number in
 * the user settings or the account's bound number, depending on come_from. The send button
 * requests a captcha for the typed number and remembers that number in input_mobile. The confirm
 * button posts the remembered number with the code. Server replies come back through UIHndler on
 * the main thread and are dispatched by msg.what in handler(), which starts the countdown after a
 * code is sent and closes the page after a successful save.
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

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.CountDownTimerUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.MatcherUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;

import org.json.JSONException;

/**
 * 更换手机号最后一步：新手机号 + 验证码。
 * come_from "change_mobile_message"：修改电话/短信通知手机号（保存到用户设置 mobile）；
 * 其它（CheckMobileActivity 的 change_mobile / bind_mobile）：修改账号绑定的手机号
 */
public class ChangeMobileThirdActivity extends BaseActivity {
    @BindView(R.id.tv_mobile)
    TextView tv_mobile;
    @BindView(R.id.tv_country_no)
    TextView tv_country_no;
    @BindView(R.id.ed_phone_number)
    EditText ed_phone_number;
    @BindView(R.id.ed_code)
    EditText ed_code;
    @BindView(R.id.tv_countdown)
    TextView tv_countdown;
    @BindView(R.id.btn_sure)
    TextView btn_sure;

    /**
     * Read once in onCreate. Only the exact value "change_mobile_message" selects notification
     * mode; any other value, including empty, means the bound account number.
     */
    private String come_from = "";
    /**
     * Dialling code without "+". It stays 86 in notification mode because the country picker is
     * not opened there.
     */
    private String input_country = "86";
    /**
     * Set only when a code is requested, so confirm submits the number the code was sent to, even
     * if the field was edited afterwards.
     */
    private String input_mobile = "";
    private CountDownTimerUtils mCountDownTimerUtils;
    private Handler handler = new UIHndler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_mobile);
        come_from = LXUtils.getIntentString(getIntent(), "come_from");
        initTitle(isMessage() ? "修改通知手机号" : "绑定新手机号");
        // The shared layout also carries the masked-number line that CheckMobileActivity fills in;
        // this page hides it.
        tv_mobile.setVisibility(View.GONE);
        btn_sure.setText("确定");
        mCountDownTimerUtils = new CountDownTimerUtils(tv_countdown, R.color.color_text_2, R.color.color_red);
    }

    private boolean isMessage() {
        return "change_mobile_message".equals(come_from);
    }

    public void click(View view) {
        if (ClickUtils.isFastClick()) return;
        switch (view.getId()) {
            case R.id.tv_country_no:
                // 通知手机号只可绑定国内手机
                if (!isMessage()) {
                    startActivityForResult(new Intent(weak.get(), CountryChooseActivity.class), 8992);
                }
                break;
            case R.id.tv_countdown://发送验证码
                input_mobile = ed_phone_number.getText().toString().trim();
                if (!MatcherUtils.checkMobilePhone(input_mobile)) {
                    ToastUtils.toastShort("请输入正确的手机号");
                    return;
                }
                // The captcha purpose "change_mobile" is sent in both modes; the reply is handled
                // in the 2114 case.
                LxRequest.getInstance().sendCaptcha(weak.get(), handler, 1, input_country, input_mobile, "change_mobile", "");
                break;
            case R.id.btn_sure:
                String code = ed_code.getText().toString().trim();
                // An empty input_mobile means no code has been requested yet, so there is nothing
                // to submit.
                if (StringUtil.isNull(input_mobile)) {
                    ToastUtils.toastShort("请先获取验证码");
                    return;
                }
                if (StringUtil.isNull(code)) {
                    ToastUtils.toastShort("请输入验证码");
                    return;
                }
                saveRequest(code);
                break;
        }
    }

    private void saveRequest(String code) {
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("captcha", code);
            object.put("country", input_country);
            // Notification mode writes a type/value settings entry to the user-settings endpoint;
            // account mode sends the number as passport to the change-mobile endpoint.
            if (isMessage()) {
                object.put("type", "mobile");
                object.put("value", input_mobile);
            } else {
                object.put("passport", input_mobile);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = isMessage() ? WebUrl.USER_USER_SET_SET : WebUrl.USER_PROFILE_CHANGE_MOBILE;
        LxRequest.getInstance().request(weak.get(), url, object, handler, 2, true, "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 8992 pairs with the picker launch above; a cancelled pick leaves input_country
        // unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 8992 && data != null) {
            input_country = data.getStringExtra("country_no");
            tv_country_no.setText("+" + input_country + " | ");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCountDownTimerUtils.cancle();
        handler.removeCallbacksAndMessages(null);
    }

    private void handler(Message msg) {
        // Replies whose obj is not a fastjson JSONObject are dropped before any field is read.
        if (!(msg.obj instanceof JSONObject)) return;
        JSONObject object = (JSONObject) msg.obj;
        switch (msg.what) {
            case 2114://发送验证码
                ToastUtils.toastShort(object.getString("message"));
                if (object.getInteger("status") == 0) {
                    mCountDownTimerUtils.start();
                }
                break;
            case 2115://保存
                ToastUtils.toastShort(object.getString("message"));
                if (object.getInteger("status") == 0) {
                    // Only the account number is cached locally as bind_mobile, which
                    // CheckMobileActivity reads to decide whether a number is already bound.
                    if (!isMessage()) {
                        LxStorageUtils.setUserInfo(weak.get(), "bind_mobile", input_mobile);
                    }
                    finish();
                }
                break;
        }
    }

    /**
     * Holds the activity weakly, so a reply that arrives after the page is gone is dropped instead
     * of keeping the page alive; onDestroy also clears queued messages.
     */
    private static class UIHndler extends Handler {
        WeakReference<ChangeMobileThirdActivity> activityRef;

        public UIHndler(ChangeMobileThirdActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ChangeMobileThirdActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }
}
