/*
 * Collects a dispatch order and posts it to the server. Category options arrive as a JSON string
 * in the "dispatch_cate" intent extra. Sex options come from JsonConstants.SEX, and both are
 * chosen with wheel pickers that write the picked key into input_kind or input_sex. The submit
 * button checks the category and content text, then CreateDispatch sends them with boss_id and
 * room_id. UIHndler passes the reply to handler(), which closes the screen on success and shows
 * the server message.
 */
package net.welvetec.mixin.ui.chatroom;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.bigkoo.pickerview.OptionsPickerView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.constants.JsonConstants;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.WheelPickerUtil;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.SoftKeyBoardListener;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateDispatchActivity extends BaseActivity {

    @BindView(R.id.ed_content)
    EditText ed_content;
    @BindView(R.id.tv_kind)
    TextView tv_kind;
    @BindView(R.id.tv_sex)
    TextView tv_sex;
    @BindView(R.id.tv_num_cur)
    TextView tv_num_cur;

    private OptionsPickerView pickerView_kind, pickerView_sex_2;

    /**
     * Picker keys sent in the request; input_sex stays an empty string if no sex is picked,
     * because submit does not check it.
     */
    String input_sex = "";
    String input_kind = "";
    private String input_content = "";
    private String input_boss_id = "";
    private String input_room_id = "";// 房间ID
    JSONArray list_dispatch_cate = new JSONArray();

    private Handler handler = new UIHndler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_dispatch);
        initView();
    }

    private void initView() {
        initTitle("派单");
        input_boss_id = getIntent().getStringExtra("boss_id");
        input_room_id = getIntent().getStringExtra("room_id");

        // A missing or malformed extra throws here and is only logged, leaving the category list
        // empty.
        try {
            list_dispatch_cate.addAll(JSONArray.parseArray(getIntent().getStringExtra("dispatch_cate")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (list_dispatch_cate != null) {
            pickerView_kind = WheelPickerUtil.get().onPickerView(weak.get(), "游戏品类", list_dispatch_cate, "title", new WheelPickerUtil.OnWheelSelectListener() {
                @Override
                public void onWheelSelect(int position) {// 滑动时获取到的Position
                    String value = list_dispatch_cate.getJSONObject(position).getString("title");
                    input_kind = list_dispatch_cate.getJSONObject(position).getString("name");

                    tv_kind.setText(value);
                }
            });
        }

        JSONArray array = JSONArray.parseArray(JsonConstants.SEX);
        pickerView_sex_2 = WheelPickerUtil.get().onPickerView(weak.get(), "选择性别", array, "value_show", new WheelPickerUtil.OnWheelSelectListener() {
            @Override
            public void onWheelSelect(int position) {// 滑动时获取到的Position
                String value = array.getJSONObject(position).getString("value_show");
                input_sex = array.getJSONObject(position).getString("key_get");

                tv_sex.setText(value);
            }
        });

        ed_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the trimmed text, so "  ab " shows 2, and skips setText when the count is
                // unchanged.
                String num_1 = tv_num_cur.getText().toString().trim();
                String num_2 = "" + s.toString().trim().length();
                if (!num_1.equals(num_2)) {
                    tv_num_cur.setText(num_2);
                }
            }
        });
    }

    /**
     * 点击事件
     *
     * @param view
     */
    public void click(View view) {
        switch (view.getId()) {
            case R.id.ll_select_kind: {// 选择游戏品类
                // Called before each picker is shown, with the base class's weak reference to this
                // activity.
                SoftKeyBoardListener.get().isSoftShowing(weak.get());
                WheelPickerUtil.get().onWheelShow(pickerView_kind);
            }
            break;
            case R.id.ll_select_sex: {// 选择性别
                SoftKeyBoardListener.get().isSoftShowing(weak.get());
                WheelPickerUtil.get().onWheelShow(pickerView_sex_2);
            }
            break;
            case R.id.btn_sure: {
                // Category and content are required; sex is not checked, so an empty value may be
                // sent.
                if (StringUtil.isNull(input_kind)) {
                    ToastUtils.toastShort("请选择派单品类");
                    return;
                }

                // Saved to the field because CreateDispatch reads input_content and not the
                // EditText.
                input_content = ed_content.getText().toString().trim();
                if (StringUtil.isNull(input_content)) {
                    ToastUtils.toastShort("请输入点单要求");
                    return;
                }

                CreateDispatch();
            }
            break;
        }
    }

    /**
     * 提交派单
     */
    public void CreateDispatch() {
        // Builds the body with org.json, while the reply is read as a fastjson object in
        // handler().
        JSONObject object = new JSONObject();
        try {
            object.put("name", input_kind);
            object.put("sex", input_sex);
            object.put("content", input_content);
            object.put("boss_id", input_boss_id);
            object.put("room_id", input_room_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The reply is delivered to this activity's handler and read in handler().
        LxRequest.getInstance().request(weak.get(), WebUrl.CHAT_ROOM_DISPATCH_ORDER, object, handler, 1, true, "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page statistics start here and end in onPause, so the two must stay paired.
        MobclickAgent.onPageStart("page_paidanshezhiye"); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_paidanshezhiye");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SoftKeyBoardListener.get().release();
        // Drops pending replies so that handler() does not run after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    private static class UIHndler extends Handler {

        WeakReference<CreateDispatchActivity> activityRef;

        // WeakReference to avoid memory leak.
        public UIHndler(CreateDispatchActivity activity) {
            // Uses the looper of the creating thread, which is the main thread because the field
            // is set during construction.
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CreateDispatchActivity activity = activityRef.get();

            if (activity != null) {
                activity.handler(msg);
            }
        }
    }

    private void handler(Message _msg) {
        switch (_msg.what) {
            // A status of 0 closes the screen; the server message is shown in either case.
            case 2114: {
                com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) _msg.obj;
                int status = jsonObject.getInteger("status");
                if (status == 0) {
                    this.finish();
                }
                ToastUtils.toastShort(jsonObject.getString("message"));
            }
            break;
        }
    }
}
