/*
 * Keeps one shared connection to the Agora RTM client held by LXApplication: it logs in, joins a
 * room channel whose id is LXUtils.getTId() plus room_id, and can join team channels whose ids add
 * "_" and a car id. Incoming channel messages are turned into InfoMessage objects and buffered in
 * list_data or list_team, each capped at MaxMsgNum, or in the unread lists, and then the
 * registered Callback is told. After a successful login, a receiver for the once-a-minute time
 * tick runs check(), which logs in again from the stored uid, room_id and token when the presence
 * query fails. initChatLogin must run before the team-channel and send methods do anything,
 * because they return early while mApp is null. release(int) undoes all of this; type 0 also
 * forgets the ids and the cached messages.
 */
package net.welvetec.mixin.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.bean.BeanMessage;
import net.welvetec.mixin.bean.InfoEmojis;
import net.welvetec.mixin.bean.InfoMessage;

public class RtmUtils {
    /**
     * Created lazily by get() and shared by every caller, so the lists and flags below hold state
     * for the whole process.
     */
    private static RtmUtils instance = null;

    private LXApplication mApp;
    private RtmChannel mRtmChannel;
    /**
     * Every team channel currently created, each with an id of the form getTId() + room_id + "_" +
     * car_id. Lookups scan this list in order.
     */
    private List<RtmChannel> mTeamChannelList = new ArrayList<>();
    public String chat_type = "";
    /**
     * uid, room_id and rtm_token are kept after login so that check() can call initChatLogin again
     * without the caller.
     */
    public String uid = "";
    public String room_id = "";
    public String curr_car_id = "";
    public String rtm_token = "";
    /**
     * Passed back unchanged through onJoinRoom and onTeamJoinRoom; it is never read in any other
     * way.
     */
    int status;
    Callback callback;
    /**
     * Set true only by a successful login callback. While it is true, initChatLogin just stores
     * its arguments and returns.
     */
    public boolean isLogin = false;
    /**
     * Room messages shown while isUnread is false, trimmed from the front at MaxMsgNum.
     * list_unread collects them without a cap while isUnread is true.
     */
    public ArrayList<InfoMessage> list_data = new ArrayList<>();
    //缓存团队数据
    public ArrayList<InfoMessage> list_team = new ArrayList<>();
    public ArrayList<InfoMessage> list_unread = new ArrayList<>();
    //缓存团队数据
    public ArrayList<InfoMessage> list_team_unread = new ArrayList<>();
    /**
     * Callers switch these to send new room or team messages into the unread lists instead of the
     * shown ones.
     */
    public boolean isUnread = false;
    public boolean isTeamUnread = false;
    //房间是否公屏展示
    public String room_is_public_screen = "Y";

    public interface Callback {
        void toastShort(String content);

        void onFinish();

        void onJoinRoom(int status);

        void onTeamJoinRoom(int status);

        void onSendOver();

        void onMessageReceived(BeanMessage beanMessage);

        void onTeamMessageReceived(BeanMessage beanMessage);
    }

    TimeChangeReceiver mReceiver;
    private IntentFilter mFilter;
    private RtmUtils() {
    }

    public RtmChannel channel() {
        return mRtmChannel;
    }

    /**
     * Builds the full channel id from car_id and returns the first match, or null. Example:
     * getTId() "t", room_id "12", car_id "5" gives the id "t12_5".
     */
    public RtmChannel teamChannel(String car_id) {
        String c_id = LXUtils.getTId() + room_id + "_" + car_id;
        for (int i = 0; i < mTeamChannelList.size(); i++) {
            if (c_id.equals(mTeamChannelList.get(i).getId())) {
                return mTeamChannelList.get(i);
            }
        }
        return null;
    }

    public void addTeamChannel(RtmChannel channel) {
        mTeamChannelList.add(channel);
    }

    /**
     * Removes every matching entry from the list only; the caller must still leave and release the
     * channel itself, as the join-failure path does.
     */
    public void removeTeamChannel(String car_id) {
        String c_id = LXUtils.getTId() + room_id + "_" + car_id;
        for (Iterator<RtmChannel> iterator = mTeamChannelList.iterator(); iterator.hasNext(); ) {
            RtmChannel channel = iterator.next();
            if (c_id.equals(channel.getId())) {
                iterator.remove();
            }
        }
    }

    /**
     * Prunes only when more than 10 team channels exist. Each channel whose id matches no "id" in
     * the array is left, released and removed. Example: with 11 channels and an array listing ids
     * 3 and 5 in room 12, everything except "t12_3" and "t12_5" is dropped.
     */
    public void clearTeamChannel(JSONArray array) {
        if (mTeamChannelList.size() > 10) {
            for (Iterator<RtmChannel> iterator = mTeamChannelList.iterator(); iterator.hasNext(); ) {
                RtmChannel channel = iterator.next();
                boolean is = isInArray(array, channel.getId());
                if (!is) {
                    channel.leave(null);
                    channel.release();
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Rebuilds each array entry's channel id with the current room_id, so a channel from an
     * earlier room never matches and is pruned.
     */
    private boolean isInArray(JSONArray array, String c_id) {
        boolean is = false;
        int size = array.size();
        for (int i = 0; i < size; i++) {
            JSONObject json = JsonUtils.getJsonObject(array, i);
            String c_id2 = LXUtils.getTId() + room_id + "_" + JsonUtils.getJsonInteger(json, "id");
            if (c_id.equals(c_id2)) {
                is = true;
                break;
            }
        }
        return is;
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null.
     */
    public static RtmUtils get() {
        if (instance == null) {
            synchronized (RtmUtils.class) {
                if (instance == null)
                    instance = new RtmUtils();
            }
        }
        return instance;
    }

    public void setChatType(String chat_type) {
        this.chat_type = chat_type;
    }

    /**
     * The fields are overwritten before the isLogin check, so a repeat call while logged in only
     * replaces the callback and status.
     */
    public void initChatLogin(String uuid, String rid, String token, int status, Callback callback) {
        this.uid = uuid;
        this.room_id = rid;
        this.rtm_token = token;
        this.status = status;
        this.callback = callback;
        if (isLogin) {
            return;
        }
        if (mApp == null) {
            mApp = LXApplication.getInstance();
        }
        //重连时，先注销，再登录
        mApp.client().logout(null);
        mApp.client().login(token, uuid, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                // The room channel is joined only after login succeeds. The tick receiver is
                // registered once, because receiver() sets mReceiver.
                isLogin = true;
                createAndJoinChannel();
                if (mReceiver == null) {
                    receiver();
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                isLogin = false;
            }
        });
        // Runs right after login is requested, without waiting for its result.
        mApp.client().setLogFile(PicUtils.getBaseDir(mApp, "huowan") + "/agorartm.log");
    }

    //查询在线状态，查询失败时重新登录并加入频道
    String lastCheckResult = "";

    /**
     * Asks for the online status of our own uid and ignores the result when the query succeeds.
     * Only a failure counts as a lost session: isLogin is cleared, and if uid, room_id and a
     * callback are still present, login is redone with the stored token. The current team channel
     * is then rejoined unless curr_car_id is empty or "0". Nothing happens while mApp is null, for
     * example after release.
     */
    public void check() {
        if (mApp != null) {
            Set<String> set = new HashSet<>();
            set.add(uid);
            mApp.client().queryPeersOnlineStatus(set, new ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    lastCheckResult = "onFailure";
                    isLogin = false;
                    if (StringUtil.isNotNull(RtmUtils.this.uid) && StringUtil.isNotNull(RtmUtils.this.room_id) && callback != null) {
                        RtmUtils.this.initChatLogin(RtmUtils.this.uid, RtmUtils.this.room_id, rtm_token, 131002, callback);
                        if (StringUtil.isNotNull(curr_car_id) && !"0".equals(curr_car_id)) {
                            createAndJoinTeamChannel(curr_car_id);
                        }
                    }
                }
            });
        }
    }

    final void createAndJoinChannel() {
        if (mApp == null) {
            return;
        }
        // Replaces mRtmChannel with a new channel object for the room. A null result and a failed
        // join both end in onFinish plus a toast.
        mRtmChannel = mApp.client().createChannel(LXUtils.getTId() + room_id, new MyChannelListener());
        if (channel() == null) {
            if (callback != null) {
                callback.onFinish();
                callback.toastShort("加入频道失败");
            }
            return;
        }
        channel().join(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                getChannelMemberList();
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                if (callback != null) {
                    callback.onFinish();
                    callback.toastShort("加入频道失败");
                }
            }
        });
    }

    public void createAndJoinTeamChannel(String car_id) {
        // Stored before the mApp check, so the team listener filter follows the newest car id even
        // when no channel gets created.
        this.curr_car_id = car_id;
        if (mApp == null) {
            return;
        }
        String curr_car = LXUtils.getTId() + room_id + "_" + car_id;
        // If a channel for this car is already in the list, it is reused and the caller only
        // receives onTeamJoinRoom.
        if (teamChannel(car_id) != null && curr_car.equals(teamChannel(car_id).getId())) {
            if (callback != null)
                callback.onTeamJoinRoom(status);
            return;
        }
        RtmChannel created = mApp.client().createChannel(curr_car, new MyTeamChannelListener(car_id));
        if (created != null) {
            addTeamChannel(created);
        }
        if (teamChannel(car_id) == null) {
            return;
        }
        // On join failure the channel is taken out of the list and released, so the next call for
        // this car creates it again.
        teamChannel(car_id).join(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                getTeamChannelMemberList(car_id);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                RtmChannel failed = teamChannel(car_id);
                removeTeamChannel(car_id);
                if (failed != null) {
                    failed.release();
                }
            }
        });
    }

    /**
     * The member list itself is ignored, and both outcomes call onJoinRoom. The query serves only
     * to report that the join has finished.
     */
    final void getChannelMemberList() {
        channel().getMembers(new ResultCallback<List<RtmChannelMember>>() {
            @Override
            public void onSuccess(List<RtmChannelMember> rtmChannelMembers) {
                if (callback != null)
                    callback.onJoinRoom(status);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                if (callback != null)
                    callback.onJoinRoom(status);
            }
        });
    }

    /**
     * Same completion signal for a team channel; it assumes teamChannel(car_id) is still in the
     * list.
     */
    final void getTeamChannelMemberList(String car_id) {
        teamChannel(car_id).getMembers(new ResultCallback<List<RtmChannelMember>>() {
            @Override
            public void onSuccess(List<RtmChannelMember> rtmChannelMembers) {
                if (callback != null)
                    callback.onTeamJoinRoom(status);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                if (callback != null)
                    callback.onTeamJoinRoom(status);
            }
        });
    }

    /**
     * Sends plain text to the room channel. Success triggers onSendOver. Failure shows a toast
     * only for error codes 1 and 2; any other code is silent.
     */
    public void sendChannelMessage(String msg) {
        if (mApp == null) {
            return;
        }
        RtmMessage message = mApp.client().createMessage();
        message.setText(msg);
        if (channel() == null) {
            return;
        }
        channel().sendMessage(message, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                Log.d("rtm", "sendMessage_onSuccess = " + message.getText());
                if (callback != null) {
                    callback.onSendOver();
                }
            }

            @Override
            public void onFailure(ErrorInfo ei) {
                // 显示消息发送状态
                switch (ei.getErrorCode()) {
                    case 1:
                    case 2:
                        if (callback != null) {
                            callback.toastShort("消息发送失败");
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Same as sendChannelMessage but for the team channel of car_id; it does nothing if that
     * channel is not in the list.
     */
    public void sendTeamChannelMessage(String msg, String car_id) {
        if (mApp == null) {
            return;
        }
        RtmMessage message = mApp.client().createMessage();
        message.setText(msg);
        if (teamChannel(car_id) == null) {
            return;
        }
        teamChannel(car_id).sendMessage(message, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                if (callback != null)
                    callback.onSendOver();
            }

            @Override
            public void onFailure(ErrorInfo ei) {
                // 显示消息发送状态
                switch (ei.getErrorCode()) {
                    case 1:
                    case 2:
                        if (callback != null) {
                            callback.toastShort("消息发送失败");
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    //离线点对点
    public void sendP2PMessage(String type, int accountId, String message) {
        // Wraps type and message into {"type":…,"message":…} and sends it to the peer whose id is
        // accountId as a decimal string. Offline messaging is enabled, and mApp is set here if
        // needed, so this works even before initChatLogin.
        Logs.socket("rtm目标对象 account_id=" + accountId);
        SendMessageOptions option = new SendMessageOptions();
        option.enableOfflineMessaging = true;
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("message", message);
        if (mApp == null) {
            mApp = LXApplication.getInstance();
        }
        RtmMessage mess = mApp.client().createMessage();
        mess.setText(json.toString());
        mApp.client().sendMessageToPeer("" + accountId, mess, option, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Logs.socket("Rtm 发送成功");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                int code = errorInfo.getErrorCode();
                if (code == 4) { // 对方不在线，发出的离线点对点消息未被收到，但是服务器已经缓存这条消息并将在用户上线后重新发送
                    Logs.socket("Rtm 对方不在线，发出的离线点对点消息未被收到。但是服务器已经缓存这条消息并将在用户上线后重新发送。");
                } else { // 消息未送达
                    Logs.socket("Rtm 发送失败,错误码=" + code);
                }
            }
        });
    }

    /**
     * Leaves, releases and clears the room channel; every later call to channel() returns null
     * until createAndJoinChannel runs.
     */
    private void leaveAndReleaseChannel() {
        if (channel() != null) {
            channel().leave(null);
            channel().release();
            mRtmChannel = null;
        }
    }

    /**
     * Leaves and releases every team channel, then empties the list.
     */
    public void leaveAndReleaseTeamChannelAll() {
        for (int i = 0; i < mTeamChannelList.size(); i++) {
            if (mTeamChannelList.get(i) != null) {
                mTeamChannelList.get(i).leave(null);
                mTeamChannelList.get(i).release();
            }
        }
        mTeamChannelList.clear();
    }

    class MyChannelListener implements RtmChannelListener {
        @Override
        public void onMessageReceived(RtmMessage message, RtmChannelMember fromMember) {
            String uuid = fromMember.getUserId();
            String text = message.getText();
            Logs.tag("rtm_msg = " + text);
            BeanMessage beanMessage = new BeanMessage(uuid, text);
            String beanText = beanMessage.getMessage();
            JSONObject beanJson = JsonUtils.parseJsonObject(beanText);
            String type = JsonUtils.getJsonString(beanJson, "type");
            String identity = JsonUtils.getJsonString(beanJson, "identity");
            String car_id = JsonUtils.getJsonString(beanJson, "car_id");
            if ("emoji".equals(type) || "chat".equals(type)) {
                // This return also skips onMessageReceived. Example: with room_is_public_screen
                // "N", a chat from identity "guest" is neither stored nor reported.
                if ("N".equals(room_is_public_screen) && !("owner".equals(identity) || "host".equals(identity) || "host_down".equals(identity))) {
                    //房间不公屏，则公屏不展示普通用户的消息
                    return;
                }
                //全员，或在团队内展示
                if (StringUtil.isNull(car_id) || "0".equals(car_id)
                        || StringUtil.isNotNull(car_id) && !"0".equals(car_id) && curr_car_id.equals(car_id)) {
                    // A car_id that is empty or "0" goes to everyone. Otherwise it must equal
                    // curr_car_id, and then "team":"true" is added. Messages for other teams are
                    // not stored but still reach the callback below.
                    if (StringUtil.isNotNull(car_id) && !"0".equals(car_id) && curr_car_id.equals(car_id)) {//在团队内展示
                        beanJson.put("team", "true");
                    }

                    if (RtmUtils.get().isUnread) {
                        //未读消息
                        RtmUtils.get().list_unread.add(getMessage(type, beanJson));
                    } else {
                        // With the cap at 200, the oldest entry is removed before the add, so the
                        // list stays at 200.
                        if (RtmUtils.get().list_data.size() >= MaxMsgNum) {
                            RtmUtils.get().list_data.remove(0);
                        }
                        RtmUtils.get().list_data.add(getMessage(type, beanJson));
                    }
                }
            } else {
                if (RtmUtils.get().isUnread) {
                    //未读消息
                    RtmUtils.get().list_unread.add(getMessage(type, beanJson));
                } else {
                    if (RtmUtils.get().list_data.size() >= MaxMsgNum) {
                        RtmUtils.get().list_data.remove(0);
                    }
                    RtmUtils.get().list_data.add(getMessage(type, beanJson));
                }
            }
            if (callback != null) {
                callback.onMessageReceived(beanMessage);
            }
        }

        @Override
        public void onMemberJoined(RtmChannelMember rtmChannelMember) {

        }

        @Override
        public void onMemberLeft(RtmChannelMember rtmChannelMember) {

        }

        @Override
        public void onAttributesUpdated(List<RtmChannelAttribute> list) {

        }

        @Override
        public void onMemberCountUpdated(int i) {

        }

        @Override
        public void onImageMessageReceived(RtmImageMessage rtmImageMessage, RtmChannelMember rtmChannelMember) {

        }

        @Override
        public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember rtmChannelMember) {

        }
    }

    /**
     * Remembers which car it was created for, because several team channels can exist at once.
     */
    class MyTeamChannelListener implements RtmChannelListener {
        private String car_id = "";

        public MyTeamChannelListener(String car_id) {
            this.car_id = car_id;
        }

        @Override
        public void onMessageReceived(RtmMessage message, RtmChannelMember fromMember) {
            String uuid = fromMember.getUserId();
            String text = message.getText();
            BeanMessage beanMessage = new BeanMessage(uuid, text);
            String beanText = beanMessage.getMessage();
            JSONObject beanJson = JsonUtils.parseJsonObject(beanText);
            String type = JsonUtils.getJsonString(beanJson, "type");
            // Compares the id of this listener's channel with the channel id of curr_car_id. After
            // the user switches cars, messages from the old channel are dropped before they are
            // stored or reported.
            String c_id = LXUtils.getTId() + room_id + "_" + curr_car_id;
            if (!c_id.equals(teamChannel(car_id).getId())) {
                return;//在这个房间中 却收到上个房间的消息
            }
            if (RtmUtils.get().isTeamUnread) {
                //未读消息
                RtmUtils.get().list_team_unread.add(getMessage(type, beanJson));
            } else {
                // Same 200-entry trimming as the room list, applied to list_team.
                if (RtmUtils.get().list_team.size() >= MaxMsgNum) {
                    RtmUtils.get().list_team.remove(0);
                }
                RtmUtils.get().list_team.add(getMessage(type, beanJson));
            }
            if (callback != null) {
                callback.onTeamMessageReceived(beanMessage);
            }
        }

        @Override
        public void onMemberJoined(RtmChannelMember rtmChannelMember) {

        }

        @Override
        public void onMemberLeft(RtmChannelMember rtmChannelMember) {

        }

        @Override
        public void onAttributesUpdated(List<RtmChannelAttribute> list) {

        }

        @Override
        public void onMemberCountUpdated(int i) {

        }

        @Override
        public void onImageMessageReceived(RtmImageMessage rtmImageMessage, RtmChannelMember rtmChannelMember) {

        }

        @Override
        public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember rtmChannelMember) {

        }
    }

    /**
     * A null json becomes an empty object. For emoji it looks up the resource, face and lottery
     * flag in FaceManager, loads the enlarge animation for lottery emojis and the alpha animation
     * otherwise, and stamps the current time. end_anim stays null while mApp is null. Other types
     * keep only type and json.
     */
    public InfoMessage getMessage(String type, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        InfoMessage.Builder builder = new InfoMessage.Builder();
        if ("emoji".equals(type)) {
            String emoji = JsonUtils.getJsonString(json, "emoji");
            int frame = JsonUtils.getJsonInteger(json, "emoji_frame");
            int resid = FaceManager.get().getResid(emoji, frame);
            InfoEmojis emojis = FaceManager.get().getFaceId(emoji);
            Animation end_anim = null;
            if (mApp != null) {
                boolean isLottery = FaceManager.get().getLottery(emoji);
                if (isLottery) {
                    end_anim = AnimationUtils.loadAnimation(mApp, R.anim.anim_enlarge_scale);
                } else {
                    end_anim = AnimationUtils.loadAnimation(mApp, R.anim.anim_show_alpha);
                }
            }
            builder.type(type)
                    .key(emoji)
                    .json(json.toString())
                    .start(true)
                    .anim(emojis.anim)
                    .resid(resid)
                    .end_anim(end_anim)
                    .update(System.currentTimeMillis());
        } else {
            builder.type(type)
                    .json(json.toString());
        }
        return builder.build();
    }

    /**
     * Cap for list_data and list_team; MAX_LIMIT has the same value.
     */
    public final int MaxMsgNum = 200;
    public final int MAX_LIMIT = MaxMsgNum;
    public int msg_num = 0;
    public int msg_team_num = 0;
    public boolean isRecord = false;
    public boolean isTeamRecord = false;
    public int count_collect = 0;

    /**
     * Cancels every team message's dismiss timer before clearing both team lists and forgetting
     * curr_car_id. The team channels themselves stay joined.
     */
    public void teamRelease() {
        curr_car_id = "";
        msg_team_num = 0;
        for (int i = 0; i < list_team.size(); i++) {
            list_team.get(i).cancelDismissTimer();
        }
        for (int i = 0; i < list_team_unread.size(); i++) {
            list_team_unread.get(i).cancelDismissTimer();
        }
        list_team.clear();
        list_team_unread.clear();
    }

    /**
     * Type 0 also clears the ids, the read flags, both room lists and the team state. Any other
     * type keeps them but still drops all channels, logs out, unregisters the tick receiver and
     * nulls mApp and callback, so initChatLogin must run again before the class does anything.
     */
    public void release(int type) {
        if (type == 0) {
            this.uid = "";
            this.room_id = "";
            this.rtm_token = "";
            isUnread = false;
            isTeamUnread = false;
            isRecord = false;
            isTeamRecord = false;
            msg_num = 0;
            for (int i = 0; i < list_data.size(); i++) {
                list_data.get(i).cancelDismissTimer();
            }
            for (int i = 0; i < list_unread.size(); i++) {
                list_unread.get(i).cancelDismissTimer();
            }
            list_data.clear();
            list_unread.clear();
            teamRelease();
        }
        this.curr_car_id = "";
        if (LXApplication.getInstance().client() != null) {
            leaveAndReleaseChannel();
            leaveAndReleaseTeamChannelAll();
            LXApplication.getInstance().client().logout(null);
        }
        if (mApp != null && mReceiver != null) {
            // The unregister is guarded, so a receiver that is already unregistered cannot stop
            // the teardown.
            try {
                mApp.unregisterReceiver(mReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mReceiver = null;
            mFilter = null;
        }
        mApp = null;
        isLogin = false;
        callback = null;
    }

    public boolean isActClose = false;
    public String channel = "all";

    //监听时间变化广播
    final void receiver() {
        mFilter = new IntentFilter();
        mFilter.addAction(Intent.ACTION_TIME_TICK);
        mFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        mFilter.addAction(Intent.ACTION_TIME_CHANGED);
        mReceiver = new TimeChangeReceiver();
        if (mApp != null)
            mApp.registerReceiver(mReceiver, mFilter);
    }

    //每分钟的时间广播触发在线状态检查
    class TimeChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_TIME_TICK:
                    check();
                    break;
                case Intent.ACTION_TIMEZONE_CHANGED:
                    break;
                case Intent.ACTION_TIME_CHANGED:
                    break;
            }
        }
    }

}
