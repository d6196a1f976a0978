/*
 * Keeps one shared socket.io connection to the chat server, records which room it is subscribed
 * to, and routes incoming server messages into chat-room state, screens and EventBus subscribers.
 * connectCentrifuge asks LxRequest for connection data through the main-thread handler. The
 * handler's case 2115 then runs initClient on a pool thread to build the socket and connect. On
 * each connect, every room in map_sub is joined again and pongCheckRunnable starts polling; pong
 * events refresh lastTime, and a long enough silence tears down the current room. Each "message"
 * event is moved to the main thread and dispatched by getMessage on its "operation" field.
 */
package net.welvetec.mixin.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import centrifuge.Client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.welvetec.mixin.base.ActivityContainer;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.Constants;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.chatroom.ChatRoomMatchActivity;
import net.welvetec.mixin.ui.my.login.LoginActivity;
import net.welvetec.mixin.ui.order.order_common.TransitionActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * Io.Socket管理
 */
public class SocketIoUtils{

    private static SocketIoUtils mInstance;

    /**
     * 获取实例
     */
    public static SocketIoUtils getInstance() {
        // Created on the first call, then reused, so the socket, the room map, the timers and
        // myContext are shared by every caller.
        if (mInstance == null) {
            mInstance = new SocketIoUtils();
        }
        return mInstance;
    }

    /**
     * Null until initClient runs, and replaced by each initClient call; subscribeRoomChannel
     * checks for null before emitting.
     */
    Socket mSocket;
    public Client client;

    //记录当前订阅的房间号
    public Map<String, String> map_sub = new ConcurrentHashMap<>();

    /**
     * Event names emitted with a room id and an ack; the server answers through ackJoin or
     * ackLeave.
     */
    String EVENT_JOIN = "join-room";
    private String EVENT_LEAVE = "leave-room";
    /**
     * lastTime is the millisecond time of the latest pong, with 0 meaning "no pong counted yet";
     * delayMillis is the watchdog period; spaceMillis is the allowed silence, later overwritten by
     * getSpaceMillis.
     */
    long lastTime = 0;
    long delayMillis = 3000;
    long curTime ;
    long spaceMillis = 30000;

    //请求ws连接，Socket连接
    public void connectCentrifuge(Context context) {
        // The context is stored before the request because getSpaceMillis, getMessage and the 2115
        // case all read myContext later; the request is tagged 2 and answers through handler.
        this.myContext = context;
        LxRequest.getInstance().getSocketMessage(myContext, handler, 2);
    }

    //心跳超时时间(s)
    public void getSpaceMillis(){
        // ping_timeout is stored in seconds; an empty value keeps the 30 s default.
        String ping_timeout = LxStorageUtils.getSystemInfo(myContext, "ping_timeout");
        if (StringUtil.isNull(ping_timeout)){
            spaceMillis = 30000;
            return;
        }
        long ping_timeout_sec = 0;
        // A non-numeric value is only printed, which leaves ping_timeout_sec at 0 and selects the
        // default below.
        try {
            ping_timeout_sec = Long.parseLong(ping_timeout);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (ping_timeout_sec != 0){
            // Example: "45" parses to 45 and becomes 45 × 1000 = 45000 ms of allowed silence.
            spaceMillis = (ping_timeout_sec * 1000);  //s--ms
        }else {
            spaceMillis = 30000;
        }
    }

    /**
     * Context saved by connectCentrifuge and initClient and used for storage reads, message
     * dispatch and the rebuilt connection.
     */
    Context myContext;
    public void initClient(Context context, JSONObject obj){
        this.myContext = context;
        // A null payload returns before anything is built, so any existing mSocket and its
        // listeners stay as they were.
        if (obj == null){return;}
        // Must run after myContext is assigned, because it reads storage through that field.
        getSpaceMillis();
        // The payload must carry a ws_token object holding the server address "ws" and the "token"
        // used in the query.
        JSONObject ws_token = JsonUtils.getJsonObject(obj, "ws_token");
        String ws = JsonUtils.getJsonString(ws_token, "ws");
        // The query becomes "token=<token>&params=<device json>", with the device info object as
        // the params value.
        String headers = "token="+JsonUtils.getJsonString(ws_token, "token");;
        // Device description sent to the server: "brand-model;Andoird release", a fixed app name,
        // the Android id and the version name.
        JSONObject reqParams = new JSONObject();
        JSONObject jsonDevice = new JSONObject();
        jsonDevice.put("app_type", LxPhoneInfoUtils.get().getPhoneBrand()+"-" + LxPhoneInfoUtils.get().getPhoneModel()+";Andoird "+ LxPhoneInfoUtils.get().getPhoneRelease());
        jsonDevice.put("app_name", "mixin");
        jsonDevice.put("app_uuid", LXUtils.getAndroidId(context));
        jsonDevice.put("app_version", LXUtils.getCurrentVersionName(context));
        reqParams.put("device",jsonDevice);

        try {
            IO.Options options = new IO.Options();
            // Only the websocket transport is allowed, so the client never falls back to HTTP
            // long-polling.
            options.transports = new String[]{"websocket"};
            options.query = headers +"&"+"params="+reqParams.toString();
            // A malformed ws address makes IO.socket throw URISyntaxException, which is rethrown
            // unchecked on the calling thread before any listener is attached.
            mSocket = IO.socket(ws, options);
        }catch (URISyntaxException e){
            throw new RuntimeException(e);
        }
        // Listeners are attached before connect() so the first connect event is not missed;
        // disMyConnect removes these same field instances, so they must stay the same objects.
        mSocket.on(Socket.EVENT_CONNECT, onConnectListener);
        mSocket.on(Socket.EVENT_DISCONNECT, onDisConnectListener);
        mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectErrorListener);
        mSocket.on("message", onMessageListener);
        mSocket.on("ping", onPingListener);
        mSocket.on("pong", onPongListener);
        mSocket.connect();
    }

    /**
     * 连接成功回调
     */
    private Emitter.Listener onConnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // mSocket.id() can throw here, so the fallback logs the success without the id.
            try {
                Logs.msk("Socket-IO~连接成功=" + mSocket.id());
            }catch (Exception e){
                Logs.msk( "Socket-IO~连接成功");
            }
            // Each recorded room is joined again on every connect, including reconnects, so
            // subscriptions made before or during a dropped connection are restored.
            for (String room : map_sub.keySet()) {
                mSocket.emit(EVENT_JOIN,room, ackJoin);
            }

            // Removing first keeps repeated connects from stacking several watchdog loops;
            // lastTime is cleared so timing restarts from this connection.
            handler.removeCallbacks(pongCheckRunnable);
            handler.postDelayed(pongCheckRunnable, delayMillis);
            lastTime = 0;
            Logs.msk("计时开始");
        }
    };

    /**
     * 连接断开回调
     */
    private Emitter.Listener onDisConnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // args[0] carries the reason; a missing argument is caught and printed instead of
            // logged.
            try {
                Logs.msk("Socket-IO~连接断开=" + args[0].toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 连接出错回调
     */
    private Emitter.Listener onConnectErrorListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                Logs.msk("Socket-IO~连接错误=" + args[0].toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 接收消息回调
     */
    private Emitter.Listener onMessageListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // Socket callbacks arrive on the client library's own thread; posting to the
            // main-looper handler makes getMessage, toasts and activity starts run on the UI
            // thread. The payload is converted from org.json to fastjson by reparsing its text.
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        org.json.JSONObject onMessage = (org.json.JSONObject) args[0];
                        Logs.msk("Socket-IO~接受消息=" + onMessage.toString());
                        getMessage(myContext, JsonUtils.parseJsonObject(onMessage.toString()));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * ping回调
     */
    private Emitter.Listener onPingListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            try {
                Logs.msk("onPingListener=" + args[0].toString());
            } catch (Exception e) {
                e.printStackTrace();
                Logs.msk("onPingListener=");
            }
        }
    };
    //收到pong时记录时间
    private Emitter.Listener onPongListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // The pong time is stored before logging, so the watchdog sees it even when args is
            // empty and the log line throws.
            lastTime = System.currentTimeMillis();
            try {
                Logs.msk("onPongListener=" + args[0].toString());
            } catch (Exception e) {
                e.printStackTrace();
                Logs.msk("onPongListener=");
            }
        }
    };

    /**
     * Ack for join-room; it only logs the server's reply and catches a missing or non-JSON reply.
     */
    Ack ackJoin = new Ack() {
        @Override
        public void call(Object... objects) {
            try {
                org.json.JSONObject result = (org.json.JSONObject) objects[0];
                Logs.msk(  "加入频道"+result.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Ack ackLeave = new Ack() {
        @Override
        public void call(Object... args) {
            org.json.JSONObject result = (org.json.JSONObject) args[0];
            Logs.msk( "离开频道="+ result.toString());
        }
    };

    /**
     * At most one room is kept. Every other recorded room is left and removed, the target is
     * recorded if it is new, and join is always emitted. Example: map {"5"} and roomId "7" leaves
     * "5", records "7", joins "7". Map {"7"} and roomId "7" keeps the map and emits join again.
     * Removing while iterating is allowed because ConcurrentHashMap iterators are weakly
     * consistent.
     */
    public void subscribeRoomChannel(Context context, String roomId) {
        // Stays "" unless roomId is already recorded.
        String room_has_join = "";
        Logs.msk("size = "+map_sub.size());
        for (String room : map_sub.keySet()) {
            String value = map_sub.get(room);
            if (roomId.equals(room)) {
                room_has_join = value;    //表示用户已经加入了房间
                continue;
            }
            Logs.msk("开始退出");
            if (mSocket != null) {
                mSocket.emit(EVENT_LEAVE, room, ackLeave);
            }
            map_sub.remove(room);        //订阅了别的房间，用户退出
        }
        // Records roomId when it was not found, or when the map has become empty.
        if (StringUtil.isNull(room_has_join) || this.map_sub.size() == 0) {
            this.map_sub.put(roomId, roomId);     //记录订阅的房间号
        }
        // The join is guarded as well, since the socket may not exist yet.
        if(mSocket != null){
            mSocket.emit(EVENT_JOIN,roomId, ackJoin);
        }
    }

    //清空所有订阅频道
    public void clearRoomSub() {
        // Leaves every recorded room and empties the map; it uses mSocket directly, so it needs
        // initClient to have run whenever the map is non-empty.
        if (this.map_sub == null || this.map_sub.size() == 0) {
            return;
        }
        for (String room : map_sub.keySet()) {
            String value = this.map_sub.get(room);
            Logs.msk("开始退出clear");
            // Keys and values are the same room id as stored by subscribeRoomChannel, so emitting
            // the value leaves that room.
            mSocket.emit(EVENT_LEAVE, value, ackLeave);
            map_sub.remove(room);
        }
    }

    /**
     * Drops the records without telling the server, so the next connect does not rejoin those
     * rooms.
     */
    public void clearSub(){
        if (this.map_sub == null || this.map_sub.size() == 0) {
            return;
        }
        this.map_sub.clear();
    }
    //退出Socket连接
    public void disMyConnect() {
        // The watchdog is stopped first so an intentional disconnect is not later treated as a
        // lost connection and does not tear down the room.
        handler.removeCallbacks(pongCheckRunnable);
        try {
            mSocket.disconnect();
            mSocket.off(Socket.EVENT_CONNECT, onConnectListener);
            mSocket.off(Socket.EVENT_DISCONNECT, onDisConnectListener);
            mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectErrorListener);
            mSocket.off("message", onMessageListener);
            mSocket.off("ping", onPingListener);
            mSocket.off("pong", onPongListener);
            // Any exception in this sequence, including one from a null mSocket, is caught and
            // printed, so later steps may be skipped.
            mSocket.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Static nested class holding only a WeakReference, so the main-looper handler does not keep
     * SocketIoUtils strongly reachable; messages are forwarded to the private handler(Message).
     */
    private static class UIHandler extends Handler {
        WeakReference<SocketIoUtils> utilsRef;
        public UIHandler(SocketIoUtils utils, Looper looper) {
            super(looper);
            this.utilsRef = new WeakReference<>(utils);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SocketIoUtils utils = utilsRef.get();
            if (utils != null){
                utils.handler(msg);
            }
        }
    }

    /**
     * Bound to the main looper, so both the watchdog runnable and the socket messages run on the
     * UI thread.
     */
    Handler handler = new UIHandler(this, Looper.getMainLooper());

    /**
    * 设置socket无数据强制退出
    * */
    Runnable pongCheckRunnable = new Runnable() {
        // Runs every delayMillis. Silence is measured from the latest pong, and a gap longer than
        // spaceMillis leaves the current room. Example: pong at t = 0 and no more pongs, 30000 ms
        // limit, ticks every 3000 ms; the tick at t = 33000 sees 33000 > 30000 and tears down.
        @Override
        public void run() {
            curTime = System.currentTimeMillis();
            // With no pong counted, lastTime becomes curTime here, gives a gap of 0, and is reset
            // to 0 further down. Until the first pong arrives, a tick therefore never times out.
            if (lastTime == 0){
                lastTime = curTime;
            }

            //如果lastPongTime与curTime相距spaceMillis, 即使spaceMillis小, 也是认为该链接已经被关闭
            if ((curTime - lastTime) > spaceMillis) {
                // Clearing lastTime means a new timeout needs a fresh pong followed by another
                // long gap.
                lastTime = 0;
                Logs.msk( "退出聊天室,关闭倒计时");
                handler.removeCallbacks(pongCheckRunnable);

                // Tear-down closes the room screen, leaves the channel, releases the room, and
                // asks the room and team lists to refresh.
                JoinRoomUtils.get().finishActivity();
                LXUtils.leaveChannel(false);
                LXUtils.releaseRoom();
                EventBus.getDefault().post(new IEvent("refresh_room_teber",""));
                EventBus.getDefault().post(new IEvent("refresh_room_all",""));
                EventBus.getDefault().post(new IEvent("refresh_team_list",""));
            }

            // Only true when this tick set lastTime itself, so the "no pong yet" state is restored
            // for the next tick.
            if (lastTime == curTime){
                lastTime = 0;
            }

            // Reposts unconditionally, so polling continues after a timeout too and idles until
            // the next pong.
            handler.postDelayed(this, delayMillis);
        }
    };

    /**
     * Dispatches handler messages by their "what" tag; each case expects msg.obj to be a fastjson
     * object carrying "status".
     */
    private void handler(Message msg){
        switch (msg.what){
            // A status of 0 shows a toast that the user was put on the mic.
            case 2114:
                JSONObject obj = (JSONObject) msg.obj;
                int status = obj.getInteger("status");
                if (status == 0){
                    ToastUtils.toastShort("您已被抱上麦");
                }
                break;

            // On status 0 the socket is rebuilt from the reply's "data" object on a pool thread,
            // keeping socket construction off the UI thread.
            case 2115:
                Logs.msk("请求ws接口成功,准备重新建立socket连接");
                JSONObject obj2 = (JSONObject) msg.obj;
                int status2 = obj2.getInteger("status");
                if (status2 == 0){
                    ThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            initClient(myContext,JsonUtils.getJsonObject(obj2, "data"));
                        }
                    });
                }
                break;

        }
    }

    private String timestamp_last = "";

    /**
     * 处理socket消息
     */
    public void getMessage(Context context, JSONObject myObj) {
        // Every message is logged whole to the "socket" log, followed by a separator line.
        Logs.log(myObj.toString()+ "\n~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~","socket");

        // Dispatch is by "operation"; a missing or unknown operation reaches the final else and is
        // posted to EventBus unchanged.
        String operation = JsonUtils.getJsonString(myObj, "operation");
        if ("chat-room_tarot_user_win".equals(operation)) {

            // The message's room_id is compared as text with RtmUtils.get().room_id; messages for
            // any other room are dropped.
            int room_id = JsonUtils.getJsonInteger(myObj, "room_id");
            if (!RtmUtils.get().room_id.equals(String.valueOf(room_id))) {
                //不是本房间的
                return;
            }
            // While isUnread is set, entries go to list_unread with no cap. Otherwise list_data is
            // capped: at MAX_LIMIT entries the oldest is removed before appending, so its size
            // stays at MAX_LIMIT. The same pattern repeats in the branches below.
            myObj.put("type", "tarot");
            if(RtmUtils.get().isUnread){            //未读消息
                RtmUtils.get().list_unread.add(RtmUtils.get().getMessage("tarot", myObj));
            }else {
                if (RtmUtils.get().list_data.size() >= RtmUtils.get().MAX_LIMIT) {  //限制消息数量
                    RtmUtils.get().list_data.remove(0);               //移除最早一条消息
                }
                RtmUtils.get().list_data.add(RtmUtils.get().getMessage("tarot", myObj));
            }
            EventBus.getDefault().post(myObj);

        } else if ("chat--pk-second_announce".equals(operation)) {
            int room_id = JsonUtils.getJsonInteger(myObj, "room_id");
            if (!RtmUtils.get().room_id.equals(String.valueOf(room_id))) {
                //不是本房间的
                return;
            }

            // Outside the match screen, the text is stored as an "ann" chat entry and nothing is
            // posted; on the match screen only the raw object is posted.
            if (!ActivityContainer.getInstance().checkActivityOn(ChatRoomMatchActivity.class)) {
                //不是在匹配页面，需要拼接字符串
                String punish__desc = JsonUtils.getJsonString(myObj, "punish__desc");
                JSONObject temp = new JSONObject();
                temp.put("type","ann");
                temp.put("announcement",punish__desc);

                //是官方公告
                if(RtmUtils.get().isUnread){            //未读消息
                    RtmUtils.get().list_unread.add(RtmUtils.get().getMessage("ann", temp));
                }else {
                    if (RtmUtils.get().list_data.size() >= RtmUtils.get().MAX_LIMIT) {  //限制消息数量
                        RtmUtils.get().list_data.remove(0);               //移除最早一条消息
                    }
                    RtmUtils.get().list_data.add(RtmUtils.get().getMessage("ann", temp));

                }
            } else {
                //只发匹配页面用到的字段过去
                EventBus.getDefault().post(myObj);
            }

        } else if ("chat-public_screen_guard".equals(operation)) {
            int room_id = JsonUtils.getJsonInteger(myObj, "room_id");
            if (!RtmUtils.get().room_id.equals(String.valueOf(room_id))) {
                //不是本房间的
                return;
            }

            // Same room filter and list handling as the tarot branch, with the message tagged
            // "guard".
            myObj.put("type", "guard");
            if(RtmUtils.get().isUnread){            //未读消息
                RtmUtils.get().list_unread.add(RtmUtils.get().getMessage("guard", myObj));
            }else {
                if (RtmUtils.get().list_data.size() >= RtmUtils.get().MAX_LIMIT) {  //限制消息数量
                    RtmUtils.get().list_data.remove(0);               //移除最早一条消息
                }
                RtmUtils.get().list_data.add(RtmUtils.get().getMessage("guard", myObj));
            }
            EventBus.getDefault().post(myObj);

        } else if ("chat-game_room_summon".equals(operation)) {
            // This branch has no room filter; it acts only when the privileges array grants
            // "join".
            int car_id = JsonUtils.getJsonInteger(myObj, "car_id");
            String game_room_id = JsonUtils.getJsonString(myObj, "game_room_id");
            int account_id = JsonUtils.getJsonInteger(myObj, "account_id");
            String avatar = JsonUtils.getJsonString(myObj, "avatar");
            String seat = JsonUtils.getJsonString(myObj, "seat");
            String nickname = JsonUtils.getJsonString(myObj, "nickname");
            String car_name = JsonUtils.getJsonString(myObj, "title");
            String car_tag = JsonUtils.getJsonString(myObj, "tag");
            int car_all_count = JsonUtils.getJsonInteger(myObj, "member_count");
            int car_current_count = JsonUtils.getJsonInteger(myObj, "current_count");
            JSONArray privileges = JsonUtils.getJsonArray(myObj, "privileges");
            JSONArray badgeArray = JsonUtils.getJsonArray(myObj, "badge");

            if (LXUtils.isPrivilege(privileges, "join")) {
                JSONObject temp = new JSONObject();
                temp.put("type", "car_join");
                // Ids and counts are stored as text through + "", while account_id stays a number.
                temp.put("car_id", car_id + "");
                temp.put("game_room_id", game_room_id + "");
                temp.put("account_id", account_id);
                temp.put("avatar", avatar);
                temp.put("seat", seat);
                temp.put("nickname", nickname);
                temp.put("car_name", car_name);
                temp.put("car_tag", car_tag);
                temp.put("car_current_count", car_current_count + "");
                temp.put("car_all_count", car_all_count + "");
                temp.put("badge", badgeArray);
                temp.put("privilege", privileges);

                if(RtmUtils.get().isUnread){            //未读消息
                    RtmUtils.get().list_unread.add(RtmUtils.get().getMessage("car_join", temp));
                }else {
                    if (RtmUtils.get().list_data.size() >= RtmUtils.get().MAX_LIMIT) {  //限制消息数量
                        RtmUtils.get().list_data.remove(0);               //移除最早一条消息
                    }
                    RtmUtils.get().list_data.add(RtmUtils.get().getMessage("car_join", temp));
                }
                // The raw object is posted only when the privilege check passed.
                EventBus.getDefault().post(myObj);
            }

        } else if ("chat-room_switch_public_screen".equals(operation)) {
            // Missing fields default to room 0, status "Y" and an empty message; room 0 then fails
            // the room check unless the current room id is "0".
            int room_id = myObj.containsKey("room_id") ? myObj.getInteger("room_id") : 0;
            String status = myObj.containsKey("status") ? myObj.getString("status") : "Y";
            String msg = myObj.containsKey("msg") ? myObj.getString("msg") : "";

            if (!RtmUtils.get().room_id.equals(String.valueOf(room_id))) {
                //不是本房间的
                return;
            }

            RtmUtils.get().room_is_public_screen = status;
            JSONObject temp = null;
            // "N" turns the public screen off: both lists and both flags are cleared before the
            // announcement is added.
            if ("N".equals(status)) {
                //关闭公屏，清理消息列表
                RtmUtils.get().isUnread = false;
                RtmUtils.get().isRecord = false;
                RtmUtils.get().list_data.clear();
                RtmUtils.get().list_unread.clear();
            }
            temp = new JSONObject();
            temp.put("type","ann");
            temp.put("announcement",msg);
            // The announcement is appended to list_data directly, without the cap or the isUnread
            // check.
            RtmUtils.get().list_data.add(RtmUtils.get().getMessage("ann", temp));
            EventBus.getDefault().post(myObj);

        } else if ("chat-push_chat".equals(operation)) {
            // Asks to take mic sequence "sequence" in room "room_id" as a push (is_push 1), then
            // forwards the message.
            goSequence(context, myObj.getInteger("room_id"),myObj.getInteger("sequence"),1);
            EventBus.getDefault().post(myObj);

        } else if ("chat-be_leave_chat".equals(operation)) {
            // When isOpenRtm is true, the message is ignored entirely, with no leave and no post.
            if (LxStorageUtils.isOpenRtm(context)) {
                return;
            }
            RtcUtils.getInstance().leaveSequence();
            EventBus.getDefault().post(myObj);

        } else if ("chat-be_kick".equals(operation)) {
            if (LxStorageUtils.isOpenRtm(context)) {
                return;
            }
            RtcUtils.getInstance().kickRoom(true);
            EventBus.getDefault().post(myObj);
            EventBus.getDefault().post(new IEvent("refresh_room_teber", ""));
            EventBus.getDefault().post(new IEvent("refresh_room_all", ""));
            EventBus.getDefault().post(new IEvent("refresh_team_list", ""));
        } else if ("chat-room_dismiss".equals(operation)||"chat-room_be_delete".equals(operation)||"chat-room_be_frozen".equals(operation)) {
            //房间解散/房间被删除/房间被冻结
            RtcUtils.getInstance().kickRoom(true);
            // Same tear-down as being kicked, but with no isOpenRtm check, and the server's msg
            // shown as a toast.
            EventBus.getDefault().post(myObj);
            EventBus.getDefault().post(new IEvent("refresh_room_teber",""));
            EventBus.getDefault().post(new IEvent("refresh_room_all",""));
            EventBus.getDefault().post(new IEvent("refresh_team_list",""));
            ToastUtils.toastShort(myObj.getString("msg"));
        }else if ("chat-be_leave_chat_send_rtm".equals(operation)) {         //主动提出麦序
            // Relays the removal to the target account as a peer message; nothing is posted
            // locally.
            RtmUtils.get().sendP2PMessage("rtm_be_sequence_leave",
                    JsonUtils.getJsonInteger(myObj, "account_id"),
                    JsonUtils.getJsonString(myObj, "msg"));
        } else if ("chat-be_kick_send_rtm".equals(operation)) {         //主动提出房间
            Logs.msk("Rtm 收到socket 主动提出");
            RtmUtils.get().sendP2PMessage("rtm_be_room_kick",
                    JsonUtils.getJsonInteger(myObj, "account_id"),
                    JsonUtils.getJsonString(myObj, "msg"));
        } else if ("chat-join_other_room".equals(operation)) {        //进入其他房间
            // An id of 0 is treated as "no room" and ignored.
            int other_room_id = JsonUtils.getJsonInteger(myObj, "other_room_id");
            if (other_room_id != 0) {
                JoinRoomUtils.get().toJoinRoom(context, "normal", other_room_id + "", new JSONObject(), null);
            }

        }else if ("chat-car_drive".equals(operation)) {        //车队进入房间
            // If getJsonString returns null, + "" turns it into the text "null".
            String room_id  = JsonUtils.getJsonInteger(myObj, "car_room_id")+"";
            String action  = JsonUtils.getJsonString(myObj, "action")+"";

            // Started from the application context, which is not an activity, so
            // FLAG_ACTIVITY_NEW_TASK is required.
            Intent room = new Intent(LXApplication.getInstance(), TransitionActivity.class);
            room.putExtra("room_id",room_id);
            room.putExtra("type","go_car_room");
            room.putExtra("action",action);
            room.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LXApplication.getInstance().startActivity(room);
            EventBus.getDefault().post(myObj);
        }else if ("chat-car_dismiss".equals(operation) && !WebUrl.CHAT_CAR_DISMISS.equals(LXApplication.getInstance().input_url)) {        //车队解散
            String msg  = JsonUtils.getJsonString(myObj, "msg");
            EventBus.getDefault().post(new IEvent("refresh_team_list",""));
            ToastUtils.toastShort(msg);
        }else if ("chat-car_be_kick".equals(operation)) {        //被踢出车队
            String msg  = JsonUtils.getJsonString(myObj, "msg");
            ToastUtils.toastShort(msg);
            EventBus.getDefault().post(new IEvent("refresh_team_list",""));

        } else if ("user-kicked".equals(operation)) {         //掉线
            // The ban flag is set before logout so later login code can see why the session ended;
            // the login screen then opens in a new task with loginType "logout".
            Constants.IS_LOGIN_BY_BANED = true;

            String msg  = JsonUtils.getJsonString(myObj, "msg");
            ToastUtils.toastShort(msg);
            LXUtils.lxLogout(context,"");

            Intent room = new Intent(context, LoginActivity.class);
            room.putExtra("loginType","logout");
            room.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(room);
        }else {
            //其他消息直接转发
            EventBus.getDefault().post(myObj);
        }
    }

    /**
     * Switches the local engine to role 1 and only continues when setClientRole returns 0. It then
     * posts a join-sequence request with tag 1 to the shared handler. A JSONException is only
     * printed, and the possibly partial object is still sent.
     */
    private void goSequence(Context mContext,int room_id,int sequence ,int is_push) {
        if( LXApplication.mRtcEngine == null){
            return;
        }

        if( LXApplication.mRtcEngine.setClientRole(1) == 0){             //设置角色成功

        }else{
            return;
        }
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("room_id", room_id);
            object.put("is_push", is_push);
            object.put("sequence", sequence);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LxRequest.getInstance().request(mContext, WebUrl.CHAT_ROOM_JOIN_CHAT, object, handler, 1, false, "");
    }
}
