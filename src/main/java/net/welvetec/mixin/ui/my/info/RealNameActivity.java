/*
 * Collects an ID number and a real name, checks that neither is blank, and posts them as the JSON
 * fields "chid" and "truename" to WebUrl.USER_APPROVE_CHILD through LxRequest. The reply arrives
 * as a Message on UIHndler, which passes it to the private handler(Message). That method toasts
 * the reply's message and closes the screen when the status is 0. Page start and end are reported
 * to MobclickAgent on resume and pause.
 */
package net.welvetec.mixin.ui.my.info;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameActivity extends BaseActivity {
    @BindView(R.id.btn_sure)
    Button btn_sure;
    @BindView(R.id.tv_title_down)
    TextView tv_title_down;
    @BindView(R.id.ed_id_card_name)
    EditText ed_id_card_name;
    @BindView(R.id.ed_id_card_no)
    EditText ed_id_card_no;
    /**
     * Holds the last trimmed inputs. upLoadRequest overwrites both on every attempt, before any
     * validation.
     */
    private String input_id_no="";
    private String input_id_name="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name);
        initView();
    }

    private void initView() {
        a("");
        tv_title_down.setText("实名认证");
    }

    public void click(View v) {
        switch (v.getId()){
            case R.id.btn_sure:
                upLoadRequest();
                break;
        }
    }


    /**
     * Trims both fields, then stops at the first one StringUtil.isNull rejects and shows a toast
     * for it. The ID number is checked first, so with both fields empty only the ID-number prompt
     * appears and nothing is sent.
     */
    public void upLoadRequest(){
        input_id_no = ed_id_card_no.getText().toString().trim();
        input_id_name = ed_id_card_name.getText().toString().trim();
        if (StringUtil.isNull(input_id_no)) {
            ToastUtils.toastShort("请填写身份证号");
            return;
        }
        if (StringUtil.isNull(input_id_name)) {
            ToastUtils.toastShort("请填写真实姓名");
            return;
        }
        JSONObject object = new JSONObject();
        // A JSONException is only printed here, and the request is still sent with whatever fields
        // were set.
        try {
            object.put("chid", input_id_no);
            object.put("truename", input_id_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(this, WebUrl.USER_APPROVE_CHILD, object, handler, 4, true, "");
    }

    private void handler(Message msg) {
        switch (msg.what) {
            // For a 2117 reply the message text is toasted whatever the status. Only status 0
            // finishes the activity, so a rejected submission leaves the form open for correction.
            case 2117:
                com.alibaba.fastjson.JSONObject result = (com.alibaba.fastjson.JSONObject) msg.obj;
                ToastUtils.toastShort(result.getString("message"));
                if(result.getInteger("status")==0){
                    finish();
                }
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_renzhengye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_renzhengye");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued replies so that none is delivered to the activity after it is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
    /**
     * Field initializers run at construction, before onCreate, so this handler exists before any
     * request can pass it to LxRequest.
     */
    private Handler handler = new UIHndler(this);

    /**
     * Static, and holds only a weak reference, so queued messages do not keep a finished activity
     * reachable. A message that arrives after the activity has been collected is ignored.
     */
    private static class UIHndler extends Handler {
        WeakReference<RealNameActivity> activityRef;
        public UIHndler(RealNameActivity activity) {
            this.activityRef = new WeakReference<RealNameActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RealNameActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }
}
