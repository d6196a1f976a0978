/*
 * Shows a dialog-style screen for creating a team. onCreate reads a room id and two optional JSON
 * arrays, one of team types and one of member counts, from the launching intent. initView then
 * hides each picker row whose array is empty, or builds a wheel picker for it. Picking from a
 * wheel stores an id into input_tag or a number into input_num. The name box is capped at 30 and
 * shows a live count, and the bottom spacer is resized while the soft keyboard is up. The confirm
 * button runs three checks in order and, if all pass, sends the request; the reply reaches handler
 * through UIHndler, which posts a create_team event carrying the new id and closes the screen.
 */
package net.welvetec.mixin.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.bigkoo.pickerview.OptionsPickerView;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.EditTextFormatUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.ParamsUtils;
import net.welvetec.mixin.utils.SoftKeyBoardListener;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建车队
 */
public class PopupCreateTeam extends BaseActivity{

    @BindView(R.id.ll_team_type)
    LinearLayout ll_team_type;
    @BindView(R.id.tv_team_type)
    TextView tv_team_type;
    @BindView(R.id.ll_team_num)
    LinearLayout ll_team_num;
    @BindView(R.id.tv_team_num)
    TextView tv_team_num;
    @BindView(R.id.ed_team_name)
    EditText ed_team_name;
    @BindView(R.id.tv_input_size)
    TextView tv_input_size;
    @BindView(R.id.bottom)
    View bottom;
    /**
     * Receives the request reply; UIHndler holds this activity only through a weak reference.
     */
    private Handler handler = new UIHndler(this);
    private OptionsPickerView pickerView_types;
    private OptionsPickerView pickerView_members;
    private String input_room_id="";
    /**
     * Both lists default to empty so initView's size checks still work when the intent carries no
     * types or members.
     */
    private JSONArray list_types = new JSONArray();
    private JSONArray list_members = new JSONArray();
    /**
     * Stays 0 until a type is picked; checkType treats 0 as nothing picked, and input_num follows
     * the same rule in checkNum.
     */
    int input_tag;//车队类型标识
    int input_num;//选择成员数量
    private String input_name = "";//车队昵称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.popup_create_team);
        ButterKnife.bind(this);
        // The intent values must be parsed before initView, which uses the two arrays to decide
        // each row's visibility and to build its picker.
        input_room_id = LXUtils.getIntentString(getIntent(), "room_id");
        String types = LXUtils.getIntentString(getIntent(), "types");
        String members = LXUtils.getIntentString(getIntent(), "members");
        if(StringUtil.isNotNull(types)){
            list_types = JsonUtils.parseJsonArray(types);
        }
        if(StringUtil.isNotNull(members)){
            list_members = JsonUtils.parseJsonArray(members);
        }
        initView();
    }

    private void initView() {
        if(list_types.size()==0){
            ll_team_type.setVisibility(View.GONE);
        }else{
            ll_team_type.setVisibility(View.VISIBLE);
            initTypes(list_types);
        }
        if(list_members.size()==0){
            ll_team_num.setVisibility(View.GONE);
        }else{
            ll_team_num.setVisibility(View.VISIBLE);
            initMembers(list_members);
        }

        String str = ed_team_name.getText().toString();
        // The cursor stays hidden until the keyboard opens; keyBoardShow turns it on and
        // keyBoardHide turns it off again.
        ed_team_name.setCursorVisible(false);
        tv_input_size.setText(StringUtil.filterLen(str) + "/30");
        // 设置文本框长度
        ed_team_name.setFilters(new InputFilter[]{new EditTextFormatUtils.LengthFilter(30)});
        // 监听文本变化
        ed_team_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String old_len = tv_input_size.getText().toString().trim();
                String new_len = StringUtil.filterLen(s.toString())+"/30";
                // Calls setText only when the counter text really changes, which avoids a
                // redundant update on edits that leave the measured length the same.
                if(!old_len.equals(new_len)){
                    tv_input_size.setText(new_len);
                }
            }
        });

        SoftKeyBoardListener.get().setListener(weak.get(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int keyBoardHeight) {
                int content_height = ViewUtils.dp2px(weak.get(),333.0F);//窗口高度
                int window_height = LXApplication.getInstance().height;//屏幕高
                int window_top_margin = ViewUtils.dp2px(weak.get(),104.0F);//头部
                // Worked example at 3px per dp with a 1920px screen: the content is 999px and the
                // top is 312px, so the bottom is (1920-999)/2+312 = 460+312 = 772. A 900px
                // keyboard then passes 900-772 = 128 for the spacer, and any keyboard of 772px or
                // less passes 0.
                int window_bottom_max = (window_height-content_height)/2+window_top_margin;//最低高度
                if(window_bottom_max < keyBoardHeight){
                    ParamsUtils.get().layoutParams(bottom,1,keyBoardHeight-window_bottom_max);
                }else{
                    ParamsUtils.get().layoutParams(bottom,1,0);
                }
                ed_team_name.setCursorVisible(true);
                ed_team_name.setHint("");
                String editTextStr = ed_team_name.getText().toString().trim();
                if (StringUtil.isNotNull(editTextStr)) {
                    // Puts the cursor at the end of the trimmed text, clamped to 30, the most the
                    // length filter admits. A 12-character name puts it at 12, and trailing spaces
                    // are left after the cursor.
                    ed_team_name.setSelection(editTextStr.length() <= 30 ? editTextStr.length() : 30);
                }
            }
            @Override
            public void keyBoardHide(int keyBoardHeight) {
                // Undoes keyBoardShow: the spacer goes back to 0, the cursor is hidden and the
                // hint is restored.
                ParamsUtils.get().layoutParams(bottom,1,0);
                ed_team_name.setCursorVisible(false);
                ed_team_name.setHint("请输入车队名称");
            }
        });
    }

    /**
     * The content area is bound here but matches no case, so a tap on it does nothing and does not
     * reach the dismiss case.
     */
    @OnClick({R.id.click_to_dismiss, R.id.content, R.id.ll_team_type, R.id.ll_team_num, R.id.tv_sure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.click_to_dismiss:
                finish();
                break;
            case R.id.ll_team_type:
                if (ClickUtils.isFastClick()) {return;}
                // The keyboard is hidden before the wheel opens so that the wheel is not covered.
                SoftKeyBoardListener.get().hintKbTwo(weak.get());
                WheelPickerUtil.get().onWheelShow(pickerView_types);
                break;
            case R.id.ll_team_num:
                if (ClickUtils.isFastClick()) {return;}
                SoftKeyBoardListener.get().hintKbTwo(weak.get());
                WheelPickerUtil.get().onWheelShow(pickerView_members);
                break;
            case R.id.tv_sure:
                if (ClickUtils.isFastClick()) {return;}
                // The name is trimmed before it is checked and sent, so leading and trailing
                // spaces never count toward the minimum.
                input_name = ed_team_name.getText().toString().trim();
                // The checks short-circuit in the order type, count, name, so only the first
                // failing check shows its toast.
                if (checkType() || checkNum()
                        || checkName()) {
                    return;
                }
                sendRequest();
                break;
            default:
                break;
        }
    }

    /**
     * 验证类型
     */
    private boolean checkType(){
        // A type is required only when the intent supplied types; with an empty list the row is
        // hidden and this check passes.
        if(list_types.size()>0){
            if(input_tag==0){
                ToastUtils.toastShort("请选择车队类型");
                return true;
            }
        }
        return false;
    }

    /**
     * 验证人数
     */
    private boolean checkNum(){
        if(list_members.size()>0){
            if(input_num==0){
                ToastUtils.toastShort("请选择车队人数");
                return true;
            }
        }
        return false;
    }

    /**
     * 验证车队名称
     */
    private boolean checkName(){
        if(StringUtil.isNull(input_name)){
            ToastUtils.toastShort("请输入车队名称");
            return true;
        }

        // Names shorter than 5 as measured by filterLen are rejected here; the upper bound of 30
        // is enforced by the input filter.
        if(StringUtil.filterLen(input_name) < 5){
            ToastUtils.toastShort("房间名称需在 5-30 字之间");
            return true;
        }
        return false;
    }

    /**
     * Builds the type wheel, labelling each item by its title. Picking position p copies item p's
     * id into input_tag and shows its title in the row.
     */
    private void initTypes(JSONArray list) {
        pickerView_types = WheelPickerUtil.get().onPickerView(weak.get(), "车队类型", list, "title", new WheelPickerUtil.OnWheelSelectListener() {
            @Override
            public void onWheelSelect(int position) {
                com.alibaba.fastjson.JSONObject json = JsonUtils.getJsonObject(list, position);
                String title = JsonUtils.getJsonString(json, "title");
                input_tag = JsonUtils.getJsonInteger(json, "id");
                tv_team_type.setText(title);
            }
        });
    }

    /**
     * Works like initTypes but copies the picked item's number into input_num.
     */
    private void initMembers(JSONArray list) {
        pickerView_members = WheelPickerUtil.get().onPickerView(weak.get(), "车队人数", list, "title", new WheelPickerUtil.OnWheelSelectListener() {
            @Override
            public void onWheelSelect(int position) {
                com.alibaba.fastjson.JSONObject json = JsonUtils.getJsonObject(list, position);
                String title = JsonUtils.getJsonString(json, "title");
                input_num = JsonUtils.getJsonInteger(json, "number");
                tv_team_num.setText(title);
            }
        });
    }

    /**
     * 创建车队请求
     */
    public void sendRequest() {
        JSONObject params = new JSONObject();
        try {
            params.put("room_id", input_room_id);
            params.put("tag_id", input_tag);
            params.put("count", input_num);
            params.put("note", input_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result comes back through handler and ends up in handler(Message).
        LxRequest.getInstance().request(weak.get(), WebUrl.CHAT_CAR_ESTABLISH, params, handler, 1, true,"");
    }

    /**
     * Being static, it holds no implicit reference to the activity, so a reply that arrives after
     * the activity has been collected is simply dropped.
     */
    private static class UIHndler extends Handler {

        WeakReference<PopupCreateTeam> teamRef;

        public UIHndler(PopupCreateTeam activity) {
            teamRef = new WeakReference<PopupCreateTeam>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PopupCreateTeam mTeam = teamRef.get();
            if (mTeam != null) {
                mTeam.handler(msg);
            }
        }
    }

    private void handler(Message msg){
        // Only messages whose what is 2114 are acted on; all others are ignored.
        if (msg.what == 2114) {
            com.alibaba.fastjson.JSONObject json = (com.alibaba.fastjson.JSONObject) msg.obj;
            int status = json.getInteger("status");
            // Status 0 is success: the new team's id is read from data.id, broadcast as a
            // create_team event, and the screen closes. Any other status shows the message from
            // the reply as a toast.
            if (status == 0) {
                com.alibaba.fastjson.JSONObject data = JsonUtils.getJsonObject(json, "data");
                int id = JsonUtils.getJsonInteger(data, "id");
                //发送创建车队信息
                EventBus.getDefault().post(new IEvent("create_team", id));
                finish();
            } else {
                ToastUtils.toastShort(json.getString("message"));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the keyboard listener and drops queued messages so that no reply is handled
        // after destruction.
        SoftKeyBoardListener.get().release();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled here, closing the screen through finish; repeats
        // generated by holding the key are not.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit animation with no animation for the screen below and a
        // fade-out for this one.
        overridePendingTransition(0,android.R.anim.fade_out);
    }

}
