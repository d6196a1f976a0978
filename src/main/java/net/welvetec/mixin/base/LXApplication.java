/*
 * Application singleton that holds process-wide state and starts the shared SDKs once per process.
 * onCreate stores the instance, screen metrics and a 375-wide design scale, registers a
 * foreground/background callback, sets up the file downloader and the NIM session helper, and
 * watches for kick-out. It then creates the Agora Rtc engine and Rtm client, then the room and
 * match floating windows. Rtm peer messages are moved onto the main thread and turned into the
 * same EventBus events the socket path produces. The static room flags and the floating-window
 * callbacks are shared by every page.
 */
package net.welvetec.mixin.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSONObject;
import com.danikula.videocache.HttpProxyCacheServer;
import com.liulishuo.filedownloader.FileDownloader;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;

import java.util.Map;

import net.quaroto.nim.demo.session.SessionHelper;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.Constants;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.service.AppForeBackStatusCallback;
import net.welvetec.mixin.ui.my.login.LoginActivity;
import net.welvetec.mixin.utils.FloatUtils;
import net.welvetec.mixin.utils.JoinRoomUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.Logs;
import net.welvetec.mixin.utils.MatchUtils;
import net.welvetec.mixin.utils.RtcUtils;
import net.welvetec.mixin.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class LXApplication extends Application {

    /**
     * Assigned at the start of onCreate, so getInstance() returns null only before the application
     * has been created.
     */
    private static LXApplication instance;

    /**
     * 应用层的 Rtc 引擎，RtcUtils 没有自己的引擎时用它；创建失败时为 null
     */
    public static RtcEngine mRtcEngine;
    /**
     * 正在进入房间（进房期间不能录音）
     */
    public static boolean onGotoRoom = false;
    /**
     * Static like onGotoRoom, so the instance setters and direct static access change the same
     * value.
     */
    public static boolean onRooming = false;

    private static HttpProxyCacheServer proxy;
    private RtmClient mRtmClient;

    //屏幕宽高(px)、密度、设计稿(宽375)缩放系数
    public int width;
    public int height;
    public float density;
    public float px;

    //车队退出/发车/解散共用一个返回，用它区分最后一次请求
    public String input_url = "";
    //首页暖场数据是否已缓存
    public boolean onCache = false;
    //未读消息总数
    public int msg_count = 0;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static LXApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
        density = dm.density;
        // Example: a 1080 px wide screen gives px = 2.88, so 10 design units become 28.8 px.
        px = width / 375f;

        registerActivityLifecycleCallbacks(new AppForeBackStatusCallback());

        FileDownloader.setup(this);
        //云信自定义消息
        SessionHelper.init();
        //云信账号在其他地方登录：退出登录，登录页提示
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(new Observer<StatusCode>() {
            @Override
            public void onEvent(StatusCode code) {
                // Only KICKOUT is handled; other status changes are ignored.
                if (code == StatusCode.KICKOUT) {
                    Constants.IS_LOGIN_BY_OTHER = true;
                    LXUtils.lxLogout(LXApplication.this, "");
                    Intent intent = new Intent(LXApplication.this, LoginActivity.class);
                    intent.putExtra("loginType", "logout");
                    // NEW_TASK is required because the login page is started from the application
                    // context rather than an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        }, true);
        initAgora();
        initFloat();
        initMatch();
    }

    /**
     * 声网 Rtc 引擎和 Rtm 客户端
     */
    private void initAgora() {
        // Each SDK is created in its own try block so that a failure in one does not stop the
        // other.
        try {
            mRtcEngine = RtcEngine.create(this, LXUtils.getAgoraAppId(), new IRtcEngineEventHandler() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mRtmClient = RtmClient.createInstance(this, LXUtils.getAgoraAppId(), new RtmClientListener() {
                @Override
                public void onConnectionStateChanged(int state, int reason) {
                    Logs.socket("rtm state=" + state + ",reason=" + reason);
                }

                @Override
                public void onMessageReceived(final RtmMessage message, String peerId) {
                    // Rtm delivers messages off the main thread, so the message is posted to the
                    // main looper before it touches RtcUtils, toasts or pages.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onPeerMessage(message.getText());
                        }
                    });
                }

                @Override
                public void onTokenExpired() {
                }

                @Override
                public void onPeersOnlineStatusChanged(Map<String, Integer> map) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点对点消息（RtmUtils.sendP2PMessage 发出）：被抱下麦、被踢出房间。
     * 开启 Rtm 时 socket 不再处理这两种操作，这里按 socket 的方式处理并通知页面
     */
    private void onPeerMessage(String text) {
        // Every message gets the msg field, but only the two listed types lead to any action.
        JSONObject json = JsonUtils.parseJsonObject(text);
        String type = JsonUtils.getJsonString(json, "type");
        JSONObject object = new JSONObject();
        object.put("msg", JsonUtils.getJsonString(json, "message"));
        if ("rtm_be_sequence_leave".equals(type)) {
            RtcUtils.getInstance().leaveSequence();
            object.put("operation", "chat-be_leave_chat");
            EventBus.getDefault().post(object);
        } else if ("rtm_be_room_kick".equals(type)) {
            // For a kick, the in-room state is cleared before the room, team and list pages are
            // told to refresh, and the toast shows the server message.
            RtcUtils.getInstance().kickRoom(true);
            object.put("operation", "chat-be_kick");
            EventBus.getDefault().post(object);
            EventBus.getDefault().post(new IEvent("refresh_room_teber", ""));
            EventBus.getDefault().post(new IEvent("refresh_room_all", ""));
            EventBus.getDefault().post(new IEvent("refresh_team_list", ""));
            ToastUtils.toastShort(object.getString("msg"));
        }
    }

    /**
     * Null if Rtm creation failed in initAgora.
     */
    public RtmClient client() {
        return mRtmClient;
    }

    /**
     * 视频边下边播的缓存代理
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        // Created lazily on first use and then reused. The application context keeps the proxy
        // from holding on to an activity.
        if (proxy == null) {
            proxy = new HttpProxyCacheServer(context.getApplicationContext());
        }
        return proxy;
    }

    public void setOnGotoRoom(boolean onGotoRoom) {
        LXApplication.onGotoRoom = onGotoRoom;
    }

    public void setOnRooming(boolean onRooming) {
        LXApplication.onRooming = onRooming;
    }

    /**
     * 房间悬浮窗：点击回到房间，关闭则退出房间
     */
    public void initFloat() {
        FloatUtils.get().init(this, new FloatUtils.OnSelectionListener() {
            @Override
            public void onJoin(int room_id, String room_type, String chat_type) {
                // Rejoins from the top page when there is one; otherwise the application context
                // is used.
                Activity top = ActivityContainer.getInstance().getTop();
                JoinRoomUtils.get().toJoinRoom(top != null ? top : LXApplication.this, "normal", room_id + "", new JSONObject(), null);
            }

            @Override
            public void onQuit(int room_id, String flag) {
                // Order: close the room page, tell the server the user left, then ask the list
                // pages to reload.
                JoinRoomUtils.get().finishActivity();
                LxRequest.getInstance().leaveRoom(LXApplication.this);
                EventBus.getDefault().post(new IEvent("refresh_room_teber", ""));
                EventBus.getDefault().post(new IEvent("refresh_room_all", ""));
                EventBus.getDefault().post(new IEvent("refresh_team_list", ""));
            }
        });
    }

    /**
     * 匹配悬浮窗
     */
    public void initMatch() {
        MatchUtils.get().init(this);
    }
}
