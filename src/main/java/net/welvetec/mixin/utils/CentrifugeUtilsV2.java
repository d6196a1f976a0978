/*
 * Keeps one Centrifuge real-time client per process. It fetches connection parameters, connects,
 * subscribes to the user's own channel and the current room channel, and reconnects after
 * unplanned drops. connectCentrifuge starts the parameter request, and the reply is handled on the
 * main-thread handler as case 2115, which calls init to replace any old client. connectPending
 * decides whether a reply is still wanted, and Constants.IS_CENTRIFUGE_RE_CONNECT decides whether
 * a drop triggers reconnecting. reconnectTask repeats the request every five seconds until init
 * cancels it.
 */
package net.welvetec.mixin.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import centrifuge.Centrifuge;
import centrifuge.Client;
import centrifuge.ConnectEvent;
import centrifuge.ConnectHandler;
import centrifuge.DisconnectEvent;
import centrifuge.DisconnectHandler;
import centrifuge.Subscription;

import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.constants.Constants;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.centrifugeEventHandler.LxPublishHandler;

/**
 * Centrifuge 工具类（单例，真机用；模拟器用 CentrifugeUtilsV1）
 * connectCentrifuge：请求 ws 参数后连接并订阅个人频道
 * subscribeRoomChannel：进房后订阅房间频道，clearRoomSub 退订
 * 收到的消息都交给 LxPublishHandler，由 CentrifugeUtilsV1.getMessage 统一处理
 */
public class CentrifugeUtilsV2 {

    private static CentrifugeUtilsV2 mInstance;
    private Context myContext;
    /**
     * This is null whenever no connection is active. subscribeRoomChannel and subscribeRoom test
     * it to choose between connecting first and subscribing right away.
     */
    private Client client = null;

    private String myChannel = "";            // 个人频道
    private Subscription mySub = null;
    /**
     * This value survives reconnects, so init can resubscribe the room once the new client exists.
     * An empty string means no room.
     */
    private String myRoomChannel = "";        // 房间频道

    /**
     * 已订阅的房间频道，key 为频道名
     */
    public Map<String, Subscription> map_sub = new HashMap<>();

    /**
     * 断线后重连的间隔(ms)
     */
    private final int intervalTime = 5000;

    /**
     * 是否在等待 ws 参数返回后建立连接，主动断开时清掉
     */
    private boolean connectPending = false;

    public static CentrifugeUtilsV2 getInstance() {
        if (null == mInstance) {
            mInstance = new CentrifugeUtilsV2();
        }
        return mInstance;
    }

    /**
     * 请求 ws 参数，返回后建立连接
     */
    public void connectCentrifuge(Context context) {
        if (context != null) {
            // The application context is stored because the singleton outlives any Activity passed
            // in.
            myContext = context.getApplicationContext();
        } else {
            myContext = LXApplication.getInstance();
        }
        // 个人频道每次连接时重新读取，跟随当前登录用户
        myChannel = LxStorageUtils.getUserInfo(myContext, "channel");
        Logs.socket("V2 channel = " + myChannel);
        // Marking the request as pending lets its reply reach init. disMyConnect clears the mark,
        // so a reply that arrives after a manual disconnect is dropped.
        connectPending = true;
        LxRequest.getInstance().getSocketMessage(myContext, handler, 2);
    }

    /**
     * 订阅房间频道（先退订之前的房间），还没有连接时先连接，连上后再订阅
     */
    public void subscribeRoomChannel(Context context, String room_id, String roomChannel) {
        Logs.socket("V2 subscribe room " + room_id + " channel = " + roomChannel);
        // Leaving the old room first keeps a single room subscription. clearRoomSub also empties
        // myRoomChannel, which is why the new channel is stored only after it.
        clearRoomSub();
        myRoomChannel = roomChannel == null ? "" : roomChannel;
        // With no client yet, only a connection is requested. init later reads myRoomChannel and
        // subscribes, so the room is joined once the parameters arrive.
        if (client == null) {
            connectCentrifuge(context);
            return;
        }
        subscribeRoom(context);
    }

    private void subscribeRoom(Context context) {
        // Skipping an empty channel, or one already in map_sub, avoids subscribing twice to the
        // same channel.
        if (client == null || StringUtil.isNull(myRoomChannel) || map_sub.containsKey(myRoomChannel)) {
            return;
        }
        Subscription sub = client.newSubscription(myRoomChannel);
        sub.onPublish(new LxPublishHandler(context != null ? context.getApplicationContext() : myContext));
        sub.subscribe();
        map_sub.put(myRoomChannel, sub);
    }

    /**
     * 退订所有房间频道
     */
    public void clearRoomSub() {
        for (Subscription sub : map_sub.values()) {
            try {
                // Each unsubscribe is guarded on its own, so one failure does not stop the others
                // or the clear that follows.
                sub.unsubscribe();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        map_sub.clear();
        myRoomChannel = "";
    }

    /**
     * 主动断开（不重连）
     */
    public void disMyConnect() {
        connectPending = false;
        // Cancelling the pending reconnect keeps a manual disconnect from being undone five
        // seconds later.
        handler.removeCallbacks(reconnectTask);
        if (client != null) {
            // 先清掉重连标记，onDisconnect 据此不再重连
            Constants.IS_CENTRIFUGE_RE_CONNECT = false;
            Client old = client;
            // client is nulled before disconnect, so the onDisconnect callback, which compares
            // against client, treats the old instance as stale.
            client = null;
            mySub = null;
            map_sub.clear();
            old.disconnect();
        }
    }

    /**
     * 用 ws 参数建立连接，订阅个人频道和当前房间频道
     */
    private void init(JSONObject object) {
        JSONObject data = JsonUtils.getJsonObject(object, "data");
        String ws = JsonUtils.getJsonString(data, "ws");
        String token = JsonUtils.getJsonString(data, "token");
        // Without a ws address nothing changes: any existing client stays, and a running
        // reconnectTask keeps retrying.
        if (StringUtil.isNull(ws)) {
            return;
        }
        String roomChannel = myRoomChannel;
        // Tearing down the previous client with reconnect disabled leaves one live client. It also
        // cancels reconnectTask, since fresh parameters have arrived.
        disMyConnect();
        myRoomChannel = roomChannel;
        // Reconnect is re-enabled only after the teardown, so drops of the new client trigger
        // initReconnect while the old client's drop did not.
        Constants.IS_CENTRIFUGE_RE_CONNECT = true;

        client = Centrifuge.new_(ws, Centrifuge.defaultConfig());
        client.setToken(token);
        client.onConnect(new ConnectHandler() {
            @Override
            public void onConnect(Client c, ConnectEvent event) {
                Logs.socket("V2 连接socket: " + event.getClientID());
            }
        });
        client.onDisconnect(new DisconnectHandler() {
            @Override
            public void onDisconnect(final Client c, DisconnectEvent event) {
                Logs.socket("V2 断开socket: " + event.getReason() + ",是否可以允许重连=" + Constants.IS_CENTRIFUGE_RE_CONNECT);
                if (Constants.IS_CENTRIFUGE_RE_CONNECT) {
                    // The state change is posted to the main-thread handler, so client, mySub and
                    // map_sub change on the same thread as the rest of this class.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 只处理当前连接的断开，旧连接的不管
                            if (c == client) {
                                client = null;
                                mySub = null;
                                map_sub.clear();
                                // Subscriptions are dropped together with the client and rebuilt
                                // by init after the next successful parameter reply.
                                initReconnect();
                            }
                        }
                    });
                }
            }
        });
        client.connect();

        // The personal channel is subscribed only when the stored user info has one. It is not
        // kept in map_sub, so clearRoomSub never touches it.
        if (StringUtil.isNotNull(myChannel)) {
            mySub = client.newSubscription(myChannel);
            mySub.onPublish(new LxPublishHandler(myContext));
            mySub.subscribe();
        }
        subscribeRoom(myContext);
    }

    /**
     * Removing before posting keeps only one reconnectTask queued, even if several drops are
     * reported.
     */
    final void initReconnect() {
        handler.removeCallbacks(reconnectTask);
        handler.postDelayed(reconnectTask, intervalTime);
    }

    /**
     * 每 5 秒重新请求一次 ws 参数，直到 init 用新参数建立连接（init 会移除它）
     */
    final Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            connectCentrifuge(myContext);
            // Rescheduling itself makes the request repeat until init removes the callback through
            // disMyConnect. Each round also sets connectPending again.
            handler.postDelayed(this, intervalTime);
        }
    };

    /**
     * The handler holds only a weak reference, so queued messages never keep the instance
     * reachable, and a message arriving after it is collected is dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<CentrifugeUtilsV2> weakReference;

        public UIHndler(CentrifugeUtilsV2 utils) {
            super(Looper.getMainLooper());
            weakReference = new WeakReference<>(utils);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CentrifugeUtilsV2 utils = weakReference.get();
            if (utils != null) {
                utils.handler(msg);
            }
        }
    }

    Handler handler = new UIHndler(this);

    private void handler(Message msg) {
        switch (msg.what) {
            case 2115:    // 已经请求过ws参数，启动 socket 连接
                // 失败时不处理，正在重连的话下一轮再请求
                JSONObject object = (JSONObject) msg.obj;
                // getJsonInteger defaults to -1, so a reply without a status counts as a failure.
                // A reply to a request cancelled by disMyConnect is also ignored.
                if (connectPending && JsonUtils.getJsonInteger(object, "status", -1) == 0) {
                    init(object);
                }
                break;
        }
    }
}
