/*
 * Routes an incoming intent by its "type" extra and finishes itself once the route is done. For
 * "go_order_detail" it classifies the order number and posts a detail request; the reply comes
 * back through the weak-referenced UIHndler into handler(), which may open
 * OrderDetailCommonActivity. Each room type clears the application's goto-room flag first. It then
 * calls JoinRoomUtils.toJoinRoom with a mode string and a JSON payload, and finishes in the join
 * callback. Fields filled in initView, such as input_order_no, must be set before the request
 * methods read them. onDestroy drops any replies still queued.
 */
package net.welvetec.mixin.ui.order.order_common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseFullscreenActivity;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.JoinRoomUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.ToastUtils;

import org.json.JSONException;

public class TransitionActivity extends BaseFullscreenActivity {

    private String type = "";
    private String input_invite_type;
    private String input_order_type = "";
    private String input_order_no = "";
    private String input_group_id = "";
    private String input_room_id = "";
    private String input_from = "";


    private Handler handler = new UIHndler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transition);
        // Forces the window to fill the screen in both directions after the layout is set.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // A missing extra leaves type null, which matches no branch below.
        try {
            type = getIntent().getStringExtra("type");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ("go_order_detail".equals(type)) {
            try {
                input_order_no = getIntent().getStringExtra("order_no");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only "normal" and "feature" lead to a request; any other result finishes the
            // activity at once, with no screen opened.
            input_order_type = LXUtils.getOrderType(input_order_no);
            if ("normal".equals(input_order_type)) {
                getNormalOrderDetailRequest();
            } else if ("feature".equals(input_order_type)) {
                getFeatureOrderDetailRequest();
            } else {
                finish();
            }
        } else if ("go_chatroom".equals(type)) {
            LXApplication.getInstance().setOnGotoRoom(false);
            try {
                input_room_id = getIntent().getStringExtra("room_id");
                input_invite_type = getIntent().getStringExtra("invite_type");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The join payload carries the invite type and an empty password, sent with mode
            // "inviter_pwd".
            JSONObject object = new JSONObject();
            object.put("inviter", input_invite_type);
            object.put("password", "");
            JoinRoomUtils.get().toJoinRoom(this, "inviter_pwd", input_room_id, object, new JoinRoomUtils.Callback() {
                @Override
                public void onCallback(Object o) {
                    finish();
                }
            });
        } else if ("switch_chatroom".equals(type)) {

            LXApplication.getInstance().setOnGotoRoom(false);
            // This local shadows the field, so the input_room_id field keeps its old value in this
            // branch.
            String input_room_id = LXUtils.getIntentString(getIntent(), "room_id");
            JoinRoomUtils.get().toJoinRoom(this, "switch_chatroom", input_room_id, new JSONObject(), new JoinRoomUtils.Callback() {
                @Override
                public void onCallback(Object o) {
                    finish();
                }
            });
        } else if ("go_car_room".equals(type)) {
            LXApplication.getInstance().setOnGotoRoom(false);
            String input_room_id = LXUtils.getIntentString(getIntent(), "room_id");
            String action = LXUtils.getIntentString(getIntent(), "action");
            JSONObject object = new JSONObject();
            // Only the "action" extra is forwarded in the payload, and JoinRoomUtils receives it
            // with mode "go_car_room".
            object.put("action", action);
            JoinRoomUtils.get().toJoinRoom(this, "go_car_room", input_room_id, object, new JoinRoomUtils.Callback() {
                @Override
                public void onCallback(Object o) {
                    finish();
                }
            });
        } else if ("go_chatroom_ali".equals(type)) {
            LXApplication.getInstance().setOnGotoRoom(false);
            // The room id is the fixed string "-1" with mode "normal", and an empty payload is
            // sent.
            JoinRoomUtils.get().toJoinRoom(this, "normal", "-1", new JSONObject(), new JoinRoomUtils.Callback() {
                @Override
                public void onCallback(Object o) {
                    finish();
                }
            });
        }
    }


    /**
     * 获取订单详情
     */
    public void getNormalOrderDetailRequest() {
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("order_no", input_order_no);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is tagged with id 1 and no dialog is shown. Its reply is queued to handler,
        // which reaches handler(Message) through UIHndler.
        LxRequest.getInstance().request(this, WebUrl.ORDER_COMMON_DETAIL_V2, object, handler, 1, false, "");
    }

    /**
     * Builds the same order_no body as the normal request, but posts it to the feature-order
     * detail endpoint.
     */
    public void getFeatureOrderDetailRequest() {
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("order_no", input_order_no);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(this, WebUrl.FEATURE_COMMENT_DETAIL, object, handler, 1, false, "");
    }

    /**
     * Sends the input_group_id field as "group_id", tagged with id 2 and routed through the same
     * handler.
     */
    public void getOrderNoRequest() {
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("group_id", input_group_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(this, WebUrl.ORDER_COMMON_ORDER_NO, object, handler, 2, false, "");
    }

    /**
     * Acts only on messages whose what is 2114; any other message is ignored and the activity
     * stays open. On status 0 it opens the detail screen, using the order_no found in
     * data.order_info rather than input_order_no, but only when isOpenP2p is true. On any other
     * status it toasts the server message. It finishes the activity in both cases.
     */
    private void handler(Message msg) {
        if (msg.what == 2114) {
            JSONObject jsonObject = (JSONObject) msg.obj;
            if (jsonObject.getInteger("status") == 0) {
                JSONObject data = jsonObject.getJSONObject("data");
                JSONObject order = data.getJSONObject("order_info");
                if (LxStorageUtils.isOpenP2p(this)) {
                    Intent intent = new Intent(this, OrderDetailCommonActivity.class);
                    intent.putExtra("order_no", order.getString("order_no"));
                    startActivity(intent);
                }
            } else {
                ToastUtils.toastShort(jsonObject.getString("message"));
            }
            TransitionActivity.this.finish();
        }
    }


    /**
     * Holds the activity only through a WeakReference, so a queued reply does not keep a finished
     * activity reachable. Messages that arrive after the activity has been collected are dropped.
     */
    private static class UIHndler extends Handler {

        WeakReference<TransitionActivity> activityRef;

        public UIHndler(TransitionActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TransitionActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }


    }

    @Override
    protected void onDestroy() {
        // Clears every pending callback and message on this handler, so no reply is handled after
        // destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
