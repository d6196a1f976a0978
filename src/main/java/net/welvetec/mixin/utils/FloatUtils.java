/*
 * Keeps the state of a floating chat-room bubble and talks to the rest of the app through
 * EventBus. init stores the application Context and listener, sets a default position and
 * registers for events. A "float_request" event sends a server request. Its reply, passed to
 * handler, fills room_id, title, avatar, effect and chat_type, and then posts "float_refresh".
 * show, hide and close post "float_control" events, and refresh binds a bubble view to the stored
 * fields. Kick, dismiss, delete and freeze messages, or "finishChatRoom", clear the state.
 */
package net.welvetec.mixin.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.ActivityContainer;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.DialogWarning;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.chatroom.ChatRoomBaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FloatUtils implements View.OnClickListener {

    private static FloatUtils instance;

    private FloatUtils() {
    }

    public static FloatUtils get() {
        if (instance == null) {
            synchronized (FloatUtils.class) {
                if (instance == null) {
                    instance = new FloatUtils();
                }
            }
        }
        return instance;
    }

    private Context mContext;
    public OnSelectionListener listener;

    public int viewWidth;
    public int viewHeight;
    /**
     * -1 marks an unset position until init places the bubble.
     */
    public int curLeft = -1;
    public int curTop = -1;

    public static boolean isShow = false;

    public int room_id;
    public String title = "";
    public String avatar = "";
    public String effect = "";
    public String chat_type = "";

    public void init(Context context, OnSelectionListener listener) {

        mContext = context.getApplicationContext();
        this.listener = listener;
        // The default spot is 152 dp in from the right edge and 162 dp up from the bottom of the
        // app's width and height. For example, if dp2px gives 456 px for 152 dp, a width of 1080
        // yields 624.
        curLeft = LXApplication.getInstance().width - ViewUtils.dp2px(context, 152);
        curTop = LXApplication.getInstance().height - ViewUtils.dp2px(context, 162);
        isShow = false;

        // The check keeps repeated init calls from registering twice, which EventBus would reject
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_close:
                // Leaving a "car" room asks for confirmation first. The dialog gets the handler,
                // and the 2165 case there calls onQuit with "quit_car".
                if ("car".equals(chat_type)) {
                    new DialogWarning(ActivityContainer.getInstance().getTop(), "", "确定退出该车队？退出后将无法再次回到该车队房间！", handler).show();
                } else {
                    if (listener != null) {
                        listener.onQuit(room_id, "");
                    }
                }
                break;
            case R.id.room_float:
                if (listener != null) {
                    listener.onJoin(room_id, effect, chat_type);
                }
                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getData(JSONObject object) {

        // Empty messages and operations outside the four listed leave the state untouched.
        if (object == null || object.size() == 0) {
            return;
        }
        String operation = JsonUtils.getJsonString(object, "operation");

        // 被踢
        // 房间解散
        // 房间删除
        // 房间冻结
        if ("chat-be_kick".equals(operation)
         || "chat-room_dismiss".equals(operation)
         || "chat-room_be_delete".equals(operation)
         || "chat-room_be_frozen".equals(operation)) {
            close();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {

        // 检测漂浮框
        if (event.getType().equals("float_request")) {
            getFloatRequest();
        }

        // 退出房间
        if (event.getType().equals("finishChatRoom")) {
            close();
        }

    }

    /**
     * Fixes the dragged view at the drop point by clearing gravity and using the margins as
     * absolute offsets. The view's params must be FrameLayout params, or the cast throws.
     */
    public void onViewReleased(View v, int left, int top) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
        params.gravity = Gravity.NO_GRAVITY;
        params.leftMargin = left;
        params.topMargin = top;
        v.setLayoutParams(params);
    }

    public void checkShow() {

        // Relies on ChatRoomBaseActivity.mWeak still referring to an activity whenever checkRoom
        // returns true.
        if (JoinRoomUtils.get().checkRoom()) {
            ChatRoomBaseActivity.mWeak.get().checkFloatView(true, true);
        }

    }

    public void show() {

        // room_id 0 means no room is known, so show posts nothing until a reply has filled it.
        if (room_id != 0) {
            isShow = true;
            EventBus.getDefault().post(new IEvent("float_control", "show"));
        }

    }

    public void hide() {

        isShow = false;
        EventBus.getDefault().post(new IEvent("float_control", "hide"));

    }

    /**
     * Unlike hide, close also resets every room field. After it, show does nothing until new data
     * arrives.
     */
    public void close() {

        isShow = false;
        room_id = 0;
        title = "";
        avatar = "";
        effect = "";
        chat_type = "";
        EventBus.getDefault().post(new IEvent("float_control", "hide"));

    }

    /**
     * Removing pending messages stops a late reply from updating the fields after events are no
     * longer received.
     */
    public void destroy() {

        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);

    }

    public void getFloatRequest() {

        org.json.JSONObject object = new org.json.JSONObject();
        // Sends an empty body. The result comes back through handler, where the 2114 case applies
        // it.
        LxRequest.getInstance().request(mContext, WebUrl.CHAT_ROOM_SUSPENSION, object, handler, 1, false, "");

    }

    Handler handler = new UIHndler(this);

    /**
     * Holds FloatUtils only weakly and drops messages once it is gone, so queued messages do not
     * keep the instance alive.
     */
    private static class UIHndler extends Handler {
        WeakReference<FloatUtils> utilsRef;

        public UIHndler(FloatUtils utils) {
            utilsRef = new WeakReference<>(utils);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FloatUtils utils = utilsRef.get();
            if (utils != null) {
                utils.handler(msg);
            }
        }
    }

    private void handler(Message msg) {

        switch (msg.what) {
            case 2165:
                if (listener != null) {
                    listener.onQuit(room_id, "quit_car");
                }
                break;
            case 2114:
                JSONObject object = (JSONObject) msg.obj;
                // The fields change only when status is 0. Any other status leaves the previous
                // room in place.
                if ((object.getInteger("status")) == 0) {
                    JSONObject data = JsonUtils.getJsonObject(object, "data");
                    room_id = JsonUtils.getJsonInteger(data, "room_id");
                    title = JsonUtils.getJsonString(data, "title");
                    avatar = JsonUtils.getJsonString(data, "avatar");
                    effect = JsonUtils.getJsonString(data, "effect");
                    chat_type = JsonUtils.getJsonString(data, "type");
                    // Posts the data object itself so subscribers can redraw the bubble straight
                    // from the reply.
                    EventBus.getDefault().post(new IEvent("float_refresh", data));
                }
                break;
        }

    }

    /**
     * Binds a bubble view to the stored fields, loading the avatar through convertUrl at size 28
     * with a default image. It installs click handlers that repeat the logic of onClick, so any
     * change there must be made in both places.
     */
    public void refresh(View floatView) {

        ImageView iv_avatar = floatView.findViewById(R.id.iv_avatar);
        TextView tv_room_title = floatView.findViewById(R.id.tv_room_title_float);

        LXUtils.setImageCircle(mContext, LXUtils.convertUrl(avatar, 28, true), R.mipmap.ic_register_avatar_male_s, iv_avatar);
        tv_room_title.setText(title);

        ImageView iv_close = floatView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("car".equals(chat_type)) {
                    new DialogWarning(ActivityContainer.getInstance().getTop(), "", "确定退出该车队？退出后将无法再次回到该车队房间！", handler).show();
                } else {
                    if (listener != null) {
                        listener.onQuit(room_id, "");
                    }
                }
            }
        });
        floatView.findViewById(R.id.room_float).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onJoin(room_id, effect, chat_type);
                }
            }
        });

    }

    /**
     * onJoin's room_type receives effect. onQuit's flag is empty for a plain quit and "quit_car"
     * after the car-room confirmation.
     */
    public interface OnSelectionListener {
        void onJoin(int room_id, String room_type, String chat_type);
        void onQuit(int room_id, String flag);
    }

}
