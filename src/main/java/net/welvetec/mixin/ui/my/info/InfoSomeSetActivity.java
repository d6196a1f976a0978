/*
 * Lets the user edit one profile text field, either the nickname or the signature, picked by the
 * "title" intent extra, and submit it. initView reads the title and previous content, shows the
 * single-line or multi-line editor and records which field type is sent. Save, the back button and
 * the back key read the current text into input_value; save posts it, while goBack hands it with
 * the old content and the shared handler to LXUtils. Replies arrive as messages on that handler
 * and are routed to handler(Message), which shows the result, re-saves or finishes.
 */
package net.welvetec.mixin.ui.my.info;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.EditTextFormatUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoSomeSetActivity extends BaseActivity {

    /**
     * UIHndler holds only a weak reference to this activity, so queued messages do not keep it
     * alive; onDestroy also clears the queue.
     */
    private Handler handler = new UIHndler(this);
    private String title = "";
    /**
     * The value passed in by the caller, kept so goBack can compare it with the edited text.
     */
    private String content_last = "";
    /**
     * Sent as "type" in the save request; stays empty if the title matches neither case in
     * initView.
     */
    private String input_type = "";
    private String input_value = "";
    @BindView(R.id.ll_single)
    LinearLayout ll_single;
    @BindView(R.id.ed_content)
    EditText ed_content;
    @BindView(R.id.btn_left)
    ImageButton btn_left;
    @BindView(R.id.ll_multiple)
    RelativeLayout ll_multiple;
    @BindView(R.id.ed_multiple)
    EditText ed_multiple;
    @BindView(R.id.tv_input_size)
    TextView tv_input_size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_some_set);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if ("昵称".equals(title)){
            MobclickAgent.onPageStart("page_bianjinichengye");
        }else {
            MobclickAgent.onPageStart("page_bianjiqianmingye");
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if ("昵称".equals(title)){
            MobclickAgent.onPageEnd("page_bianjinichengye");
        }else {
            MobclickAgent.onPageEnd("page_bianjiqianmingye");
        }
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message, so no late reply reaches a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    private void initView(){
        title = getIntent().getStringExtra("title");
        content_last = getIntent().getStringExtra("content");
        // Only the two titles shown are handled; any other title leaves both layouts and
        // input_type untouched, though the save button and back handling are still set up below.
        switch (title) {
            case "昵称":
                setTitleText("编辑昵称");
                ll_single.setVisibility(View.VISIBLE);
                ll_multiple.setVisibility(View.GONE);
                ed_content.setHint(R.string.info_nickName);
                // The nickname editor uses a length filter of 10, while the signature editor below
                // uses 20.
                ed_content.setFilters(new InputFilter[]{new EditTextFormatUtils.LengthFilter(10)});
                input_type = "nickname";
                ed_content.setText(content_last);
                ViewUtils.setEdSelect(ed_content);
                break;
            case "个性签名":
                setTitleText("编辑签名");
                ll_single.setVisibility(View.GONE);
                ll_multiple.setVisibility(View.VISIBLE);
                if (StringUtil.isNotNull(content_last)){
                    ed_multiple.setText(content_last);
                }
                input_type = "signature";
                // The counter starts from the passed-in content, e.g. "x/20", before any typing.
                tv_input_size.setText(StringUtil.filterLen(content_last)+"/20");
                ed_multiple.setFilters(new InputFilter[]{new EditTextFormatUtils.LengthFilter(20)});
                ed_multiple.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The counter text is rebuilt from the editor contents after each change
                        // and only set when it differs, avoiding redundant updates.
                        String str = tv_input_size.getText().toString().trim();
                        String str1 = StringUtil.filterLen(s.toString())+"/20";
                        if (!str.equals(str1)){
                            tv_input_size.setText(str1);
                        }
                    }

                });
                ViewUtils.setEdSelect(ed_multiple);
                break;
        }
        // Saving is only triggered from this button; the back paths go through goBack instead.
        setRightButton("保存", R.color.color_red, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveInfo();
            }
        });
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rapid repeated taps are ignored so goBack does not run twice for one gesture.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                goBack();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 runs goBack once per press, not on auto-repeat. The back key is
        // consumed here; other keys are passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                goBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The field is chosen by title the same way as in saveInfo, so both paths read the editor that
     * initView made visible.
     */
    final void goBack(){
        if ("昵称".equals(title)){
            input_value = ed_content.getText().toString().trim();
        }else {
            input_value = ed_multiple.getText().toString().trim();
        }
        LXUtils.goBack(weak.get(), input_value, content_last, handler);
    }

    final void saveInfo() {
        if ("昵称".equals(title)){
            input_value = ed_content.getText().toString().trim();
        }else {
            input_value = ed_multiple.getText().toString().trim();
        }
        // Whitespace-only input is trimmed to empty above, so it is rejected here with a toast
        // built from the title.
        if (StringUtil.isNull(input_value)){
            ToastUtils.toastShort(title + "不能为空");
            return;
        }
        //提交
        JSONObject jsonMap = new JSONObject();
        // A JSONException here is only printed; the request below is still sent with whatever was
        // put.
        try {
            jsonMap.put("type", input_type);
            jsonMap.put("value", input_value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The shared handler is passed so the reply is delivered through UIHndler to
        // handler(Message).
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_PROFILE_MODIFY, jsonMap,
                handler, 1, true, "");
    }

    private static class UIHndler extends Handler {
        WeakReference<InfoSomeSetActivity> activityRef;

        public UIHndler(InfoSomeSetActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            InfoSomeSetActivity theActivity = activityRef.get();
            // The activity may already be collected, in which case the message is dropped.
            if (theActivity != null) {
                theActivity.handler(msg);
            }
        }
    }

    private void handler(Message msg){
        switch (msg.what){
            case 2114:
                // result of the profile modify request
                com.alibaba.fastjson.JSONObject body = (com.alibaba.fastjson.JSONObject) msg.obj;
                ToastUtils.toastShort(body.getString("message"));
                Integer status = body.getInteger("status");
                // Only status 0 closes the screen; any other status leaves the editor open after
                // showing the server message.
                if (status == 0){
                    finish();
                }
                break;
            // Code 2165 submits the current text again through saveInfo.
            case 2165:
                saveInfo();
                break;
            // Code 2163 closes the screen without saving.
            case 2163:
                finish();
                break;
            default:
        }
    }
}
