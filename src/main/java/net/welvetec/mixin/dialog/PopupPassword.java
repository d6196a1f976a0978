/*
 * Shows a four-box PIN pad whose digits either go to a listener or are sent as a password for
 * joining a room or car. Digits from PwdKeyboardView fill tv_pass1 to tv_pass4; at four digits,
 * type "set" dismisses and hands the PIN to OnSelectionListener, and any other type sends a join
 * request. Replies come back through UIHndler into handler(Message), which updates room_id, car_id
 * and chat_type and calls jumpChatRoom. That method then enters the room, shows a warning dialog,
 * or shows the server message and clears the boxes. The view fields are assigned in
 * onCreatePopupView and must exist before initView runs.
 */
package net.welvetec.mixin.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.ActivityContainer;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.JoinRoomUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.widget.PwdKeyboardView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import razerdp.basepopup.BasePopupWindow;

public class PopupPassword extends BasePopupWindow implements View.OnClickListener {

    private View popupView;
    private ImageView iv_close;
    private PwdKeyboardView key_board;
    private OnDismissListener dismissListener;
    /**
     * Only the value "set" is tested: with it the finished PIN goes to the listener, and any other
     * value makes the popup send a join request instead.
     */
    String type = "set";
    /**
     * Sent as "source" in the room join request only; the car join request leaves it out.
     */
    private String come_from = "";

    TextView tv_pass1;
    TextView tv_pass2;
    TextView tv_pass3;
    TextView tv_pass4;
    TextView tv_pass_fall;

    /**
     * Leaves type at "set", so a finished PIN is only delivered if a listener is added later
     * through setOnSelectionListener.
     */
    public PopupPassword(Context context) {
        super(context);
        this.initView();
    }

    /**
     * Digits typed so far, always 0 to 4 characters; cleared by setData and after a rejected join.
     */
    String input = "";

    OnSelectionListener listener;

    /**
     * Filled from the JSON given to the constructor or setData; chat_type "join_car" selects the
     * car join, and server replies overwrite these values.
     */
    String chat_type = "";
    String room_id = "";
    String car_id = "";
    String action = "";

    public PopupPassword(Context context, String type) {
        super(context);
        this.type = type;
        this.initView();
    }

    public PopupPassword(Context context, String type, String come_from, JSONObject object, OnSelectionListener listener) {
        super(context);
        this.type = type;
        this.come_from = come_from;
        this.chat_type = JsonUtils.getJsonString(object,"chat_type");
        this.room_id = JsonUtils.getJsonString(object,"room_id");
        this.car_id = JsonUtils.getJsonString(object,"car_id");
        this.action = JsonUtils.getJsonString(object,"action");
        this.listener = listener;
        this.initView();
    }

    /**
     * Reuses one popup for a new target: it replaces the join fields, empties input and calls
     * initView to blank the boxes and hide the error label.
     */
    public void setData(String type,JSONObject object) {
        this.type = type;
        this.chat_type = JsonUtils.getJsonString(object,"chat_type");
        this.room_id = JsonUtils.getJsonString(object,"room_id");
        this.car_id = JsonUtils.getJsonString(object,"car_id");
        this.action = JsonUtils.getJsonString(object,"action");
        this.input = "";
        this.initView();
    }

    /**
     * Reads views assigned in onCreatePopupView, so that must have run first; it does not clear
     * input itself, which is why setData empties it before calling here.
     */
    public void initView() {

        tv_pass_fall.setVisibility(View.INVISIBLE);
        tv_pass1.setText("");
        tv_pass2.setText("");
        tv_pass3.setText("");
        tv_pass4.setText("");

        key_board.setOnKeyListener(new PwdKeyboardView.OnKeyListener() {

            @Override
            public void onInput(String number) {

                // Once four digits are entered, further key presses return here before any box
                // changes or any request is resent.
                if (input.length() >= 4) {
                    return;
                }

                // The digit is appended only while fewer than four digits are entered.
                input += number;

                // Each box shows one character by position, e.g. input "12" sets box 1 to "1" and
                // box 2 to "2" and leaves boxes 3 and 4 as they were.
                if (input.length() > 0) {
                    tv_pass1.setText(input.substring(0, 1));
                }
                if (input.length() > 1) {
                    tv_pass2.setText(input.substring(1, 2));
                }
                if (input.length() > 2) {
                    tv_pass3.setText(input.substring(2, 3));
                }
                if (input.length() > 3) {
                    tv_pass4.setText(input.substring(3, 4));
                }
                // Reached once per PIN, because the length guard above stops further input at four
                // digits.
                if (input.length() == 4) {
                    if ("set".equals(type)) {
                        // Dismisses before calling the listener, so the listener runs with the
                        // popup already closing.
                        dismiss();
                        if (listener != null) {
                            listener.onComplete(input);
                        }
                    } else {
                        //加入群

                        if ("join_car".equals(PopupPassword.this.chat_type)) {
                            // Car joins send car_id; every other chat_type falls through to the
                            // room join with room_id.
                            getJoinCarRequest(PopupPassword.this.car_id,PopupPassword.this.action,input);
                        }else{
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("password",input);
                            getJoinRequest(PopupPassword.this.room_id,PopupPassword.this.action,input);
                        }

                    }
                }

            }

            @Override
            public void onDelete() {
                // Deleting on an empty input does nothing; otherwise it hides the error label and
                // drops the last digit.
                if (input.length() > 0) {
                    tv_pass_fall.setVisibility(View.INVISIBLE);
                    input = input.substring(0, input.length() - 1);
                    // Clears every box past the new length, e.g. "123" becomes "12" and boxes 3
                    // and 4 are blanked.
                    if (input.length() < 4) {
                        tv_pass4.setText("");
                    }

                    if (input.length() < 3) {
                        tv_pass3.setText("");
                    }
                    if (input.length() < 2) {
                        tv_pass2.setText("");
                    }
                    if (input.length() < 1) {
                        tv_pass1.setText("");
                    }
                }

            }

            @Override
            public void onSure() {

            }
        });

        iv_close.setOnClickListener(this);

    }

    @Override
    public View getClickToDismissView() {
        // Looked up in the inflated layout, so this must not be called before onCreatePopupView.
        return popupView.findViewById(R.id.click_to_dismiss);
    }

    /**
     * Set true by open() and false by close().
     */
    public boolean isOpen = false;

    @Override
    public void open() {
        isOpen = true;
    }

    @Override
    public void close() {
        // Calls the dismiss listener on every close, whether closed by the X button, by a finished
        // "set" PIN or after a successful join.
        isOpen = false;
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        // Drops queued handler messages, so a reply that arrives after closing is not applied to a
        // popup that is no longer shown.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public View onCreatePopupView() {
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_password, null);

        iv_close = (ImageView) popupView.findViewById(R.id.iv_close);

        tv_pass1 = (TextView) popupView.findViewById(R.id.tv_pass1);
        tv_pass2 = (TextView) popupView.findViewById(R.id.tv_pass2);
        tv_pass3 = (TextView) popupView.findViewById(R.id.tv_pass3);
        tv_pass4 = (TextView) popupView.findViewById(R.id.tv_pass4);
        tv_pass_fall = (TextView) popupView.findViewById(R.id.tv_pass_fall);
        key_board = (PwdKeyboardView) popupView.findViewById(R.id.key_board);

        return popupView;
    }

    @Override
    public View initAnimaView() {
        return popupView.findViewById(R.id.popup_anima);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:

                dismiss();

                break;
        }
    }

    public void setOnSelectionListener(OnSelectionListener listener) {
        this.listener = listener;
    }

    public void setOnDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    protected Animation a() {
        return a(1.0f, 0.0f, 200);
    }

    @Override
    protected Animation b() {
        return a(0.0f, 1.0f, 200);
    }


    /**
     * Nothing is sent when LXUtils.isTestToken(getContext(), true) returns true.
     */
    public void getJoinRequest(String room_id, String action, String password) {

        if (LXUtils.isTestToken(getContext(), true)) {
            return;
        }

        org.json.JSONObject json_obj = new org.json.JSONObject();

        try {
            json_obj.put("source", come_from);
            json_obj.put("room_id", room_id);
            json_obj.put("action", action);
            json_obj.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Passes this popup's handler and the code 0x01 with the request.
        LxRequest.getInstance().request(getContext(), WebUrl.CHAT_ROOM_JOIN, json_obj, handler, 0x01, false, "");

    }

    /**
     * Unlike the room join, this has no isTestToken check and no "source" key, and it passes the
     * code 0x02.
     */
    public void getJoinCarRequest(String car_id, String action, String password) {

        org.json.JSONObject json_obj = new org.json.JSONObject();

        try {
            json_obj.put("car_id", car_id);
            json_obj.put("action", action);
            json_obj.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LxRequest.getInstance().request(getContext(), WebUrl.CHAT_CAR_LIST_JOIN, json_obj, handler, 0x02, false, "");

    }

    /**
     * Every reply path goes through this handler; close() clears it.
     */
    private Handler handler = new UIHndler(this);

    /**
     * Holds the popup through a WeakReference, so a queued message does not keep the popup alive;
     * if it has been collected, the message is dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<PopupPassword> passwordRef;
        public UIHndler(PopupPassword password) {
            this.passwordRef = new WeakReference<>(password);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PopupPassword password = this.passwordRef.get();
            if (password != null) {
                password.handler(msg);
            }
        }
    }

    private void handler(Message msg) {
        switch (msg.what) {
            // Reads the fastjson object in msg.obj and passes it on with is_repeat true only when
            // the returned type is "car".
            case 2114://加入直播间
            {

                JSONObject jsonObject = (JSONObject) msg.obj;
                JSONObject data = JsonUtils.getJsonObject(jsonObject, "data");

                // A room_id of "-1" is replaced with the number the server sends, e.g. "-1"
                // becomes "58"; any other room_id is kept.
                if ("-1".equals(room_id) && data.containsKey("room_id")){
                    room_id = "" + JsonUtils.getJsonInteger(data,"room_id");
                }

                chat_type = JsonUtils.getJsonString(data,"type");

                jumpChatRoom(jsonObject,chat_type,"car".equals(chat_type));


            }
            break;
            // Takes room_id and car_id from the reply and forces chat_type to "join_car";
            // is_repeat is true only when action is already "quit_other_car", as after the retry
            // below.
            case 2115://加入靠谱车接口
            {

                JSONObject jsonObject = (JSONObject) msg.obj;
                JSONObject data = JsonUtils.getJsonObject(jsonObject, "data");

                room_id = "" + JsonUtils.getJsonInteger(data,"room_id");
                car_id = "" + JsonUtils.getJsonInteger(data,"car_id");

                jumpChatRoom(jsonObject,"join_car","quit_other_car".equals(action));

            }
            break;
            case 2165:
            {
                // retry the join, leaving the other car first
                action = "quit_other_car";
                if ("join_car".equals(chat_type)) {
                    // The retry sends an empty password, and it targets the car or the room
                    // according to the current chat_type.
                    getJoinCarRequest(car_id,action,"");
                }else{
                    getJoinRequest(room_id,action,"");
                }

            }
            break;
            default: {

            }
            break;
        }
    }

    /**
     * Picks the outcome from the top-level "status": 0 or 131002/132003 enters the room,
     * 132001/132002 opens a DialogWarning, and anything else shows the message in the popup.
     */
    private void jumpChatRoom(JSONObject jsonObject,String type,boolean is_repeat) {

        chat_type = type;
        JSONObject data = JsonUtils.getJsonObject(jsonObject, "data");
        // "is_invisible" falls back to "N" when the reply does not carry it.
        String is_invisible = JsonUtils.getJsonString(data, "is_invisible", "N");
        String effect = JsonUtils.getJsonString(data, "effect" );
        int status = JsonUtils.getJsonInteger(jsonObject, "status");
        String message = JsonUtils.getJsonString(jsonObject, "message");

        if (status == 0) {
            tv_pass_fall.setVisibility(View.INVISIBLE);

            // Dismisses first, then goChatRoom receives the status together with is_invisible,
            // effect and is_repeat.
            dismiss();
            JoinRoomUtils.get().goChatRoom(getContext(), status, is_invisible, effect, is_repeat);


        } else if (status == 131002 || status == 132003) {
            tv_pass_fall.setVisibility(View.INVISIBLE);

            dismiss();

            JoinRoomUtils.get().goChatRoom(getContext(), status, is_invisible, effect, is_repeat);
        } else if (status == 132001 || status == 132002) {
            // The warning is shown on the top activity and is given this popup's handler; the
            // popup itself stays open and keeps its input.
            new DialogWarning(ActivityContainer.getInstance().getTop(), "", message, handler).show();

        } else {
            // Any other status shows the server message and empties input and all four boxes, so
            // the user starts again from the first box.
            tv_pass_fall.setVisibility(View.VISIBLE);
            input = "";

            tv_pass1.setText("");
            tv_pass2.setText("");
            tv_pass3.setText("");
            tv_pass4.setText("");

            tv_pass_fall.setText(message);
        }

        // The two refresh events are posted whenever is_repeat is true, whatever the status was.
        if (is_repeat){
            EventBus.getDefault().post(new IEvent("refresh_room_teber",""));
            EventBus.getDefault().post(new IEvent("refresh_room_all",""));
        }
    }

    /**
     * Called with the four-digit PIN only when type is "set".
     */
    public interface OnSelectionListener {
        void onComplete(String pass);
    }

    /**
     * Called from close().
     */
    public interface OnDismissListener {
        void onDismiss();
    }

}
