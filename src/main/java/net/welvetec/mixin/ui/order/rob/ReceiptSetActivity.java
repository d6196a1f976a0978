/*
 * Shows and changes the order-taking switches: one global switch, per-game normal items and
 * feature goods. The first switch state and both lists come from the open_all, normal and feature
 * intent extras. After that, they change only from server replies. setReceiptAll, listenOrder,
 * cancelRobOrder and operateGoods all send their change with the argument 2. A 2115 reply with
 * status 0 calls getApprovePlayInfo, and a later 2114 reply resets both switch images and both
 * adapters. The adapters report item actions through onNormalSet and onFeatureSet, which
 * initListView registers.
 */
package net.welvetec.mixin.ui.order.rob;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterReceiptFeature;
import net.welvetec.mixin.adapter.AdapterReceiptNormal;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.GoldApplyUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.widget.LXListView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class ReceiptSetActivity extends BaseActivity implements AdapterReceiptFeature.OnInterfaceListener,
        AdapterReceiptNormal.OnInterfaceListener {
    @BindView(R.id.ll_listen_open)
    ImageView ll_listen_open;
    @BindView(R.id.ll_listen_close)
    ImageView ll_listen_close;
    @BindView(R.id.lv_normal)
    LXListView lv_normal;
    @BindView(R.id.lv_feature)
    LXListView lv_feature;

    /**
     * Holds the first global state from the intent. "Y" shows the open image; any other value,
     * including null, shows the closed one. Later replies do not update this field.
     */
    private String open_all = "N";
    AdapterReceiptNormal adapter_normal;
    /**
     * Starts from the intent extra and is replaced whole by each 2114 reply; list_feature then
     * keeps only items whose status is "success".
     */
    JSONArray list_normal = new JSONArray();
    AdapterReceiptFeature adapter_feature;
    JSONArray list_feature = new JSONArray();
    private Handler handler = new UIHndler(this);

    private static class UIHndler extends Handler {
        WeakReference<ReceiptSetActivity> activityRef;

        public UIHndler(ReceiptSetActivity activity) {
            activityRef = new WeakReference<ReceiptSetActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ReceiptSetActivity mActivity = activityRef.get();
            if (mActivity != null) {
                mActivity.handler(msg);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_set);
        open_all = LXUtils.getIntentString(getIntent(), "open_all");
        String str_normal = LXUtils.getIntentString(getIntent(), "normal");
        // A list keeps its empty default when StringUtil.isNotNull rejects the extra.
        if (StringUtil.isNotNull(str_normal)) list_normal = JsonUtils.parseJsonArray(str_normal);
        String str_feature = LXUtils.getIntentString(getIntent(), "feature");
        if (StringUtil.isNotNull(str_feature)) list_feature = JsonUtils.parseJsonArray(str_feature);
        initView();
        initListView();
    }

    private void initView() {
        setHeaderTitle("接单开关");
        if ("Y".equals(open_all)) {
            ll_listen_open.setVisibility(View.VISIBLE);
            ll_listen_close.setVisibility(View.GONE);
        } else {
            ll_listen_open.setVisibility(View.GONE);
            ll_listen_close.setVisibility(View.VISIBLE);
        }
    }

    private void initListView() {
        // Both adapters get this activity as their listener and start with the lists from the
        // intent.
        adapter_normal = new AdapterReceiptNormal(weak.get());
        adapter_normal.setInterfaceListener(this);
        lv_normal.setAdapter(adapter_normal);
        adapter_normal.setData(list_normal);
        adapter_feature = new AdapterReceiptFeature(weak.get());
        adapter_feature.setInterfaceListener(this);
        lv_feature.setAdapter(adapter_feature);
        adapter_feature.setData(list_feature);
    }

    /**
     * Each image asks for the opposite of the state it shows: the open image sends "N" and the
     * closed image sends "Y". The images themselves change only after the reload that a successful
     * reply triggers.
     */
    @OnClick({R.id.ll_listen_open, R.id.ll_listen_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_listen_open:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                setReceiptAll("N");
                break;
            case R.id.ll_listen_close:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                setReceiptAll("Y");
                break;
        }
    }

    @Override
    public void onNormalSet(com.alibaba.fastjson.JSONObject object) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        // type defaults to "hunter" before getPlayType maps it. is_listened defaults to "N", so an
        // item without it gets a listen request instead of a cancel.
        String type = GoldApplyUtils.getPlayType(JsonUtils.getJsonString(object, "type", "hunter"));
        String is_listen = JsonUtils.getJsonString(object, "is_listened", "N");
        if ("Y".equals(is_listen)) {
            cancelRobOrder(JsonUtils.getJsonString(object, "game"), type);
        } else {
            listenOrder(JsonUtils.getJsonString(object, "game"), type);
        }
    }

    @Override
    public void onFeatureSet(com.alibaba.fastjson.JSONObject object) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        int is_onsale = JsonUtils.getJsonInteger(object, "is_onsale");
        // is_onsale 1 takes the goods down with action "under"; any other value puts them up with
        // "upper".
        if (is_onsale == 1) {
            //下架商品
            operateGoods(JsonUtils.getJsonInteger(object, "id"), "under");
        } else {
            //上架商品
            operateGoods(JsonUtils.getJsonInteger(object, "id"), "upper");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_jiedankaiguanye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_jiedankaiguanye");
        MobclickAgent.onPause(this);
    }

    /**
     * 获取接单信息
     */
    public void getApprovePlayInfo() {
        // Sends an empty JSON body; it is called after each successful change so the screen
        // reloads from the server.
        org.json.JSONObject object = new org.json.JSONObject();
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_APPROVE_PLAY, object, handler, 1, false, "");
    }

    /**
     * 修改接单列表项
     *
     * @param open_all 是否立即接单
     */
    private void setReceiptAll(String open_all) {
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("open_all", open_all);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.ORDER_HUNTER_LISTEN_SET_ALL, object, handler, 2, false, "");
    }

    /**
     * 接单设置
     */
    public void listenOrder(String name, String type) {
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("name", name);
            // The type given by onNormalSet was already mapped by getPlayType and is mapped again
            // here by getGirlType.
            object.put("type", GoldApplyUtils.getGirlType(type));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.ORDER_HUNTER_LISTEN, object, handler, 2, false, "");
    }

    /**
     * 取消接单
     */
    public void cancelRobOrder(String name, String type) {
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("name", name);
            object.put("type", GoldApplyUtils.getGirlType(type));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.ORDER_HUNTER_CANCEL_LISTEN, object, handler, 2, false, "");
    }

    /**
     * action is "under" or "upper", as chosen in onFeatureSet.
     */
    public void operateGoods(int id, String action) {
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("id", id);
            object.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.FEATURE_GOODS_OPERATION, object, handler, 2, false, "");
    }

    private void handler(Message msg) {
        com.alibaba.fastjson.JSONObject info;
        switch (msg.what) {
            case 2114:
                info = (com.alibaba.fastjson.JSONObject) msg.obj;
                if (info.getInteger("status") == 0) {
                    final com.alibaba.fastjson.JSONObject data = JsonUtils.getJsonObject(info, "data");
                    // The switch images follow the reply's normal_open_all, which defaults to "N";
                    // the open_all field is not changed here.
                    JsonUtils.get().getReceiptInfo(data, new JsonUtils.ReceiptInfoCallback() {
                        @Override
                        public void onCallback(JSONArray normal, JSONArray feature) {
                            if ("Y".equals(JsonUtils.getJsonString(data, "normal_open_all", "N"))) {
                                ll_listen_open.setVisibility(View.VISIBLE);
                                ll_listen_close.setVisibility(View.GONE);
                            } else {
                                ll_listen_open.setVisibility(View.GONE);
                                ll_listen_close.setVisibility(View.VISIBLE);
                            }
                            list_normal = normal;
                            list_feature = getFeatureList(feature);
                            adapter_normal.setData(list_normal);
                            adapter_feature.setData(list_feature);
                        }
                    });
                } else {
                    ToastUtils.toastShort(info.getString("message"));
                }
                break;
            case 2115:
                info = (com.alibaba.fastjson.JSONObject) msg.obj;
                if (info.getInteger("status") == 0) {
                    getApprovePlayInfo();
                    EventBus.getDefault().post(new IEvent("refresh_gold_center", ""));
                }
                // The server message is shown for success and failure alike; only status 0
                // triggers the reload and the refresh_gold_center event.
                ToastUtils.toastShort(info.getString("message"));
                break;
        }
    }

    /**
     * Keeps the items whose status is exactly "success", in their order. For example, statuses
     * "success", "x", "success" give a two-item list. The result is a new array, and the input is
     * not changed.
     */
    final JSONArray getFeatureList(JSONArray array) {
        JSONArray nList = new JSONArray();
        for (int i = 0; i < array.size(); i++) {
            com.alibaba.fastjson.JSONObject object = JsonUtils.getJsonObject(array, i);
            if ("success".equals(JsonUtils.getJsonString(object, "status"))) {
                nList.add(object);
            }
        }
        return nList;
    }
}
