/*
 * Keeps one Centrifugo real-time connection for the signed-in user and turns its pushed messages
 * into app actions. connectCentrifuge asks the server for websocket parameters. The reply comes
 * back on a main-looper handler, which calls init to build a client from the uid, token, timestamp
 * and ws URL, then calls connect to attach listeners and subscribe to the personal channel and,
 * when one is set, the room channel. Two shared flags in Constants control reconnection:
 * IS_CENTRIFUGE_DOWN blocks new connect attempts once a subscription succeeds, and
 * IS_CENTRIFUGE_RE_CONNECT, cleared by a deliberate disconnect, decides whether a dropped
 * connection starts a retry loop every five seconds. Each data message is posted to the main
 * thread and dropped if its timestamp repeats the previous one. Order operations are stored in the
 * order tables; the rest are sent by operation string to toasts, screens, the RtmUtils
 * public-screen lists, RTC calls or EventBus posts.
 */
package net.welvetec.mixin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.centrifugal.centrifuge.android.Centrifugo;
import com.centrifugal.centrifuge.android.credentials.Token;
import com.centrifugal.centrifuge.android.credentials.User;
import com.centrifugal.centrifuge.android.listener.ConnectionListener;
import com.centrifugal.centrifuge.android.listener.DataMessageListener;
import com.centrifugal.centrifuge.android.listener.JoinLeaveListener;
import com.centrifugal.centrifuge.android.listener.SubscriptionListener;
import com.centrifugal.centrifuge.android.message.DataMessage;
import com.centrifugal.centrifuge.android.message.presence.JoinMessage;
import com.centrifugal.centrifuge.android.message.presence.LeftMessage;
import com.centrifugal.centrifuge.android.subscription.SubscriptionRequest;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.base.ActivityContainer;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.Constants;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.ActivityCompleteFirst;
import net.welvetec.mixin.dialog.ActivityVipUpgrade;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.sqlite.DispatchOrderInfoDao;
import net.welvetec.mixin.sqlite.RobOrderInfoDao;
import net.welvetec.mixin.ui.chatroom.ChatRoomMatchActivity;
import net.welvetec.mixin.ui.message.MessageP2PActivity;
import net.welvetec.mixin.ui.order.order_common.TransitionActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * Centrifugo 工具类（单例）
 * Centrifugo ：用初始化用  init()
 * * <p>
 * ConnectionListener : 接口监听器，标准接口协议
 * SubscriptionListener : 频道接口监听器
 */
public class CentrifugeUtilsV1 {

    /**
     * Created lazily by getInstance. The handler's 2115 branch also goes through getInstance, so
     * every caller shares this object's connection state.
     */
    private static CentrifugeUtilsV1 mInstance;
    /**
     * Application context stored by connectCentrifuge. init, the reconnect task and getMessage
     * reuse it later, after the caller's context may be gone.
     */
    Context myContext;
    private Centrifugo centrifuge = null;
    /**
     * The "data" section of the last accepted ws-parameter reply. init reads uid, timestamp, token
     * and ws from it.
     */
    private JSONObject object = null;

    /**
     * Read from stored user info on every connectCentrifuge call. connect always subscribes to it,
     * empty or not.
     */
    private String myChannel = "";            // 个人频道
    /**
     * Static and shared: both setRoomChannel and connectCentrifuge overwrite it. connect
     * subscribes to it only when it is non-empty, and the reconnect task passes it back in, so the
     * room channel survives retries.
     */
    static String myRoomChannel = "";        // 房间频道

    /**
     * Only the previous message's timestamp is kept. A sequence with timestamps A, B, A therefore
     * delivers all three, and only an immediate repeat is dropped.
     */
    private String timestamp_last = "";

    /**
     * Delay in milliseconds before the first retry after a drop, and again between later retries.
     */
    private final int intervalTime = 5000;

    /**
     * Set while a ws-parameter request awaits its reply. disMyConnect clears it, so a reply that
     * arrives after a deliberate disconnect does not connect again.
     */
    private boolean connectPending = false;

    public static CentrifugeUtilsV1 getInstance() {
        // Plain lazy creation with no locking. The first call builds the instance, and with it the
        // handler and reconnect task.
        if (null == mInstance) {
            mInstance = new CentrifugeUtilsV1();
        }
        return mInstance;
    }

    /**
     * 设置房间 channel
     */
    public static void setRoomChannel(String channel) {
        // Takes effect only at the next connect, because subscriptions are made there.
        myRoomChannel = channel;
    }

    /**
     * 连接 centrifuge
     */
    public void connectCentrifuge(Context context, String channel) {
        // onSubscribed sets this flag to true, and onDisconnected sets it back to false only when
        // a retry is allowed. While a subscription is live, every call here, including the retry
        // loop's, stops at this point.
        if (Constants.IS_CENTRIFUGE_DOWN) {
            Logs.socket("收到重连消息,但是终止了");
            return;
        }
        if (context != null) {
            // Uses the application context so the singleton never keeps an activity alive. Because
            // of this, getMessage must add FLAG_ACTIVITY_NEW_TASK when it starts screens.
            myContext = context.getApplicationContext();
        } else {
            myContext = LXApplication.getInstance();
        }
        // Storage lookup under the key "channel". Its result becomes the personal subscription in
        // connect.
        myChannel = LxStorageUtils.getUserInfo(myContext, "channel");
        Logs.socket("channel = " + myChannel);
        // Even an empty value replaces the previous room channel, so connecting with an empty
        // channel leaves only the personal subscription.
        myRoomChannel = channel;
        // Set before the request so that the reply can pass the check in the 2115 branch.
        // disMyConnect or init clears it afterwards.
        connectPending = true;
        // Asynchronous request. The reply is delivered to this instance's handler, and its 2115
        // branch is where a ws-parameter reply is consumed.
        LxRequest.getInstance().getSocketMessage(myContext, handler, 2);
    }


    public void disMyConnect() {
        // Clearing this first means a reply already in flight is ignored, even when no client
        // exists yet.
        connectPending = false;
        if(centrifuge != null) {
            // Tells onDisconnected to skip its retry. That listener sets the flag back to true
            // afterwards, so only this one deliberate drop is exempt.
            Constants.IS_CENTRIFUGE_RE_CONNECT = false;
            centrifuge.disconnect();
        }
    }

    /**
     * 初始化 Centrifugo
     */
    public void init(JSONObject object) {
        // A null reply leaves the current client and handler queue untouched.
        if (object == null)
            return;
        // The socket.io side receives the whole reply, not just its "data" section.
        SocketIoUtils.getInstance().initClient(myContext, object);
        // Disconnects while the old client is still referenced. After resetCentrifuge the
        // reference is gone and the old client could no longer be disconnected here. This call
        // also clears connectPending, so later replies are ignored until connectCentrifuge runs
        // again.
        disMyConnect();
        // Drops the old client and empties the handler queue, which also cancels a pending
        // reconnectTask run.
        resetCentrifuge();
        this.object = object.getJSONObject("data");
        // The uid is read as an Integer and turned into text for the User credential.
        String uid = "" + this.object.getInteger("uid");
        String timestamp = this.object.getString("timestamp");
        String token = this.object.getString("token");
        String ws = this.object.getString("ws");

        // Only builds the client; no socket is opened until connect runs.
        centrifuge = new Centrifugo.Builder(ws)
                .setUser(new User(uid, null))
                .setToken(new Token(token, timestamp))
                .build();
    }


    /**
     * 连接 centrifuge
     */
    public void connect() {
        // Calling connect before a successful init does nothing.
        if (centrifuge == null) {
            return;
        }

        // 状态
        centrifuge.setConnectionListener(new ConnectionListener() {
            @Override
            public void onWebSocketOpen() {
                Logs.socket("打开socket");
            }

            @Override
            public void onConnected() {
                Logs.socket("连接socket");
            }

            @Override
            public void onDisconnected(int code, String reason, boolean remote) {
                // Logs the close code, the reason and the current retry flag, which together show
                // why a retry did or did not follow.
                Logs.socket("断开socket:code=" + code + ",reason=" + reason + ",是否可以允许重连=" + Constants.IS_CENTRIFUGE_RE_CONNECT);
                // The flag is true for drops that did not come from disMyConnect.
                if (Constants.IS_CENTRIFUGE_RE_CONNECT) {
                    Logs.socket("触发重连");
                    // Lowers the block in connectCentrifuge so that the scheduled reconnect task
                    // can actually request new parameters.
                    Constants.IS_CENTRIFUGE_DOWN = false;
                    // The first attempt runs after intervalTime, so a drop at t=0 triggers a
                    // parameter request at about t=5 s.
                    initReconnect();
                }
                // Re-arms retrying after every disconnect, so a suppression set by disMyConnect
                // applies to one drop only.
                Constants.IS_CENTRIFUGE_RE_CONNECT = true;
                Logs.socket("断开结束后,是否可以允许下次重连=" + Constants.IS_CENTRIFUGE_RE_CONNECT);
            }
        });

        // 订阅
        centrifuge.setSubscriptionListener(new SubscriptionListener() {
            @Override
            public void onSubscribed(String channelName) {
                Logs.socket("成功订阅到 channelName = " + channelName + " 频道    ,等待接收消息");
                // Stops the retry loop as soon as any channel subscription succeeds.
                handler.removeCallbacks(reconnectTask);
                Constants.IS_CENTRIFUGE_RE_CONNECT = true;
                // From here on, connectCentrifuge returns early until a retry-allowed disconnect
                // lowers the flag again.
                Constants.IS_CENTRIFUGE_DOWN = true;
            }

            @Override
            public void onUnsubscribed(String channelName) {
                Logs.socket("取消订阅 channelName = " + channelName + " 频道");
            }

            @Override
            public void onSubscriptionError(String channelName, String reason) {
                Logs.socket("失败订阅 channelName = " + channelName + ", 原因= " + reason);
            }
        });

        // Join - Leave 进入房间状态
        centrifuge.setJoinLeaveListener(new JoinLeaveListener() {
            @Override
            public void onJoin(JoinMessage joinMessage) {
                Logs.socket("onJoin-- message(joinMessage.getUser(), \" just joined \" + joinMessage.getChannel());");

            }

            @Override
            public void onLeave(LeftMessage leftMessage) {
                Logs.socket("onLeave-- message(leftMessage.getUser(), \" just left \" + leftMessage.getChannel());");
            }
        });

        /**
         * 链接 centrifuge
         */
        centrifuge.connect();

        // Requested right after connect on the same client. The personal channel is always
        // included, even when its value is empty.
        SubscriptionRequest sunSubscriptionRequest2 = new SubscriptionRequest(myChannel);   // 个人 channel
        centrifuge.subscribe(sunSubscriptionRequest2);

        // The room channel is optional; skipping it leaves only the personal subscription.
        if (StringUtil.isNotNull(myRoomChannel)) {
            SubscriptionRequest sunSubscriptionRequest3 = new SubscriptionRequest(myRoomChannel);  // 房间 channel
            centrifuge.subscribe(sunSubscriptionRequest3);
        }

        // Every data message on any subscribed channel comes through this one listener.
        centrifuge.setDataMessageListener(new DataMessageListener() {
            @Override
            public void onNewDataMessage(DataMessage dataMessage) {
                Logs.socket(myContext + "-Socket-" + "消息 = " + dataMessage.getData());
                // Runs getMessage on the main looper, so the toasts, activity starts and list
                // updates it performs happen on the UI thread, one message at a time.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        getMessage(myContext, dataMessage.getData());
                    }
                });
            }
        });
    }

    /**
     * 释放 centrifuge
     */
    public void resetCentrifuge() {
        // Only drops the reference; it does not disconnect. init calls disMyConnect before this
        // for that reason.
        if (centrifuge != null) {
            centrifuge = null;
        }
        // Passing null removes every pending runnable and message on this handler, including
        // reconnectTask and any ws reply not yet handled.
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * 初始化handler
     */
    private static class UIHndler extends Handler {
        /**
         * A weak reference, so a pending message does not keep the utility object reachable by
         * itself.
         */
        WeakReference<CentrifugeUtilsV1> weakReference;

        /**
         * Bound to the main looper, so every message and posted runnable runs on the UI thread.
         */
        public UIHndler(CentrifugeUtilsV1 centrifugeUtilsV1, Looper mainLooper) {
            super(mainLooper);
            weakReference = new WeakReference<>(centrifugeUtilsV1);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CentrifugeUtilsV1 centrifugeUtils = weakReference.get();
            // If the instance has been collected, the message is dropped silently.
            if (centrifugeUtils != null) {
                centrifugeUtils.handler(msg);
            }
        }
    }

    /**
     * Initialized when the instance is constructed, before reconnectTask. Both must exist before
     * any listener or request uses them.
     */
    Handler handler = new UIHndler(this, Looper.getMainLooper());

    private void handler(Message msg) {
        // Only the codes 2114 and 2115 are acted on; any other what value falls through with no
        // effect.
        switch (msg.what) {
            case 2114: {
                JSONObject object = (JSONObject)msg.obj;
                // A status of 0 is the success case. When the floating window is shown, the user
                // only gets a toast; otherwise the open-mic event is posted.
                if (object.getInteger("status") == 0){
                    if (FloatUtils.isShow){
                        ToastUtils.toastShort("您已被抱上麦");
                    }else{
                        EventBus.getDefault().post(new IEvent("is_open_mic", ""));
                    }
                }
            }
            break;
            case 2115:    // 已经请求过ws参数，启动 socket 连接
                Logs.socket("请求ws接口成功,准备重新建立 socket 连接");
                JSONObject _ok = (JSONObject) msg.obj;
                // Both conditions are needed. For example, a reply with status 0 that arrives
                // after disMyConnect finds connectPending false and does not reconnect.
                if (connectPending && _ok.getInteger("status") == 0) {
                    // Builds the new client first, because connect returns early while centrifuge
                    // is null.
                    getInstance().init(_ok);
                    getInstance().connect();
                }
                break;
        }
    }

    final void initReconnect() {
        // Removing any queued run before posting keeps at most one pending reconnect task, even if
        // several drops are reported in a row.
        if (reconnectTask != null) {
            handler.removeCallbacks(reconnectTask);
        }
        // The first run happens intervalTime after the drop. The task then keeps rescheduling
        // itself.
        handler.postDelayed(reconnectTask, intervalTime);
    }

    /**
     * A retry loop: each run requests fresh parameters and queues the next run 5 s later. The loop
     * stops when onSubscribed removes the task, or when init's resetCentrifuge clears the handler.
     * For example, a run at t=5 s queues t=10 s; if a good reply arrives at t=6 s, init removes
     * the t=10 s run.
     */
    Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            // Passes the stored room channel back in, so the room subscription is restored along
            // with the personal one.
            connectCentrifuge(myContext, myRoomChannel);
            handler.postDelayed(this, intervalTime);
        }
    };

    /**
     * Called on the main thread with the application context. Each message first goes through the
     * duplicate check and the two order tables, and then through the operation dispatch below.
     */
    public void getMessage(Context context, String message) {
        Logs.log(message + "\n~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~", "socket");
        // 获取data数据
        JSONObject object = JsonUtils.parseJsonObject(message);
        // The operation string selects every branch that follows, including inside the two order
        // helpers.
        String operation = JsonUtils.getJsonString(object, "operation");
        // 与上一条消息时间戳相同则视为重复消息，直接忽略
        try {
            // Updating timestamp_last only after the comparison means the check is always against
            // the message just before this one.
            String timestamp = JsonUtils.getJsonString(object, "timestamp");
            if (timestamp_last.equals(timestamp)) {
                return;
            }
            timestamp_last = timestamp;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only "chat-room_order" and "chat-room_order_over" are consumed here. Those two
        // operations also match no branch below, so they reach the final EventBus post as raw
        // objects as well.
        boolean isNewDispatchOrder = doNewDispatchOrder(object, new DispatchOrderInfoDao(context));
        if (isNewDispatchOrder) {
            EventBus.getDefault().post(new IEvent("event_bus_dispatch_num", ""));
        }
        // Operations consumed by doNewOrder, other than feature-handled, never reach the branches
        // below. Those post only the order-count event, not the raw object.
        boolean isNewOrder = doNewOrder(object, new RobOrderInfoDao(context));
        // "feature-handled" is both stored by doNewOrder and handled as a successful grab below,
        // which is why it gets its own flag.
        boolean order_over = "feature-handled".equals(operation);
        if (isNewOrder) {
            EventBus.getDefault().post(new IEvent("event_bus_order_num", ""));
        }
        if (!isNewOrder || order_over) {
            // 抢单成功
            if (order_over || "hunter-handle_with".equals(operation) || "order-play_match_start".equals(operation)) {
                ToastUtils.toastShort(object.getString("msg"));
                String order_type = JsonUtils.getJsonString(object, "order_type");

                // The extra room refresh applies only to a hunter-side grab of an order tagged as
                // a new-user order.
                if ("hunter-handle_with".equals(operation) && "is_new_user_order".equals(order_type)) {// 新用户订单时刷新房间信息
                    EventBus.getDefault().post(new IEvent("event_refresh_room_info", ""));
                }
                MatchUtils.get().close();
                MessageP2PActivity.start(context, JsonUtils.getJsonString(object, "accid"));
                EventBus.getDefault().post(object);
                return;
            } else if ("feature-pay_ok".equals(operation) || "hunter-pay_ok_play_match".equals(operation)) {
                MessageP2PActivity.start(context, JsonUtils.getJsonString(object, "accid"));
                EventBus.getDefault().post(object);
                return;
            } else if ("hunter-handle_appointment".equals(operation) || "feature-handled_appointment".equals(operation)) {
                // 预约订单成功
                ToastUtils.toastShort(object.getString("msg"));
                MessageP2PActivity.start(context, JsonUtils.getJsonString(object, "accid"));
                EventBus.getDefault().post(object);
                return;
            } else if ("feature-belong_start".equals(operation) || "hunter-belong_start".equals(operation)) {

                MessageP2PActivity.start(context, JsonUtils.getJsonString(object, "accid"));

                EventBus.getDefault().post(object);
                return;
            } else if ("user-first_order_over".equals(operation)) {
                // The top activity is read before the new screen starts, so the fade animation is
                // applied to the screen the user was on.
                Activity topActivity = ActivityContainer.getInstance().getTop();
                JSONArray prizes = JsonUtils.getJsonArray(object, "prizes");
                Intent intent = new Intent(context, ActivityCompleteFirst.class);
                intent.putExtra("prizes", prizes.toString());
                // Needed because the context is the application context; Android requires this
                // flag when starting an activity from outside an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // 以淡入动画切换
                if (topActivity != null) {
                    topActivity.overridePendingTransition(android.R.anim.fade_in, 0);
                }
                EventBus.getDefault().post(object);
                return;
            } else if ("hunter-pay_ok_belong".equals(operation)) {
                MessageP2PActivity.start(context, JsonUtils.getJsonString(object, "accid"));
                EventBus.getDefault().post(object);
                return;
            } else if ("chat-room_tarot_user_win".equals(operation)) {
                int room_id = JsonUtils.getJsonInteger(object, "room_id");  // 房间id

                // Room events are compared as text: the integer room_id becomes a string and must
                // equal the room RtmUtils currently has open, or the message is dropped without
                // any post.
                if (!RtmUtils.get().room_id.equals(String.valueOf(room_id))) { // 进入的房间和数据不符合
                    return;
                }
                object.put("type", "tarot");
                // While the public screen is unread, entries go to list_unread with no size limit.
                if (RtmUtils.get().isUnread) {  // 未读状态下先放入未读列表
                    RtmUtils.get().list_unread.add(RtmUtils.get().getMessage("tarot", object));
                } else {
                    // Once list_data holds 200 entries, the oldest is removed before each add. A
                    // full list of 200 goes to 199, then back to 200.
                    if (RtmUtils.get().list_data.size() >= 200) {    // 超出上限需要清空一部分
                        RtmUtils.get().list_data.remove(0);
                    }
                    RtmUtils.get().list_data.add(RtmUtils.get().getMessage("tarot", object));
                }
                EventBus.getDefault().post(object);
                return;
            } else if ("chat--pk-second_announce".equals(operation)) {
                int room_id = JsonUtils.getJsonInteger(object, "room_id");  // 房间id

                if (!RtmUtils.get().room_id.equals(String.valueOf(room_id))) { // 进入的房间和数据不符合
                    return;
                }
                // When the match screen is open, only the raw object is posted. Otherwise the
                // punishment text is stored as an announcement entry and nothing is posted.
                if (!ActivityContainer.getInstance().checkActivityOn(ChatRoomMatchActivity.class)) {
                    String desc = JsonUtils.getJsonString(object, "punish__desc");

                    JSONObject obj = new JSONObject();
                    obj.put("type", "ann");
                    obj.put("announcement", desc);
                    if (RtmUtils.get().isUnread) {  // 未读状态下先放入未读列表
                        RtmUtils.get().list_unread.add(RtmUtils.get().getMessage("ann", obj));
                    } else {
                        if (RtmUtils.get().list_data.size() >= 200) {    // 超出上限需要清空一部分
                            RtmUtils.get().list_data.remove(0);
                        }
                        RtmUtils.get().list_data.add(RtmUtils.get().getMessage("ann", obj));
                    }
                } else {
                    EventBus.getDefault().post(object);
                }
                return;
            } else if ("chat-public_screen_guard".equals(operation)) {
                int room_id = JsonUtils.getJsonInteger(object, "room_id");  // 房间id

                if (!RtmUtils.get().room_id.equals(String.valueOf(room_id))) { // 进入的房间和数据不符合
                    return;
                }

                object.put("type", "guard");
                if (RtmUtils.get().isUnread) {  // 未读状态下先放入未读列表
                    RtmUtils.get().list_unread.add(RtmUtils.get().getMessage("guard", object));
                } else {
                    if (RtmUtils.get().list_data.size() >= 200) {    // 超出上限需要清空一部分
                        RtmUtils.get().list_data.remove(0);
                    }
                    RtmUtils.get().list_data.add(RtmUtils.get().getMessage("guard", object));
                }
                EventBus.getDefault().post(object);
                return;
            } else if ("chat-game_room_summon".equals(operation)) {
                int car_id = JsonUtils.getJsonInteger(object, "car_id");    // 车id
                String game_room_id = JsonUtils.getJsonString(object, "game_room_id");  // 游戏房间id
                int account_id = JsonUtils.getJsonInteger(object, "account_id");    // 用户id
                String avatar = JsonUtils.getJsonString(object, "avatar");  // 用户头像
                String seat = JsonUtils.getJsonString(object, "seat");  // 车座位特权方案
                String nickname = JsonUtils.getJsonString(object, "nickname");  // 用户昵称
                String car_name = JsonUtils.getJsonString(object, "title");  // 车名称
                String car_tag = JsonUtils.getJsonString(object, "tag"); // 车标签
                int car_all_count = JsonUtils.getJsonInteger(object, "member_count");   // 车最足座次
                int car_current_count = JsonUtils.getJsonInteger(object, "current_count");  // 车已座座次
                JSONArray privilege = JsonUtils.getJsonArray(object, "privileges"); // 特权方案<数组>
                JSONArray badge = JsonUtils.getJsonArray(object, "badge");  // badge 数组

                // Summons apply to any room: there is no room check here. Only users whose
                // privileges include "join" get a car_join entry and a post; all others are
                // ignored.
                if (LXUtils.isPrivilege(privilege, "join")) {    //存在
                    JSONObject obj = new JSONObject();
                    obj.put("type", "car_join");
                    // car_id, game_room_id and both seat counts are stored as strings, while
                    // account_id stays numeric.
                    obj.put("car_id", "" + car_id);
                    obj.put("game_room_id", "" + game_room_id);
                    obj.put("account_id", account_id);
                    obj.put("avatar", avatar);
                    obj.put("seat", seat);
                    obj.put("nickname", nickname);
                    obj.put("car_name", car_name);
                    obj.put("car_tag", car_tag);
                    obj.put("car_current_count", "" + car_current_count);
                    obj.put("car_all_count", "" + car_all_count);
                    obj.put("badge", badge);
                    obj.put("privilege", privilege);
                    if (RtmUtils.get().isUnread) {  // 未读状态下先放入未读列表
                        RtmUtils.get().list_unread.add(RtmUtils.get().getMessage("car_join", obj));
                    } else {
                        if (RtmUtils.get().list_data.size() >= 200) {    // 超出上限需要清空一部分
                            RtmUtils.get().list_data.remove(0);
                        }
                        RtmUtils.get().list_data.add(RtmUtils.get().getMessage("car_join", obj));
                    }
                    EventBus.getDefault().post(object);
                }
                return;
            } else if ("chat-red_envelop_establish".equals(operation)) {
                int room_id = JsonUtils.getJsonInteger(object, "room_id");  // 房间id
                // Red-envelope details sit one level down in "data", and the sender's details one
                // level further in "user_info". All of them are read before the room check.
                JSONObject data = JsonUtils.getJsonObject(object, "data");
                int id = JsonUtils.getJsonInteger(data, "id");
                String grab_type = JsonUtils.getJsonString(data, "grab_type");
                // An envelope without a note gets the default greeting text.
                String note = JsonUtils.getJsonString(data, "note", "红包来啦~");
                String grab_type__desc = JsonUtils.getJsonString(data, "grab_type__desc");

                JSONObject user_info = JsonUtils.getJsonObject(data, "user_info");
                int account_id = JsonUtils.getJsonInteger(user_info, "account_id");
                String nickname = JsonUtils.getJsonString(user_info, "nickname");
                String avatar = JsonUtils.getJsonString(user_info, "avatar");
                String seat = JsonUtils.getJsonString(user_info, "seat");
                String identity = JsonUtils.getJsonString(user_info, "identity");
                JSONArray badge = JsonUtils.getJsonArray(user_info, "badge");  // badge 数组

                if (!RtmUtils.get().room_id.equals(String.valueOf(room_id))) { // 进入的房间和数据不符合
                    return;
                }

                JSONObject obj = new JSONObject();
                obj.put("type", "red_packets");
                obj.put("room_id", "" + room_id);
                obj.put("account_id", account_id);
                obj.put("nickname", nickname);
                obj.put("avatar", avatar);
                obj.put("seat", seat);
                obj.put("identity", identity);
                obj.put("badge", badge);

                obj.put("id", "" + id);
                obj.put("grab_type", grab_type);
                obj.put("grab_type__desc", grab_type__desc);
                obj.put("note", note);
                // New envelope entries always start as "unopened".
                obj.put("status", "unopened");

                if (RtmUtils.get().isUnread) {  // 未读状态下先放入未读列表
                    RtmUtils.get().list_unread.add(RtmUtils.get().getMessage("red_packets", obj));
                } else {
                    if (RtmUtils.get().list_data.size() >= 200) {    // 超出上限需要清空一部分
                        RtmUtils.get().list_data.remove(0);
                    }
                    RtmUtils.get().list_data.add(RtmUtils.get().getMessage("red_packets", obj));
                }
                EventBus.getDefault().post(object);
                return;
            } else if ("chat-room_switch_public_screen".equals(operation)) {
                // 处理 消息
                int room_id = object.containsKey("room_id") ? object.getInteger("room_id") : 0;
                String status = object.containsKey("status") ? object.getString("status") : "Y";
                String announcement = object.containsKey("msg") ? object.getString("msg") : "";

                if (!RtmUtils.get().room_id.equals(String.valueOf(room_id))) { // 进入的房间和数据不符合
                    return;
                }

                RtmUtils.get().room_is_public_screen = status;
                // Closing the public screen empties both lists and resets the unread and record
                // flags.
                if ("N".equals(status)) {   // 关闭直接清空
                    RtmUtils.get().isUnread = false;
                    RtmUtils.get().isRecord = false;
                    RtmUtils.get().list_data.clear();
                    RtmUtils.get().list_unread.clear();
                }

                JSONObject obj = new JSONObject();
                obj.put("type", "ann");
                obj.put("announcement", announcement);
                // The announcement goes straight into list_data, regardless of the unread flag and
                // the size cap. After a close, it is the only entry left.
                RtmUtils.get().list_data.add(RtmUtils.get().getMessage("ann", obj));

                EventBus.getDefault().post(object);
                return;
            } else if ("chat-push_chat".equals(operation)) {

                int room_id = object.getInteger("room_id");
                int sequence_id = object.getInteger("sequence");
                // is_push is always 1 from this path. The raw object is posted whether or not
                // goSequence sends its request.
                goSequence(context, room_id, sequence_id, 1);

                EventBus.getDefault().post(object);
                return;
            } else if ("chat-be_leave_chat".equals(operation)) {
                // When isOpenRtm reports true, these socket removal events are ignored entirely:
                // no RTC call and no post.
                if (LxStorageUtils.isOpenRtm(context)) {
                    return;
                }

                RtcUtils.getInstance().leaveSequence();
                EventBus.getDefault().post(object);
                return;
            } else if ("chat-be_kick".equals(operation)) {
                if (LxStorageUtils.isOpenRtm(context)) {
                    return;
                }

                // After the kick, the raw object and three refresh events are posted so that room
                // and team lists reload.
                RtcUtils.getInstance().kickRoom(true);

                EventBus.getDefault().post(object);
                EventBus.getDefault().post(new IEvent("refresh_room_teber", ""));
                EventBus.getDefault().post(new IEvent("refresh_room_all", ""));
                EventBus.getDefault().post(new IEvent("refresh_team_list", ""));
                return;
            } else if ("chat-room_dismiss".equals(operation) || "chat-room_be_delete".equals(operation) || "chat-room_be_frozen".equals(operation)) {
                // These three room-ending operations are handled the same way, with no isOpenRtm
                // check, and end with a toast of the server message.
                RtcUtils.getInstance().kickRoom(true);

                EventBus.getDefault().post(object);
                EventBus.getDefault().post(new IEvent("refresh_room_teber", ""));
                EventBus.getDefault().post(new IEvent("refresh_room_all", ""));
                EventBus.getDefault().post(new IEvent("refresh_team_list", ""));

                ToastUtils.toastShort(object.getString("msg"));
                return;
            } else if ("chat-be_leave_chat_send_rtm".equals(operation)) {
                int account_id = JsonUtils.getJsonInteger(object, "account_id");
                String msg = JsonUtils.getJsonString(object, "msg");
                // Forwards the removal to the affected account as an RTM peer message, instead of
                // acting on this device.
                RtmUtils.get().sendP2PMessage("rtm_be_sequence_leave", account_id, msg);
                return;
            } else if ("chat-be_kick_send_rtm".equals(operation)) {
                int account_id = JsonUtils.getJsonInteger(object, "account_id");
                String msg = JsonUtils.getJsonString(object, "msg");
                Logs.socket("Rtm 收到socket 主动提出");
                RtmUtils.get().sendP2PMessage("rtm_be_room_kick", account_id, msg);
                return;
            } else if ("chat-join_other_room".equals(operation)) {
                int other_room_id = JsonUtils.getJsonInteger(object, "other_room_id");
                // An id of 0 means no room to move to, so nothing happens.
                if (other_room_id != 0) {
                    JoinRoomUtils.get().toJoinRoom(context, "normal", "" + other_room_id, new JSONObject(), null);
                }
                return;
            } else if ("chat-car_drive".equals(operation)) {
                String car_room_id = "" + JsonUtils.getJsonInteger(object, "car_room_id");
                String action = "" + JsonUtils.getJsonString(object, "action");

                // Starts from the application instance with NEW_TASK, handing the car room id and
                // action to TransitionActivity under type "go_car_room".
                Intent intent = new Intent(LXApplication.getInstance(), TransitionActivity.class);
                intent.putExtra("room_id", car_room_id);
                intent.putExtra("type", "go_car_room");
                intent.putExtra("action", action);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LXApplication.getInstance().startActivity(intent);
                EventBus.getDefault().post(object);
                return;
            } else if ("chat-car_dismiss".equals(operation)) {
                // If the current page URL is the car-dismiss page, that page receives the raw
                // object. Everywhere else, the team list is refreshed and the message is shown as
                // a toast.
                if (WebUrl.CHAT_CAR_DISMISS.equals(LXApplication.getInstance().input_url)) {
                    EventBus.getDefault().post(object);
                } else {
                    String msg = JsonUtils.getJsonString(object, "msg");
                    EventBus.getDefault().post(new IEvent("refresh_team_list", ""));
                    ToastUtils.toastShort(msg);
                }
                return;
            } else if ("chat-car_be_kick".equals(operation)) {
                ToastUtils.toastShort(JsonUtils.getJsonString(object, "msg"));
                EventBus.getDefault().post(new IEvent("refresh_team_list", ""));
                return;
            } else if ("user-level_up".equals(operation)) {

                // The upgrade screen opens for every level-up message. The room check below only
                // decides whether a public-screen entry is added and the object is posted.
                Intent intent = new Intent(context, ActivityVipUpgrade.class);
                intent.putExtra("object_vip", object.toString());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

                int room_id = JsonUtils.getJsonInteger(object, "room_id");  // 房间id
                if (!RtmUtils.get().room_id.equals(String.valueOf(room_id))) { // 进入的房间和数据不符合
                    return;
                }
                object.put("type", "level_up");
                if (RtmUtils.get().isUnread) {  // 未读状态下先放入未读列表
                    RtmUtils.get().list_unread.add(RtmUtils.get().getMessage("level_up", object));
                } else {
                    if (RtmUtils.get().list_data.size() >= 200) {    // 超出上限需要清空一部分
                        RtmUtils.get().list_data.remove(0);
                    }
                    RtmUtils.get().list_data.add(RtmUtils.get().getMessage("level_up", object));
                }
                EventBus.getDefault().post(object);
                return;
            }
            // Default for any operation not matched above. Because the enclosing if excludes
            // consumed orders, only unconsumed operations, plus "feature-handled", can reach this
            // point.
            EventBus.getDefault().post(object);
        }
    }

    /**
     * 匹配匹配订单前插入数据
     */
    public static boolean doNewOrder(JSONObject obj, RobOrderInfoDao orderDao) {
        // 是否已处理
        boolean isOver = false;
        // Returns true for exactly six operations: two insert the order, and four mark an existing
        // order by its "order_no".
        String operation = obj.getString("operation");


        if ("hunter-establish".equals(operation) ||
                "feature-appoint_establish".equals(operation)) { // 新增订单
            // New orders are stored whole.
            orderDao.add(obj);
            isOver = true;
        } else if ("hunter-delete".equals(operation) ||
                "feature-delete".equals(operation)) {   // 后台删除
            // Orders removed by the back end are marked with the status text "delete".
            orderDao.updateDatabyApi(obj.getString("order_no"), "delete");
            isOver = true;
        } else if ("hunter-handled".equals(operation) ||
                "feature-handled".equals(operation)) {   // 被抢单
            String order_no = obj.getString("order_no");
            // Grabbed orders are marked with the status text "true".
            orderDao.updateDatabyApi(order_no, "true");
            isOver = true;
        }

        return isOver;
    }

    /**
     * 老板端的派单
     */
    public static boolean doNewDispatchOrder(JSONObject obj, DispatchOrderInfoDao dispatchOrderInfoDao) {
        // 是否已处理
        boolean isOver = false;
        // Returns true for exactly two operations: a new dispatch is inserted, and a finished one
        // is marked.
        String operation = obj.getString("operation");
        if ("chat-room_order".equals(operation)) {
            dispatchOrderInfoDao.add(obj);
            isOver = true;
        } else if ("chat-room_order_over".equals(operation)) {
            // The numeric dispatch_id is turned into text and used as the key for the update.
            String out_trade_no = obj.getInteger("dispatch_id") + "";
            dispatchOrderInfoDao.updateDatabyApi(out_trade_no, "over");
            isOver = true;
        }
        return isOver;
    }

    private void goSequence(Context context, int room_id, int sequence_id, int is_push) {
        //判断接麦服务是否存在
        if (LXApplication.mRtcEngine == null) {
            return;
        }

        // 1: 主播角色
        int state = LXApplication.mRtcEngine.setClientRole(1);
        // A return value of 0 from setClientRole means the role change to broadcaster succeeded.
        // Only then does the app ask the server to join the mic sequence.
        if (state == 0) {//0 表示切换角色成功
            // Uses org.json here, unlike the rest of the file, because this object is handed to
            // LxRequest.request.
            org.json.JSONObject obj = new org.json.JSONObject();
            try {
                obj.put("room_id", room_id);
                obj.put("is_push", is_push);
                obj.put("sequence", sequence_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The reply is sent to this handler with code 1.
            LxRequest.getInstance().request(context, WebUrl.CHAT_ROOM_JOIN_CHAT, obj, handler, 1, false, "");
        }
    }


}
