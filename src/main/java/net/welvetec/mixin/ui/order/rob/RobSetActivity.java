/*
 * Lists official skills and extra services for the current user, each with its own actions, and
 * rebuilds both lists from the approval-center reply on every start and after every successful
 * change. Raw JSON arrays are kept beside parsed beans in matching order, and normalOf and
 * featureOf use that order to find a bean's source object, which supplies fields like "game" and
 * "id". Guards block editing while a profile is under review, price changes while listening is on,
 * and edits or deletes while a service is on sale. Deleting goes through a warning dialog whose
 * confirmation comes back as a handler message, with input_id carrying the chosen id across.
 */
package net.welvetec.mixin.ui.order.rob;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterListenFeature;
import net.welvetec.mixin.adapter.AdapterListenOrder;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.bean.InfoListenFeature;
import net.welvetec.mixin.bean.InfoListenOrder;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.DialogWarning;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.home.activity.PersonalCategoryActivity;
import net.welvetec.mixin.ui.my.gold_apply.GoldEditInfoActivity;
import net.welvetec.mixin.ui.order.feature.CreateFeatureGoodsActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.GoldApplyUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * 接单设置：每个官方技能的接单开关、资料、价格，每个淘服务的上下架、修改、删除。
 * 数据取认证中心（USER_APPROVE_PLAY）的 normal、feature，每次改动后重新获取
 */
public class RobSetActivity extends BaseActivity implements AdapterListenOrder.OnInterfaceListener,
        AdapterListenFeature.OnInterfaceListener {
    @BindView(R.id.rv_normal)
    RecyclerView rv_normal;
    @BindView(R.id.rv_feature)
    RecyclerView rv_feature;
    @BindView(R.id.tv_title_feature)
    TextView tv_title_feature;

    /**
     * A static weak reference lets other screens close this one through finishActivity without
     * keeping it alive. A newer instance overwrites it in onCreate.
     */
    public static WeakReference<RobSetActivity> mWeak;

    /**
     * list_normal and list_order, and likewise list_feature and list_goods, are index-aligned:
     * item i of each bean list is built from item i of its JSON array in setData. Any change to
     * one list must keep that order.
     */
    private JSONArray list_normal = new JSONArray();
    private JSONArray list_feature = new JSONArray();
    private List<InfoListenOrder> list_order = new ArrayList<>();
    private List<InfoListenFeature> list_goods = new ArrayList<>();
    private AdapterListenOrder adapter_order;
    private AdapterListenFeature adapter_feature;
    /**
     * Holds the id of the service picked for deletion between the warning dialog opening and its
     * confirmation reaching the handler.
     */
    private int input_id;
    private Handler handler = new UIHndler(this);

    public static void finishActivity() {
        if (mWeak != null && mWeak.get() != null) {
            mWeak.get().finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rob_set);
        mWeak = new WeakReference<>(this);
        initTitle("接单设置");
        adapter_order = new AdapterListenOrder(list_order, this);
        adapter_order.setInterfaceListener(this);
        rv_normal.setLayoutManager(new LinearLayoutManager(this));
        rv_normal.setNestedScrollingEnabled(false);
        rv_normal.setAdapter(adapter_order);
        adapter_feature = new AdapterListenFeature(list_goods, this);
        adapter_feature.setInterfaceListener(this);
        rv_feature.setLayoutManager(new LinearLayoutManager(this));
        rv_feature.setNestedScrollingEnabled(false);
        rv_feature.setAdapter(adapter_feature);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The data is fetched on every start, so changes made in the edit, price or service
        // screens opened from here show up on return.
        getApprovePlayInfo();
    }

    public void getApprovePlayInfo() {
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_APPROVE_PLAY, new org.json.JSONObject(), handler, 1, false, "");
    }

    private void setData(JSONObject data) {
        // Both JSON arrays are replaced before the bean lists are rebuilt, so the index pairing
        // holds once setData returns.
        list_normal = JsonUtils.getJsonArray(data, "normal");
        list_feature = JsonUtils.getJsonArray(data, "feature");
        list_order.clear();
        for (int i = 0; i < list_normal.size(); i++) {
            JSONObject object = JsonUtils.getJsonObject(list_normal, i);
            InfoListenOrder info = new InfoListenOrder();
            info.title = JsonUtils.getJsonString(object, "title");
            // The bean keeps the type mapped by getPlayType, while the raw type stays in
            // list_normal. PriceSetActivity is given the raw one through normalOf.
            info.type = GoldApplyUtils.getPlayType(JsonUtils.getJsonString(object, "type"));
            info.type_desc = JsonUtils.getJsonString(object, "type_desc");
            info.selected_price = JsonUtils.getJsonString(object, "price");
            info.selected_unit = JsonUtils.getJsonString(object, "unit");
            // A row without "is_listened" is treated as off, which lets onListenSet open price
            // settings for it.
            info.is_listen = JsonUtils.getJsonString(object, "is_listened", "N");
            info.ability_status = JsonUtils.getJsonString(object, "ability_status");
            list_order.add(info);
        }
        list_goods.clear();
        // fastjson maps each feature object onto an InfoListenFeature by field name, in array
        // order.
        list_goods.addAll(list_feature.toJavaList(InfoListenFeature.class));
        // The service section title is hidden when there are no services and shown otherwise.
        tv_title_feature.setVisibility(list_goods.size() == 0 ? View.GONE : View.VISIBLE);
        adapter_order.notifyDataSetChanged();
        adapter_feature.notifyDataSetChanged();
    }

    private JSONObject normalOf(InfoListenOrder info) {
        // The source object is found by the bean's position in list_order, so this is only correct
        // while the two lists still come from the same setData call.
        return JsonUtils.getJsonObject(list_normal, list_order.indexOf(info));
    }

    private JSONObject featureOf(InfoListenFeature info) {
        return JsonUtils.getJsonObject(list_feature, list_goods.indexOf(info));
    }

    @Override
    public void onEditorial(InfoListenOrder info) {
        if (ClickUtils.isFastClick()) return;
        // A profile with ability_status "wait" cannot be opened for editing until review finishes.
        if ("wait".equals(info.ability_status)) {
            ToastUtils.toastShort("资料正在审核中,请通过再查看修改");
            return;
        }
        JSONObject object = normalOf(info);
        Intent intent = new Intent(this, GoldEditInfoActivity.class);
        intent.putExtra("come_from", "rob");
        intent.putExtra("is_listened", info.is_listen);
        intent.putExtra("game_name", JsonUtils.getJsonString(object, "game"));
        intent.putExtra("game_title", info.title);
        intent.putExtra("gold_type", info.type);
        startActivity(intent);
    }

    @Override
    public void onPreview(InfoListenOrder info) {
        if (ClickUtils.isFastClick()) return;
        a(PersonalCategoryActivity.class, "game", JsonUtils.getJsonString(normalOf(info), "game"), "from_type", info.type,
                "account_id_need", LxStorageUtils.getUserInfo(this, "account_id"));
    }

    @Override
    public void onListenSet(InfoListenOrder info) {
        if (ClickUtils.isFastClick()) return;
        // Price settings may only be changed while listening is off for that skill.
        if ("Y".equals(info.is_listen)) {
            ToastUtils.toastShort("需先关闭接单开关才可修改设置");
            return;
        }
        JSONObject object = normalOf(info);
        a(PriceSetActivity.class, "type", JsonUtils.getJsonString(object, "type"), "game", JsonUtils.getJsonString(object, "game"));
    }

    @Override
    public void onListenControl(InfoListenOrder info) {
        if (ClickUtils.isFastClick()) return;
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("name", JsonUtils.getJsonString(normalOf(info), "game"));
            // info.type is already mapped by getPlayType in setData. getGirlType maps it again for
            // this request.
            object.put("type", GoldApplyUtils.getGirlType(info.type));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The endpoint follows the current switch state: on sends cancel-listen, and anything else
        // sends listen.
        String url = "Y".equals(info.is_listen) ? WebUrl.ORDER_HUNTER_CANCEL_LISTEN : WebUrl.ORDER_HUNTER_LISTEN;
        LxRequest.getInstance().request(weak.get(), url, object, handler, 2, true, "");
    }

    @Override
    public void onDelete(InfoListenFeature info) {
        if (ClickUtils.isFastClick()) return;
        // A service with is_onsale equal to 1 must be taken off sale first. Any other value is
        // allowed through.
        if (info.is_onsale == 1) {
            ToastUtils.toastShort("请先下架服务后再进行删除");
            return;
        }
        // The id is saved here because the dialog confirmation arrives later on the handler, where
        // operateGoods reads input_id.
        input_id = JsonUtils.getJsonInteger(featureOf(info), "id");
        new DialogWarning(weak.get(), "3", "是否删除数据？", handler).show();
    }

    @Override
    public void onModify(InfoListenFeature info) {
        if (ClickUtils.isFastClick()) return;
        if (info.is_onsale == 1) {
            ToastUtils.toastShort("请先下架服务后再进行修改");
            return;
        }
        // The service's full JSON object is passed as a string so the edit screen can prefill it.
        a(CreateFeatureGoodsActivity.class, "come_from", "edit", "object", featureOf(info).toString());
    }

    @Override
    public void onListenControl(InfoListenFeature info) {
        if (ClickUtils.isFastClick()) return;
        // An on-sale service (is_onsale 1) is sent "under", and any other value is sent "upper".
        operateGoods(JsonUtils.getJsonInteger(featureOf(info), "id"), info.is_onsale == 1 ? "under" : "upper");
    }

    /**
     * Put on sale, take off sale and delete all go through this one endpoint. Their replies land
     * in the "修改结果" case, which refreshes the lists on success.
     */
    private void operateGoods(int id, String action) {
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("id", id);
            object.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.FEATURE_GOODS_OPERATION, object, handler, 2, true, "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_jiedanshezhiye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_jiedanshezhiye");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    private void handler(Message msg) {
        switch (msg.what) {
            case 2114: {//接单数据
                JSONObject json = (JSONObject) msg.obj;
                if (json.getInteger("status") == 0) {
                    setData(JsonUtils.getJsonObject(json, "data"));
                } else {
                    // On a failed fetch the lists keep their previous content, and only the server
                    // message is shown.
                    ToastUtils.toastShort(json.getString("message"));
                }
                break;
            }
            case 2115: {//修改结果
                JSONObject json = (JSONObject) msg.obj;
                ToastUtils.toastShort(json.getString("message"));
                if (json.getInteger("status") == 0) {
                    // After any successful change both lists are fetched again rather than patched
                    // locally. The event tells other screens to refresh as well.
                    getApprovePlayInfo();
                    EventBus.getDefault().post(new IEvent("refresh_gold_center", ""));
                }
                break;
            }
            case 2169://确认删除
                // Deletes the service whose id onDelete stored. If no confirmation has arrived
                // since, input_id still holds the last stored value.
                operateGoods(input_id, "delete");
                break;
        }
    }

    private static class UIHndler extends Handler {
        WeakReference<RobSetActivity> activityRef;

        public UIHndler(RobSetActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RobSetActivity activity = activityRef.get();
            // A collected activity means the message is dropped.
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }
}
