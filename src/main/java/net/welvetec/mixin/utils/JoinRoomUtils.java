/*
 * Drives one room join at a time through shared fields. toJoinRoom or toJoinCar checks and sets
 * the global LXApplication.onGotoRoom flag, stores the context, callback and ids, and sends a join
 * request whose reply arrives on a main-looper Handler. The reply decides the next step: open the
 * room page, show a password popup, show a warning dialog whose choice posts back to the same
 * handler, or fail. Success and failure both clear the stored callback before calling it. Failure
 * also clears the flag, while success leaves it set. The flag check keeps a second join from
 * overwriting these fields while one is pending.
 */
package net.welvetec.mixin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.base.ActivityContainer;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.DialogWarning;
import net.welvetec.mixin.dialog.PopupPassword;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.chatroom.ChatRoomBaseActivity;
import net.welvetec.mixin.ui.chatroom.ChatRoomFmActivity;
import net.welvetec.mixin.ui.chatroom.ChatRoomGameActivity;
import net.welvetec.mixin.ui.chatroom.ChatRoomMatchActivity;
import net.welvetec.mixin.ui.chatroom.ChatRoomPlayActivity;

import org.json.JSONException;

/**
 * 进房间：先请求加入（chat/room/join 或 chat/car/list_join），再按房间类型打开房间页
 * 加入结果 status：0 进房；131002、132003 已在房间内，直接进房；131001 房间有密码，弹出密码框；
 * 132001、132002 需先退出其它房间/车队，确认后带 action=quit_other_car 重试；其它显示 message
 * 回调：进房成功回调房间 id，失败或放弃回调 "fail"
 */
public class JoinRoomUtils {

    public static final int STATUS_NEED_PASSWORD = 131001;

    private static JoinRoomUtils instance;

    private JoinRoomUtils() {
    }

    public static JoinRoomUtils get() {
        if (instance == null) {
            synchronized (JoinRoomUtils.class) {
                if (instance == null) {
                    instance = new JoinRoomUtils();
                }
            }
        }
        return instance;
    }

    public interface Callback {
        void onCallback(Object object);
    }

    // 正在加入的房间
    private Context mContext;
    /**
     * This is cleared before it is invoked in fail and goChatRoom, so a later result for the same
     * join cannot call it again.
     */
    private Callback mCallback;
    private String join_type = "";
    private String come_from = "";
    private String room_id = "";
    private String car_id = "";
    private String chat_type = "";
    /**
     * These fields are sent with the join request, and their action and password are read again
     * for retries and the password popup.
     */
    private JSONObject ext = new JSONObject();
    // 密码框打开着，还没有进房
    private boolean waitPassword = false;

    public void toJoinRoom(Context context, String type, String room_id, JSONObject ext, Callback callback) {
        // Same as the full overload, with an empty source.
        toJoinRoom(context, type, "", room_id, ext, callback);
    }

    /**
     * @param type    加入方式（normal、menu、menu_pwd、inviter_pwd、check_pwd、switch_chatroom、go_car_room）
     * @param from    来源，随请求发送，并传给房间页（from_type）
     * @param room_id 房间 id，"-1" 由服务端分配
     * @param ext     随请求发送的附加字段（password、inviter、action）
     */
    public void toJoinRoom(Context context, String type, String from, String room_id, JSONObject ext, Callback callback) {
        if (context == null) {
            return;
        }
        // 正在进房（或已在房间页）时不重复进入，需要换房的调用方会先清掉这个标记
        if (LXApplication.onGotoRoom) {
            return;
        }
        // The tourist and test-token checks return before the flag is set. So a rejected join
        // leaves no state behind and never calls the callback.
        if (TouristUtils.get().checkGoNext(context, "finish", "")) {
            return;
        }
        if (LXUtils.isTestToken(context, true)) {
            return;
        }
        // The flag is set before the request, so a second tap during the network wait stops at the
        // check above.
        LXApplication.getInstance().setOnGotoRoom(true);
        this.mContext = context;
        this.mCallback = callback;
        this.join_type = type == null ? "" : type;
        this.come_from = from == null ? "" : from;
        this.room_id = room_id == null ? "" : room_id;
        // car_id and chat_type are reset so values from a previous join do not carry over.
        // chat_type is filled later from the reply.
        this.car_id = "";
        this.chat_type = "";
        this.ext = ext == null ? new JSONObject() : ext;
        // The first request takes its action and password from ext itself.
        joinRequest(JsonUtils.getJsonString(this.ext, "action"), JsonUtils.getJsonString(this.ext, "password"));
    }

    /**
     * 加入车队房间
     */
    public void toJoinCar(Context context, String car_id, String from, Callback callback) {
        if (context == null) {
            return;
        }
        // Unlike toJoinRoom, car joins skip the tourist and test-token checks.
        if (LXApplication.onGotoRoom) {
            return;
        }
        LXApplication.getInstance().setOnGotoRoom(true);
        this.mContext = context;
        this.mCallback = callback;
        // isCarJoin tests this value, so the retry and password paths use the car endpoint and car
        // fields.
        this.join_type = "join_car";
        this.come_from = from == null ? "" : from;
        this.room_id = "";
        this.car_id = car_id == null ? "" : car_id;
        this.chat_type = "join_car";
        this.ext = new JSONObject();
        joinCarRequest("", "");
    }

    private void joinRequest(String action, String password) {
        org.json.JSONObject params = new org.json.JSONObject();
        try {
            // ext keys are copied first, so source, room_id, action and password below override
            // any same-named ext entries.
            for (String key : ext.keySet()) {
                params.put(key, ext.get(key));
            }
            params.put("source", come_from);
            params.put("room_id", room_id);
            params.put("action", action);
            params.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(mContext, WebUrl.CHAT_ROOM_JOIN, params, handler, 1, true, "");
    }

    private void joinCarRequest(String action, String password) {
        org.json.JSONObject params = new org.json.JSONObject();
        try {
            params.put("car_id", car_id);
            params.put("action", action);
            params.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(mContext, WebUrl.CHAT_CAR_LIST_JOIN, params, handler, 2, true, "");
    }

    /**
     * Replies are handled on the main thread, where dialogs and activity starts are made. The same
     * handler is given to DialogWarning, so the user's choice also comes back through onMessage.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            onMessage(msg);
        }
    };

    private void onMessage(Message msg) {
        switch (msg.what) {
            case 2114: // 加入房间
            case 2115: // 加入车队
                onJoinResult((JSONObject) msg.obj, msg.what == 2115);
                break;
            case 2165: // 确认退出其它房间后重试
                if (isCarJoin()) {
                    joinCarRequest("quit_other_car", "");
                } else {
                    // The retry reuses the password from ext, not one typed into the popup.
                    joinRequest("quit_other_car", JsonUtils.getJsonString(ext, "password"));
                }
                break;
            case 2163: // 放弃
                fail();
                break;
            case 0x0870: // 网络错误
                fail();
                break;
        }
    }

    private void onJoinResult(JSONObject object, boolean isCar) {
        JSONObject data = JsonUtils.getJsonObject(object, "data");
        // A missing status becomes -1, which falls into the message-and-fail branch.
        int status = JsonUtils.getJsonInteger(object, "status", -1);
        String message = JsonUtils.getJsonString(object, "message");
        int data_room_id = JsonUtils.getJsonInteger(data, "room_id");
        // The server may assign the room. For example, joining "-1" and getting room_id 1024 in
        // data makes later steps use "1024". A 0 or missing value keeps the id that was sent.
        if (data_room_id != 0) {
            room_id = "" + data_room_id;
        }
        if (isCar) {
            int data_car_id = JsonUtils.getJsonInteger(data, "car_id");
            if (data_car_id != 0) {
                car_id = "" + data_car_id;
            }
        }
        String type = JsonUtils.getJsonString(data, "type");
        // The reply's type picks the room activity. An empty type keeps the earlier value: "" for
        // toJoinRoom, or "join_car" for car joins.
        if (StringUtil.isNotNull(type)) {
            chat_type = type;
        }
        if (status == 0 || status == 131002 || status == 132003) {
            // These statuses open the room directly. is_invisible defaults to "N", and is_repeat
            // is false.
            goChatRoom(mContext, status, JsonUtils.getJsonString(data, "is_invisible", "N"), JsonUtils.getJsonString(data, "effect"), false);
        } else if (status == STATUS_NEED_PASSWORD) {
            showPassword();
        } else if (status == 132001 || status == 132002) {
            Activity top = ActivityContainer.getInstance().getTop();
            // The dialog uses the top activity when there is one, and falls back to the stored
            // context otherwise.
            new DialogWarning(top != null ? top : mContext, "", message, handler).show();
        } else {
            // Any other status, including -1 for a missing one, shows the server message and ends
            // the join as failed.
            ToastUtils.toastShort(message);
            fail();
        }
    }

    // 密码框自己发加入请求，成功后调 goChatRoom
    private void showPassword() {
        JSONObject object = new JSONObject();
        // Car joins always tell the popup "join_car", even if the reply carried another type.
        object.put("chat_type", isCarJoin() ? "join_car" : chat_type);
        object.put("room_id", room_id);
        object.put("car_id", car_id);
        object.put("action", JsonUtils.getJsonString(ext, "action"));
        Activity top = ActivityContainer.getInstance().getTop();
        PopupPassword popup = new PopupPassword(top != null ? top : mContext, "join", come_from, object, null);
        // This is set before show so the dismiss check can see it. goChatRoom clears it once the
        // room opens.
        waitPassword = true;
        popup.setOnDismissListener(new PopupPassword.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 密码正确时密码框先关闭再进房，所以稍后再看：还没进房才算放弃
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (waitPassword) {
                            fail();
                        }
                    }
                });
            }
        });
        popup.show();
    }

    private boolean isCarJoin() {
        return "join_car".equals(join_type);
    }

    private void fail() {
        waitPassword = false;
        // Clearing the global flag lets a later join start.
        LXApplication.getInstance().setOnGotoRoom(false);
        // The callback is taken and cleared before the call, so a nested fail or success cannot
        // invoke it twice.
        Callback callback = mCallback;
        mCallback = null;
        if (callback != null) {
            callback.onCallback("fail");
        }
    }

    /**
     * 加入成功后打开房间页（按房间类型），换房时先关闭当前房间页
     *
     * @param status       加入结果，0 时房间页使用隐身和进场特效
     * @param is_invisible 隐身进房 Y/N
     * @param effect       进场特效地址
     * @param is_repeat    是否退出其它房间后的重试
     */
    public void goChatRoom(Context context, int status, String is_invisible, String effect, boolean is_repeat) {
        if (context == null) {
            // The application context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is added
            // below.
            context = LXApplication.getInstance();
        }
        // Clearing this first stops the popup's delayed dismiss check from reporting a failure
        // after success.
        waitPassword = false;
        Class<?> target = getRoomActivity(chat_type);
        // An open room page is closed when it is a different activity class from the target, or
        // always on a retry. The same class on a first attempt is kept.
        if (checkRoom() && (is_repeat || ChatRoomBaseActivity.mWeak.get().getClass() != target)) {
            finishActivity();
        }
        // Success leaves onGotoRoom set, unlike fail, which clears it.
        LXApplication.getInstance().setOnGotoRoom(true);
        LXApplication.getInstance().setOnRooming(true);
        FloatUtils.get().hide();
        Intent intent = new Intent(context, target);
        intent.putExtra("room_id", room_id);
        intent.putExtra("chat_type", chat_type);
        intent.putExtra("from_type", come_from);
        intent.putExtra("status", status);
        intent.putExtra("is_invisible", is_invisible);
        intent.putExtra("effect", effect);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        Callback callback = mCallback;
        mCallback = null;
        if (callback != null) {
            // The callback receives the room id as a string, which may be the one the server
            // assigned.
            callback.onCallback(room_id);
        }
    }

    private Class<?> getRoomActivity(String type) {
        // match and pk share one activity. Any other or empty type opens ChatRoomPlayActivity.
        if ("match".equals(type) || "pk".equals(type)) {
            return ChatRoomMatchActivity.class;
        } else if ("game".equals(type)) {
            return ChatRoomGameActivity.class;
        } else if ("fm".equals(type)) {
            return ChatRoomFmActivity.class;
        }
        return ChatRoomPlayActivity.class;
    }

    /**
     * 是否有打开着的房间页
     */
    public boolean checkRoom() {
        // Each test guards the next: a null reference, a cleared weak reference, then a finishing
        // activity.
        return ChatRoomBaseActivity.mWeak != null && ChatRoomBaseActivity.mWeak.get() != null
                && !ChatRoomBaseActivity.mWeak.get().isFinishing();
    }

    /**
     * 关闭当前房间页
     */
    public void finishActivity() {
        // The two static finish calls run first. Then the page mWeak refers to is finished if it
        // is still open.
        ChatRoomPlayActivity.finishActivity();
        ChatRoomMatchActivity.finishActivity();
        if (checkRoom()) {
            ChatRoomBaseActivity.mWeak.get().finish();
        }
    }
}
