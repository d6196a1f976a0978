/*
 * Lets the user withdraw one skill certification. onCreate reads the game, the page type, the
 * display name and a JSON "object" from the intent. Tapping the confirm button opens a warning
 * dialog that is given the shared handler, and the dialog's confirm message (2165) triggers
 * cancelRequest. The server reply comes back on the same handler as message 2114. Only a status of
 * 0 posts the "cancel" refresh event and closes the page, and the static handler drops messages
 * once the activity has been collected.
 */
package net.welvetec.mixin.ui.my.gold_apply;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.DialogWarning;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.GoldApplyUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * 取消技能认证：extras type（页面类型 score/play）、game、game_name、object（保证金状态）。
 * 成功后通知认证中心以 "cancel" 刷新（没有技能时认证中心自己关闭）
 */
public class GoldCancelActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_bond_desc)
    TextView tv_bond_desc;
    @BindView(R.id.ed_reason)
    EditText ed_reason;

    /**
     * Kept from the intent at creation so that cancelRequest can still send them after the dialog
     * has returned.
     */
    private String input_type = "";
    private String input_game = "";
    /**
     * Both the warning dialog and the network request report to this handler, so both of their
     * replies are routed through handler(Message).
     */
    private Handler handler = new UIHndler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_cancel);
        initTitle("取消认证");
        input_type = LXUtils.getIntentString(getIntent(), "type");
        input_game = LXUtils.getIntentString(getIntent(), "game");
        tv_title.setText("取消「" + LXUtils.getIntentString(getIntent(), "game_name") + "」认证");
        JSONObject object = JsonUtils.parseJsonObject(LXUtils.getIntentString(getIntent(), "object"));
        String tip = JsonUtils.getJsonString(object, "tip");
        // The tip from the "object" extra is used only when StringUtil.isNotNull accepts it;
        // otherwise the default sentence is shown.
        tv_bond_desc.setText(StringUtil.isNotNull(tip) ? tip : "取消认证后将不再接到该技能的订单");
    }

    public void click(View view) {
        // Returns early on a rapid repeat tap, so a double tap cannot stack two warning dialogs.
        if (ClickUtils.isFastClick()) return;
        if (view.getId() == R.id.btn_sure) {
            new DialogWarning(weak.get(), "", "确定取消该技能的认证吗？", handler).show();
        }
    }

    private void cancelRequest() {
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("game", input_game);
            // The page type is converted through GoldApplyUtils.getGirlType before sending, rather
            // than sent as it was received.
            object.put("type", GoldApplyUtils.getGirlType(input_type));
            // The reason is trimmed but not required, so an empty reason is sent as is.
            object.put("reason", ed_reason.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_APPROVE_CANCEL, object, handler, 1, true, "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_quxiaorenzhengye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_quxiaorenzhengye");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending messages, so a reply that arrives late is not dispatched to a destroyed
        // page.
        handler.removeCallbacksAndMessages(null);
    }

    private void handler(Message msg) {
        switch (msg.what) {
            case 2165://确认取消
                cancelRequest();
                break;
            case 2114:
                JSONObject json = (JSONObject) msg.obj;
                // The server message is toasted on success and on failure alike.
                ToastUtils.toastShort(json.getString("message"));
                // Only status 0 posts the refresh event and finishes; any other status leaves the
                // page open so the user can try again.
                if (json.getInteger("status") == 0) {
                    EventBus.getDefault().post(new IEvent("refresh_gold_center", "cancel"));
                    finish();
                }
                break;
        }
    }

    private static class UIHndler extends Handler {
        WeakReference<GoldCancelActivity> activityRef;

        public UIHndler(GoldCancelActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GoldCancelActivity activity = activityRef.get();
            // A null reference means the activity is gone, and the message is dropped silently.
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }
}
