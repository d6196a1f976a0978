/*
 * Lets the user edit a chat room's name, announcement, welcome message, match type, lock state and
 * password, then sends them to the server to create the user's own room or update an existing one.
 * Starting values come from the launching Intent. The three text fields are edited in
 * RoomNameEditorActivity, and their results come back as EventBus events. Submitting builds a JSON
 * body and posts it through LxRequest. The reply arrives on the weakly-held UIHndler, which either
 * finishes the screen, joins the new room, or opens GoldRealNameActivity.
 */
package net.welvetec.mixin.ui.chatroom;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.OptionsPickerView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.PopupPassword;
import net.welvetec.mixin.dialog.WheelPickerUtil;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.my.gold_apply.GoldRealNameActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JoinRoomUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.Logs;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * 描    述: 编辑房间
 */
public class RoomEditorActivity extends BaseActivity {

    /**
     * Passed to MobclickAgent.onPageStart and onPageEnd so analytics measure time spent on this
     * page.
     */
    private final String PAGE_NAME = "page_bianjifangjianye";

    @BindView(R.id.tv_room_title)
    TextView tv_room_title;

    @BindView(R.id.tv_room_announce)
    TextView tv_room_announce;

    @BindView(R.id.tv_room_welcome)
    TextView tv_room_welcome;

    @BindView(R.id.ll_match_type)
    LinearLayout ll_match_type;

    @BindView(R.id.ll_room_password)
    LinearLayout ll_room_password;

    @BindView(R.id.tv_match_type)
    TextView tv_match_type;

    @BindView(R.id.iv_lockup_open)
    ImageView iv_lockup_open;

    @BindView(R.id.iv_lockup_close)
    ImageView iv_lockup_close;

    @BindView(R.id.tv_room_password)
    TextView tv_room_password;

    /**
     * Built once in initView from list_match_type and shown each time the match-type row is
     * tapped.
     */
    private OptionsPickerView pickerView_match_type;

    /**
     * Overwritten from the Intent in onCreate; the response handler compares it with "修改房间" to
     * decide between simply finishing and joining the room.
     */
    private String bar_title = "编辑房间";
    private String chat_type = "";
    private String come_from = "";
    private int id;
    private String title = "";
    private String announce = "";
    private String welcome = "";
    /**
     * "Y" means the room is locked, and any other value means unlocked; both the lock icons and
     * int_lock are derived from it.
     */
    private String is_lock = "";
    String password = "";
    /**
     * Numeric lock flag sent to the server as is_lock (1 locked, 0 unlocked); btn_sure recomputes
     * it from is_lock just before sending.
     */
    private int int_lock = 0;

    /**
     * Holds "match", "pk" or ""; it is sent as sub_type only when an existing room is edited.
     */
    String input_room_type;
    JSONArray list_match_type = new JSONArray();

    /**
     * Appends a {key, title} entry, so list indices follow call order: 0 is "match" and 1 is "pk".
     */
    private  void addMatchType(String key, String title) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("key", key);
        jsonObject.put("title", title);
        list_match_type.add(jsonObject);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_editor);
        //初始化数据

        bar_title = LXUtils.getIntentString(getIntent(), "bar_title");

        chat_type = LXUtils.getIntentString(getIntent(), "chat_type");
        come_from = LXUtils.getIntentString(getIntent(), "come_from");
        // Room being edited; after a successful request it is replaced by the room_id the server
        // returns.
        id = LXUtils.getIntentInteger(getIntent(), "id");
        title = LXUtils.getIntentString(getIntent(), "title");
        announce = LXUtils.getIntentString(getIntent(), "announce");
        welcome = LXUtils.getIntentString(getIntent(), "welcome");
        is_lock = LXUtils.getIntentString(getIntent(), "is_lock");
        password = LXUtils.getIntentString(getIntent(), "password");

        // Must run before initView, because the picker created there reads list_match_type.
        addMatchType("match", "配对");
        addMatchType("pk", "团战PK");

        initView();

        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


        // When creating the user's own room, the Intent title is replaced after initView by the
        // stored nickname plus "个人房", in both the field and the view.
        if ("create_self_room".equals(come_from) || "create_self_room_im".equals(come_from)) {
            title = LxStorageUtils.getUserInfo(weak.get(), "nickname") + "个人房";
            tv_room_title.setText(title);
        }

    }

    /**
     * Fills every view from the fields read in onCreate, so those fields must be set before this
     * is called.
     */
    private void initView() {
        //修改为沉浸式状态栏
        StatusBarUtil.setWhiteStatus(this);

        //初始化标题
        setTitleBar("编辑房间");

        //房间类型
        if ("match".equals(chat_type)) {
            ll_match_type.setVisibility(View.VISIBLE);
            tv_match_type.setText("配对");
            input_room_type = "match";
        } else if ("pk".equals(chat_type)) {
            ll_match_type.setVisibility(View.VISIBLE);
            tv_match_type.setText("团战PK");
            input_room_type = "pk";
        } else {
            ll_match_type.setVisibility(View.GONE);
            input_room_type = "";
        }

        //初始化
        tv_room_title.setText(title);
        tv_room_announce.setText(announce);
        tv_room_welcome.setText(welcome);
        tv_room_password.setText(password);

        setLockupView();

        //初始化
        pickerView_match_type = WheelPickerUtil.get().onPickerView(weak.get(), "玩法类型", list_match_type, "title", new WheelPickerUtil.OnWheelSelectListener() {
            @Override
            public void onWheelSelect(int i) {

                JSONObject jsonObject = JsonUtils.getJsonObject(list_match_type, i);
                tv_match_type.setText(JsonUtils.getJsonString(jsonObject, "title"));
                input_room_type = JsonUtils.getJsonString(jsonObject, "key");

            }
        });

    }

    /**
     * Exactly one lock icon is visible at a time; iv_lockup_open shows while is_lock is "Y", and
     * tapping the visible icon switches to the other state.
     */
    private void setLockupView() {
        if ("Y".equals(is_lock)) {
            iv_lockup_open.setVisibility(View.VISIBLE);
            iv_lockup_close.setVisibility(View.GONE);
        } else {
            iv_lockup_open.setVisibility(View.GONE);
            iv_lockup_close.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Every branch first calls ClickUtils.isFastClick and ignores the tap when it returns true, so
     * double taps do not launch editors or requests twice.
     */
    @OnClick(value = {R.id.btn_left, R.id.btn_sure, R.id.ll_room_title, R.id.ll_room_announce, R.id.ll_room_welcome, R.id.ll_match_type, R.id.iv_lockup_open, R.id.iv_lockup_close, R.id.ll_room_password})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                if (ClickUtils.isFastClick()) return;
                // Only the welcome message is required; it is checked on the displayed text after
                // trimming, so a text of spaces only is rejected.
                if (StringUtil.isNull(tv_room_welcome.getText().toString().trim())) {
                    ToastUtils.toastShort("请输入进房欢迎语");
                    return;
                }
                int_lock = "Y".equals(is_lock) ? 1 : 0;
                sendRoomEditor();
                break;
            case R.id.btn_left:
                if (ClickUtils.isFastClick()) return;
                finish();
                break;
            case R.id.ll_room_title:
                if (ClickUtils.isFastClick()) return;
                // The "type" extra is echoed back as the IEvent type ("room_title",
                // "room_announce" or "room_welcome"), which onEvent uses to pick the field to
                // update.
                startEditor(RoomNameEditorActivity.class, "type", "room_title", "title", "房间名称", "data", title);
                break;
            case R.id.ll_room_announce:
                if (ClickUtils.isFastClick()) return;
                startEditor(RoomNameEditorActivity.class, "type", "room_announce", "title", "公告", "data", announce);
                break;
            case R.id.ll_room_welcome:
                if (ClickUtils.isFastClick()) return;
                startEditor(RoomNameEditorActivity.class, "type", "room_welcome", "title", "进房欢迎语", "data", welcome);
                break;
            case R.id.ll_match_type:
                if (ClickUtils.isFastClick()) return;
                WheelPickerUtil.get().onWheelShow(pickerView_match_type);
                break;
            case R.id.iv_lockup_open:
                if (ClickUtils.isFastClick()) return;
                is_lock = "N";
                int_lock = 0;
                setLockupView();
                break;
            case R.id.iv_lockup_close:
                if (ClickUtils.isFastClick()) return;
                is_lock = "Y";
                int_lock = 1;
                setLockupView();
                break;
            case R.id.ll_room_password:
                if (ClickUtils.isFastClick()) return;
                // Opens the password popup in "set" mode; the completed password replaces both the
                // field and the displayed text.
                PopupPassword menu_more = new PopupPassword(weak.get(), "set");
                menu_more.show();
                menu_more.setOnSelectionListener(new PopupPassword.OnSelectionListener() {
                    @Override
                    public void onComplete(String password) {
                        RoomEditorActivity.this.password = password;
                        tv_room_password.setText(password);
                    }
                });
                break;
        }
    }

    /**
     * Runs on the main thread because it touches views. Each event, whatever its type, is also
     * passed to onFloatEvent and onMatchEvent after the three room-field cases.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        if (event.getType().equals("room_title")) {
            title = (String) event.getObject();
            tv_room_title.setText(title);
        } else if (event.getType().equals("room_announce")) {
            announce = (String) event.getObject();
            tv_room_announce.setText(announce);
        } else if (event.getType().equals("room_welcome")) {
            welcome = (String) event.getObject();
            tv_room_welcome.setText(welcome);
        }
        onFloatEvent(event);
        onMatchEvent(event);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PAGE_NAME);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PAGE_NAME);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering and clearing the handler's queue stop events and network replies from
        // reaching the activity after it is destroyed.
        super.onDestroy();
        //解绑EventBus
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    //网络请求
    private Handler handler = new UIHndler(this);

    /**
     * Static and holding only a WeakReference, so pending messages do not keep a finished activity
     * in memory; messages that arrive after the activity is collected are dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<RoomEditorActivity> activityRef;

        public UIHndler(RoomEditorActivity activity) {
            activityRef = new WeakReference<RoomEditorActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RoomEditorActivity activity = activityRef.get();
            if (activity != null)
                activity.handler(msg);
        }
    }

    /**
     * Sends the current field values. The result arrives later as a Message on handler and is
     * processed by handler(Message).
     */
    public void sendRoomEditor() {
        org.json.JSONObject jsonObject = new org.json.JSONObject();

        try {
            jsonObject.put("title", title);
            jsonObject.put("announce", announce);
            jsonObject.put("welcome_message", welcome);
            jsonObject.put("is_lock", int_lock);
            jsonObject.put("password", password);
            // Creating a room sends action "create_self" with no id or sub_type; editing sends the
            // room id and the chosen sub_type instead.
            if ("create_self_room".equals(come_from) || "create_self_room_im".equals(come_from)) {
                jsonObject.put("action", "create_self");
            } else {
                jsonObject.put("id", id);
                jsonObject.put("sub_type", input_room_type);

            }
        } catch (JSONException e) {
            // If a put fails, the trace is printed and the request is still sent with the fields
            // added up to that point.
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.CHAT_ROOM_ESTABLISH, jsonObject, handler, 1, true, "");

    }

    private void handler(Message msg) {
        // Only what == 2114 is handled; its obj is a fastjson object carrying status, message and
        // data, and any other message is ignored.
        switch (msg.what) {
            case 2114:
                JSONObject jsonObject = (JSONObject) msg.obj;
                // The server message is shown as a toast before the status is checked, so it
                // appears for success and failure alike.
                ToastUtils.toastShort(jsonObject.getString("message"));
                if (jsonObject.getInteger("status") == 0) {
                    Logs.tag("come_from=" + come_from);
                    // The returned room_id replaces id so that the join calls below target the
                    // room the server just created or saved.
                    id = JsonUtils.getJsonInteger(JsonUtils.getJsonObject(jsonObject, "data"), "room_id");

                    EventBus.getDefault().post(new IEvent("refresh_chat", ""));
                    EventBus.getDefault().post(new IEvent("refresh_room", ""));

                    // When bar_title is "修改房间", the screen only closes; otherwise the flow
                    // continues with joining the room.
                    if ("修改房间".equals(bar_title)) {
                        finish();
                    } else {
                        if ("create_self_room_im".equals(come_from)) {
                            // In the IM variant the join is left to whichever subscriber handles
                            // "event_jump_self_room_im", which receives the room id.
                            EventBus.getDefault().post(new IEvent("event_jump_self_room_im", id));
                            finish();
                        } else {
                            //跳入房间
                            if ("Y".equals(is_lock)) {
                                // A locked room is joined with mode "menu_pwd" and the password
                                // just set; an unlocked room is joined with "menu" and an empty
                                // object. In both cases the activity finishes only from the join
                                // callback.
                                JSONObject jsonObjectRoom = new JSONObject();
                                jsonObjectRoom.put("password", password);
                                LXApplication.getInstance().setOnGotoRoom(false);
                                JoinRoomUtils.get().toJoinRoom(weak.get(), "menu_pwd", id + "", jsonObjectRoom, new JoinRoomUtils.Callback() {
                                    @Override
                                    public void onCallback(Object object) {
                                        finish();
                                    }
                                });
                            } else {
                                LXApplication.getInstance().setOnGotoRoom(false);
                                JoinRoomUtils.get().toJoinRoom(weak.get(), "menu", id + "", new JSONObject(), new JoinRoomUtils.Callback() {
                                    @Override
                                    public void onCallback(Object object) {
                                        finish();
                                    }
                                });
                            }
                        }
                    }
                } else if (jsonObject.getInteger("status") == 101004) {
                    // Status 101004 opens GoldRealNameActivity with card_type "card" and leaves
                    // this screen open so the user can submit again afterwards.
                    Intent intent = new Intent(weak.get(), GoldRealNameActivity.class);
                    intent.putExtra("card_type", "card");
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
}
