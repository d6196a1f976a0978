/*
 * Shows a master switch and one switch per dispatch skill, seeded from the intent extras "data"
 * and "open_all". A tap never flips local state. The master switch posts the opposite of the
 * current value, and a row switch posts either a listen or a cancel-listen request. Replies come
 * back through a handler that holds only a weak reference to the activity. After a successful
 * change, the approval-center data is requested again and another event is broadcast. When that
 * data arrives, the switches are redrawn from its "dispatch_open_all" and "dispatch" fields, so
 * the screen always shows server state.
 */
package net.welvetec.mixin.ui.order.rob;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterReceiptNormal;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.GoldApplyUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.widget.LXListView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * 派单接单开关：总开关（open_all）和每个分发技能的开关（data 为技能列表 JSON），
 * 同 ReceiptSetActivity，以 type "dispatch" 发给服务端，改动后重新获取认证中心数据
 */
public class DispatchOrderSetActivity extends BaseActivity implements AdapterReceiptNormal.OnInterfaceListener {
    @BindView(R.id.iv_open_all)
    ImageView iv_open_all;
    @BindView(R.id.lv_dispatch)
    LXListView lv_dispatch;

    /**
     * Only the exact string "Y" counts as on. It stays "N" until onCreate copies the extra, and
     * later refreshes overwrite it.
     */
    private String open_all = "N";
    private AdapterReceiptNormal adapter;
    /**
     * The static nested handler keeps only a weak reference, so queued network replies do not hold
     * a destroyed activity in memory.
     */
    private Handler handler = new UIHndler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispatch_order_set);
        initTitle("派单设置");
        // The adapter is created and attached before setData so the rows from the intent render
        // straight away.
        adapter = new AdapterReceiptNormal(weak.get());
        adapter.setInterfaceListener(this);
        lv_dispatch.setAdapter(adapter);
        // The "data" extra is a JSON array string of skill rows, the same shape as the "dispatch"
        // array in later refreshes.
        adapter.setData(JsonUtils.parseJsonArray(LXUtils.getIntentString(getIntent(), "data")));
        setOpenAll(LXUtils.getIntentString(getIntent(), "open_all"));
    }

    /**
     * Any value other than "Y", including null or an empty string, shows the off icon but is
     * stored as is. A stored null makes the next master tap send "Y".
     */
    private void setOpenAll(String value) {
        open_all = value;
        iv_open_all.setImageResource("Y".equals(open_all) ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
    }

    @OnClick(R.id.iv_open_all)
    public void onClick() {
        // Taps that come too close together are dropped, so one tap sends one request.
        if (ClickUtils.isFastClick()) return;
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            // The current state is inverted only in the request. open_all itself changes only when
            // refreshed data comes back, so a second tap before the reply arrives sends the same
            // value again.
            object.put("open_all", "Y".equals(open_all) ? "N" : "Y");
            object.put("type", "dispatch");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.ORDER_HUNTER_LISTEN_SET_ALL, object, handler, 2, false, "");
    }

    @Override
    public void onNormalSet(JSONObject object) {
        if (ClickUtils.isFastClick()) return;
        org.json.JSONObject params = new org.json.JSONObject();
        try {
            params.put("name", JsonUtils.getJsonString(object, "game"));
            // A row without "type" is treated as "dispatch", and then mapped through getGirlType
            // before sending.
            params.put("type", GoldApplyUtils.getGirlType(JsonUtils.getJsonString(object, "type", "dispatch")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A row without "is_listened" counts as off, so tapping it sends a listen request.
        String url = "Y".equals(JsonUtils.getJsonString(object, "is_listened", "N")) ? WebUrl.ORDER_HUNTER_CANCEL_LISTEN : WebUrl.ORDER_HUNTER_LISTEN;
        LxRequest.getInstance().request(weak.get(), url, params, handler, 2, false, "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_paidanshezhiye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_paidanshezhiye");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending replies are dropped on destroy, so none reaches the handler after the views are
        // gone.
        handler.removeCallbacksAndMessages(null);
    }

    private void handler(Message msg) {
        switch (msg.what) {
            case 2114: {//认证中心数据
                JSONObject json = (JSONObject) msg.obj;
                if (json.getInteger("status") == 0) {
                    JSONObject data = JsonUtils.getJsonObject(json, "data");
                    // If the refreshed data has no "dispatch_open_all", the master switch is
                    // redrawn as off.
                    setOpenAll(JsonUtils.getJsonString(data, "dispatch_open_all", "N"));
                    adapter.setData(JsonUtils.getJsonArray(data, "dispatch"));
                }
                break;
            }
            case 2115: {//修改结果
                JSONObject json = (JSONObject) msg.obj;
                ToastUtils.toastShort(json.getString("message"));
                if (json.getInteger("status") == 0) {
                    // On success the full approval-center data is fetched again, and its reply
                    // goes back through the case above. The posted event lets other screens that
                    // show these settings reload too.
                    LxRequest.getInstance().request(weak.get(), WebUrl.USER_APPROVE_PLAY, new org.json.JSONObject(), handler, 1, false, "");
                    EventBus.getDefault().post(new IEvent("refresh_gold_center", ""));
                }
                break;
            }
        }
    }

    private static class UIHndler extends Handler {
        WeakReference<DispatchOrderSetActivity> activityRef;

        public UIHndler(DispatchOrderSetActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DispatchOrderSetActivity activity = activityRef.get();
            // If the activity has already been collected, the message is silently ignored.
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }
}
