/*
 * Lets the user set a new password after verification, sending it together with the code from the
 * "validate_captcha" extra. The two password fields are compared in two places: on leaving the
 * confirm field, which only shows a toast, and on pressing the reset button, which sends only when
 * they match. The reply reaches handler(Message) through the weakly referencing UIHndler, where
 * the server message is always shown and status 0 closes the screen.
 */
package net.welvetec.mixin.ui.my.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends BaseActivity {


    @BindView(R.id.ed_reset_password)
    EditText ed_reset_password;
    @BindView(R.id.ed_reset_password_again)
    EditText ed_reset_password_again;

    /**
     * Read once in initView and sent as "verify_code" in the reset request.
     */
    private String input_validate_captcha = "";
    String input_password = "";
    String input_password_again = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_reset);
        initView();
    }

    private void initView() {
        initTitle("重置密码");
        try {
            input_validate_captcha = getIntent().
                    getStringExtra("validate_captcha");

        } catch (Exception e) {
            e.printStackTrace();
        }

        ed_reset_password_again.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus gain snapshots the first field and focus loss compares. Example: "abc" and
                // "abd" trigger the toast but block nothing, while " abc" and "abc" match after
                // trim.
                if (hasFocus){
                    input_password = ed_reset_password.getText().toString().trim();
                }else {
                    input_password_again = ed_reset_password_again.getText().toString().trim();

                    if (!input_password.equals(input_password_again)) {
                        ToastUtils.toastShort("两次密码输入不一致，请重新填写");
                    }
                }
            }
        });
    }

    public void click(View view) {
        switch (view.getId()) {
            case R.id.btn_reset_password:
                //判断两次密码输入是否一致

                input_password = ed_reset_password.getText().toString().trim();
                input_password_again = ed_reset_password_again.getText().toString().trim();

                if (input_password.equals(input_password_again)) {
                    resetPasswordRequest();
                } else {
                    ToastUtils.toastShort("两次密码输入不一致，请重新填写");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued messages so a late reply is not handled after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    private void resetPasswordRequest() {
        JSONObject body = new JSONObject();
        try {
            // Password is sent as typed after trimming, with no length rules in this class.
            body.put("verify_code", input_validate_captcha);
            body.put("password", input_password);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.PAM_AUTH_RESET_PASSWORD, body, handler, 1, true, "");
    }


    /**
     * The server message is toasted on success and failure alike; only status 0 finishes the
     * activity.
     */
    private void handler(Message msg) {
        switch (msg.what) {
            case 2114:
                com.alibaba.fastjson.JSONObject jsonResult = (com.alibaba.fastjson.JSONObject) msg.obj;
                int code = jsonResult.getInteger("status");
                String message = jsonResult.getString("message");
                ToastUtils.toastShort(message);
                if (0 == code) {
                	finish();
                }
                break;
        }
    }

    private Handler handler = new UIHndler(this);

    /**
     * Holds the activity weakly so a pending reply does not keep it alive; messages are dropped
     * once it is gone.
     */
    private static class UIHndler extends Handler {
        WeakReference<ResetPasswordActivity> activityRef;

        public UIHndler(ResetPasswordActivity entity) {
            activityRef = new WeakReference<>(entity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ResetPasswordActivity entity = activityRef.get();
            if (entity != null) {
                entity.handler(msg);
            }
        }
    }


}
