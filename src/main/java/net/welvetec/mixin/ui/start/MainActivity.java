/*
 * Hosts the bottom-tab fragments, swapping them by hiding the current one and showing or adding
 * the target. Home and message fragments are built in onCreate, chat room and moments on first
 * use, and the "my" fragment only when user info arrives. Intent extras are routed by
 * jumpInterface on creation and on every new intent. EventBus events drive the back-to-top
 * buttons, closing on logout and refreshing user info. The version check and user-info requests
 * reply through a weak-reference handler, and a successful user-info reply saves the data and
 * replaces the "my" fragment, showing it if the user tapped that tab while it was loading.
 */
package net.welvetec.mixin.ui.start;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.DialogUpdata;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.chatroom.ChatRoomBaseActivity;
import net.welvetec.mixin.ui.main.FragmentChatRoom;
import net.welvetec.mixin.ui.main.FragmentHome;
import net.welvetec.mixin.ui.main.FragmentMessage;
import net.welvetec.mixin.ui.main.FragmentMoments;
import net.welvetec.mixin.ui.my.fragment.FragmentInfo;
import net.welvetec.mixin.ui.my.info.InfoActivity;
import net.welvetec.mixin.utils.FloatUtils;
import net.welvetec.mixin.utils.JoinRoomUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.MatchUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.TouristUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * 登录后的主页面：底部四个标签（首页、动态、消息、我的），首页标签也可以显示聊天室列表（extra type "chat"）。
 * extra "type"：go_home 首页、chat 聊天室、moments 动态、msg 消息；"action"、"id" 为推送或唤醒带来的跳转（同广告跳转）。
 * 列表滚动超过一屏时，首页、动态的标签换成“回到顶部”。同时负责房间悬浮窗、匹配悬浮窗的初始化和升级检查。
 */
public class MainActivity extends BaseActivity {

    LinearLayout ll_tab_group;
    LottieAnimationView lav_tab_main;
    LottieAnimationView lav_tab_moments;
    LottieAnimationView lav_tab_message;
    LottieAnimationView lav_tab_my;
    LottieAnimationView lav_top_main;
    LottieAnimationView lav_top_moments;
    TextView tv_un_read_count;

    /**
     * Static so at most one update dialog exists across instances. It is cleared through
     * dismissDialog, and while it is set no new dialog is opened.
     */
    private static DialogUpdata dialogUpdata;

    private FragmentHome fragmentHome;
    private FragmentChatRoom fragmentChatRoom;
    private FragmentMoments fragmentMoments;
    private FragmentMessage fragmentMessage;
    private FragmentInfo fragmentInfo;
    private Fragment current;
    /**
     * Holds the last name passed to showTab, which can be "chat" even though the home tab icon is
     * highlighted.
     */
    private String tab = "";
    /**
     * Both back-to-top flags are set by events from the home and moments lists, and take effect
     * only while their own tab is current.
     */
    private boolean home_back_top = false;
    private boolean moments_back_top = false;
    /**
     * Set when "my" is tapped before user info has loaded, so setMyFragment opens that tab once
     * the data arrives.
     */
    private boolean show_my_after_load = false;

    private Handler handler = new UIHndler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fragmentHome = new FragmentHome();
        fragmentMessage = new FragmentMessage();
        fragmentMessage.setFragmentMessageCallBack(new FragmentMessage.CallBackUnreadNum() {
            @Override
            public void getUnreadNum(int num) {
                // Zero or negative counts hide the badge, and anything above 99 shows "99+". For
                // example, 150 displays as "99+" and 7 as "7".
                tv_un_read_count.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
                tv_un_read_count.setText(num > 99 ? "99+" : "" + num);
            }
        });
        initFloat();
        // 通知没打开时提示
        findViewById(R.id.ll_notice).setVisibility(NotificationManagerCompat.from(this).areNotificationsEnabled() ? View.GONE : View.VISIBLE);

        // The home tab is shown first so there is always a current fragment. jumpInterface may
        // then switch to another tab.
        showTab("main");
        jumpInterface(getIntent());
        getVersion();
        getUserInfo(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes later getIntent calls see the latest extras and not the
        // launching ones.
        setIntent(intent);
        jumpInterface(intent);
    }

    /**
     * 处理外部跳转：type 选标签，action、id 按广告跳转处理
     */
    private void jumpInterface(Intent intent) {
        // A missing or unknown type leaves the current tab unchanged.
        String type = LXUtils.getIntentString(intent, "type");
        if ("chat".equals(type)) {
            showTab("chat");
        } else if ("moments".equals(type)) {
            showTab("moments");
        } else if ("msg".equals(type)) {
            showTab("message");
        } else if ("go_home".equals(type)) {
            showTab("main");
        }
        String action = LXUtils.getIntentString(intent, "action");
        // An "action" extra is wrapped as a type/value object, with "id" as the value, and handed
        // to the banner jump logic.
        if (StringUtil.isNotNull(action)) {
            JSONObject object = new JSONObject();
            object.put("type", action);
            object.put("value", LXUtils.getIntentString(intent, "id"));
            LXUtils.jumpBanner(this, object, null);
        }
    }

    /**
     * 房间悬浮窗点开回房间，点关闭退出房间；匹配悬浮窗
     */
    private void initFloat() {
        FloatUtils.get().init(this, new FloatUtils.OnSelectionListener() {
            @Override
            public void onJoin(int room_id, String room_type, String chat_type) {
                if (JoinRoomUtils.get().checkRoom()) {
                    // 房间页还在：带回前台（status 非 0，不再用隐身和进场特效）
                    Intent intent = new Intent(MainActivity.this, ChatRoomBaseActivity.mWeak.get().getClass());
                    intent.putExtra("room_id", "" + room_id);
                    intent.putExtra("chat_type", chat_type);
                    intent.putExtra("status", 131002);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                } else {
                    JoinRoomUtils.get().toJoinRoom(MainActivity.this, "normal", "" + room_id, new JSONObject(), null);
                }
            }

            @Override
            public void onQuit(int room_id, String flag) {
                // The room screen is finished first, then the server is told the user left, and
                // finally the float window is closed.
                JoinRoomUtils.get().finishActivity();
                LxRequest.getInstance().leaveRoom(MainActivity.this);
                FloatUtils.get().close();
            }
        });
        MatchUtils.get().init(this);
        FloatUtils.get().getFloatRequest();
    }

    public void click(View view) {
        switch (view.getId()) {
            case R.id.lav_tab_main:
                showTab("main");
                break;
            case R.id.lav_top_main:
                EventBus.getDefault().post(new IEvent("home_roll_to_top", ""));
                break;
            case R.id.lav_tab_moments:
                showTab("moments");
                break;
            case R.id.lav_top_moments:
                EventBus.getDefault().post(new IEvent("moments_roll_to_top", ""));
                break;
            case R.id.lav_tab_message:
                // When the tourist check returns true, the tab switch is abandoned. The same check
                // guards the "my" tab below.
                if (TouristUtils.get().checkGoNext(this, "", "")) {
                    return;
                }
                showTab("message");
                break;
            case R.id.lav_tab_my:
                if (TouristUtils.get().checkGoNext(this, "", "")) {
                    return;
                }
                // fragmentInfo stays null until the first successful user-info reply, so this tap
                // requests the data with a dialog and defers the switch.
                if (fragmentInfo == null) {
                    // 资料还没拿到，拿到后再显示
                    show_my_after_load = true;
                    getUserInfo(true);
                    return;
                }
                showTab("my");
                break;
        }
    }

    /**
     * 关闭通知提示条
     */
    public void onClick(View view) {
        findViewById(R.id.ll_notice).setVisibility(View.GONE);
    }

    /**
     * Unknown names fall back to the home fragment. "my" assumes fragmentInfo is already set,
     * which click and setMyFragment ensure before calling.
     */
    final void showTab(String name) {
        Fragment target;
        if ("chat".equals(name)) {
            if (fragmentChatRoom == null) {
                fragmentChatRoom = new FragmentChatRoom();
            }
            target = fragmentChatRoom;
        } else if ("moments".equals(name)) {
            if (fragmentMoments == null) {
                fragmentMoments = new FragmentMoments();
            }
            target = fragmentMoments;
        } else if ("message".equals(name)) {
            target = fragmentMessage;
        } else if ("my".equals(name)) {
            target = fragmentInfo;
        } else {
            target = fragmentHome;
        }
        // tab is updated even when the target is already showing, so the highlight and back-to-top
        // state follow the requested name.
        tab = name;
        if (target != current) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (current != null) {
                transaction.hide(current);
            }
            // A fragment is added once and only shown and hidden afterwards, so each tab keeps its
            // state while hidden.
            if (target.isAdded()) {
                transaction.show(target);
            } else {
                transaction.add(R.id.fl_content, target);
            }
            // commitAllowingStateLoss lets the switch run after the activity state has been saved,
            // for example from onNewIntent, without throwing. The cost is that the change may not
            // be restored.
            transaction.commitAllowingStateLoss();
            current = target;
            if (target == fragmentInfo) {
                // 不在 ViewPager 里，显示时告诉它可见，它才加载动态
                fragmentInfo.setUserVisibleHint(true);
            }
        }
        // The chat room view shares the home tab highlight.
        boolean main = "main".equals(name) || "chat".equals(name);
        lav_tab_main.setSelected(main);
        lav_tab_moments.setSelected("moments".equals(name));
        lav_tab_message.setSelected("message".equals(name));
        lav_tab_my.setSelected("my".equals(name));
        setBackTopView();
    }

    /**
     * 当前标签的列表滚动超过一屏时换成“回到顶部”
     */
    private void setBackTopView() {
        boolean top_main = "main".equals(tab) && home_back_top;
        boolean top_moments = "moments".equals(tab) && moments_back_top;
        lav_top_main.setVisibility(top_main ? View.VISIBLE : View.GONE);
        // INVISIBLE, unlike GONE, keeps the tab's layout space, so the top button takes its place
        // without shifting the other tabs.
        lav_tab_main.setVisibility(top_main ? View.INVISIBLE : View.VISIBLE);
        lav_top_moments.setVisibility(top_moments ? View.VISIBLE : View.GONE);
        lav_tab_moments.setVisibility(top_moments ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        String type = event.getType();
        if ("home_back_to_top".equals(type)) {
            // These events carry a Boolean object telling whether the list has scrolled past one
            // screen.
            home_back_top = (Boolean) event.getObject();
            setBackTopView();
        } else if ("moments_back_to_top".equals(type)) {
            moments_back_top = (Boolean) event.getObject();
            setBackTopView();
        } else if ("event_close_main".equals(type) || "event_bus_logout_refresh".equals(type)) {
            // 退出登录
            finish();
        } else if ("refresh_user_info".equals(type) || "event_bus_login_refresh".equals(type)) {
            // On login or a profile change the user info is fetched again without a dialog, which
            // rebuilds the "my" fragment.
            getUserInfo(false);
        } else if ("wakeUpAdapter".equals(type)) {
            JSONObject json_bind = (JSONObject) event.getObject();
            String action = JsonUtils.getJsonString(json_bind, "action");
            if (StringUtil.isNotNull(action)) {
                JSONObject object = new JSONObject();
                object.put("type", action);
                object.put("value", JsonUtils.getJsonString(json_bind, "id"));
                LXUtils.jumpBanner(this, object, null);
            }
        }
        // Every event, whatever its type, is also forwarded to the float window and match
        // handlers.
        onFloatEvent(event);
        onMatchEvent(event);
    }

    /**
     * 升级检查：有新版本时返回版本信息
     */
    public void getVersion() {
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("version", LXUtils.getCurrentVersionName(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(this, WebUrl.SUNDRY_HOME_VERSION, object, handler, 1, false, "");
    }

    private void getUserInfo(boolean showDialog) {
        // Without a stored account_id there is no logged-in user, so nothing is requested. A
        // deferred "my" tab then stays pending.
        if (StringUtil.isNull(LxStorageUtils.getUserInfo(this, "account_id"))) {
            return;
        }
        LxRequest.getInstance().getUserInfoRequest(this, handler, 2, showDialog);
    }

    /**
     * 升级对话框关闭后清掉
     */
    public static void dismissDialog() {
        dialogUpdata = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    private static class UIHndler extends Handler {
        WeakReference<MainActivity> activityRef;

        public UIHndler(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity activity = activityRef.get();
            // Messages are also dropped while the activity is finishing, so no dialog or fragment
            // change starts on a closing screen.
            if (activity != null && !activity.isFinishing()) {
                activity.handler(msg);
            }
        }
    }

    private void handler(Message msg) {
        JSONObject object;
        switch (msg.what) {
            case 2114:
                // 有新版本
                object = (JSONObject) msg.obj;
                // The dialogUpdata null check keeps a second update dialog from opening while one
                // is already set.
                if (object.getInteger("status") == 0 && dialogUpdata == null) {
                    dialogUpdata = new DialogUpdata(this, JsonUtils.getJsonObject(object, "data"));
                    dialogUpdata.show();
                }
                break;
            case 2115:
                // 我的资料
                object = (JSONObject) msg.obj;
                if (object.getInteger("status") == 0) {
                    JSONObject data = JsonUtils.getJsonObject(object, "data");
                    // The fresh data is saved to storage before the fragment is rebuilt from it.
                    LxStorageUtils.saveUserInfo(this, data, true);
                    setMyFragment(data);
                }
                break;
        }
    }

    /**
     * “我的”标签显示自己的资料页，资料更新后换一个新的
     */
    private void setMyFragment(final JSONObject data) {
        FragmentInfo old = fragmentInfo;
        // A new fragment is built on every user-info reply, with the data passed as a JSON string.
        fragmentInfo = FragmentInfo.newInstance("info", data.toJSONString(), "main");
        fragmentInfo.setOnFragmentDoListener(new FragmentInfo.onFragmentDoListener() {
            @Override
            public void goTab(String type) {
                // 查看更多：打开自己的个人主页的对应标签
                Intent intent = new Intent(MainActivity.this, InfoActivity.class);
                intent.putExtra("account_id", JsonUtils.getJsonString(data, "account_id"));
                // "normal" opens the service tab and "post" opens the moments tab. Any other type
                // is passed through unchanged.
                intent.putExtra("type", "normal".equals(type) ? "service" : "post".equals(type) ? "moments" : type);
                startActivity(intent);
            }
        });
        // The replaced fragment is removed. If it was the one on screen, current is cleared so
        // showTab adds the new one without hiding the removed one.
        if (old != null && old.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(old).commitAllowingStateLoss();
            if (current == old) {
                current = null;
                showTab("my");
            }
        }
        // Completes a "my" tap that was made before the data loaded. The flag is cleared first so
        // the switch happens only once.
        if (show_my_after_load) {
            show_my_after_load = false;
            showTab("my");
        }
    }
}
