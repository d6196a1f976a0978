/*
 * Shows two on/off chat settings and toggles them on the server. The switch images are first drawn
 * from the local "N" defaults, then getStatus fetches the real values. Tapping a switch sends the
 * opposite of the last fetched value, and a successful save triggers another fetch, which updates
 * the fields and redraws. Local state therefore changes only from server replies, never directly
 * from a tap.
 */
package net.welvetec.mixin.ui.my.setup;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.ToastUtils;

import org.json.JSONException;

/**
 * 聊天设置：拒收陌生人消息（stranger）、接收房间邀请（chat），保存在服务端用户设置，"Y" 为开
 */
public class MessageImSetActivity extends BaseActivity {
    @BindView(R.id.iv_switch_stranger)
    ImageView iv_switch_stranger;
    @BindView(R.id.iv_switch_chat)
    ImageView iv_switch_chat;

    /**
     * Last value read from the server; "Y" is drawn as on and anything else as off.
     */
    private String stranger_status = "N";
    private String chat_status = "N";
    private Handler handler = new UIHndler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_im_set);
        setHeadTitle("聊天设置");
        setStatus();
        getStatus();
    }

    @OnClick({R.id.iv_switch_stranger, R.id.iv_switch_chat})
    public void onClick(View view) {
        if (ClickUtils.isFastClick()) return;
        switch (view.getId()) {
            case R.id.iv_switch_stranger:
                // The local field is not flipped here. It changes only when the follow-up fetch
                // returns, so a failed save leaves the switch as it was.
                setRequest("stranger", "Y".equals(stranger_status) ? "N" : "Y");
                break;
            case R.id.iv_switch_chat:
                setRequest("chat", "Y".equals(chat_status) ? "N" : "Y");
                break;
        }
    }

    public void getStatus() {
        // Sends an empty body; the reply is handled in the 2114 case.
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_USER_SET_INFO, new org.json.JSONObject(), handler, 1, false, "");
    }

    /**
     * Posts one setting as a type/value pair to the same user-settings endpoint that
     * ChangeMobileThirdActivity uses for the notification number.
     */
    public void setRequest(String type, String value) {
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("type", type);
            object.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_USER_SET_SET, object, handler, 2, true, "");
    }

    private void setStatus() {
        iv_switch_stranger.setImageResource("Y".equals(stranger_status) ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
        iv_switch_chat.setImageResource("Y".equals(chat_status) ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_liaotianshezhiye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_liaotianshezhiye");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    private void handler(Message msg) {
        switch (msg.what) {
            case 2114://获取设置
                JSONObject obj = (JSONObject) msg.obj;
                if (obj.getInteger("status") == 0) {
                    JSONObject data = JsonUtils.getJsonObject(obj, "data");
                    // Both keys are read with "N" as the default value before the switches are
                    // redrawn.
                    stranger_status = JsonUtils.getJsonString(data, "stranger", "N");
                    chat_status = JsonUtils.getJsonString(data, "chat", "N");
                    setStatus();
                }
                break;
            case 2115://修改设置，成功后重新读取
                JSONObject obj2 = (JSONObject) msg.obj;
                ToastUtils.toastShort(obj2.getString("message"));
                // Refetching after a successful save is what moves the switch, since onClick never
                // touches the local values.
                if (obj2.getInteger("status") == 0) {
                    getStatus();
                }
                break;
        }
    }

    /**
     * Holds the activity weakly, so replies that arrive after destruction are dropped; onDestroy
     * removes queued ones.
     */
    private static class UIHndler extends Handler {
        WeakReference<MessageImSetActivity> activityRef;

        public UIHndler(MessageImSetActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MessageImSetActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }
}
