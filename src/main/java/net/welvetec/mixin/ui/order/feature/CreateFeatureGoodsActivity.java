/*
 * Publishes a new service listing or edits an existing one. In edit mode, the form and chosen
 * category are filled from the JSON in the object extra, and its id is sent back with action
 * "edit"; otherwise action "create" is sent with no id. Categories are requested at creation (code
 * 1) and shown in a horizontal list. The 2114 reply fills that list and highlights the entry
 * matching the current category name. Submitting (code 2) is toasted on its 2115 reply, and on
 * status 0 the page posts refresh_gold_center and closes.
 */
package net.welvetec.mixin.ui.order.feature;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterFeatureTagsRv;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.RecyclerItemClickListener;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * 发布 / 修改淘服务：分类、名称、价格、单位、介绍。come_from 为 edit 时 object 为原服务（按 id 修改），否则新建
 */
public class CreateFeatureGoodsActivity extends BaseActivity {
    @BindView(R.id.rv_tags)
    RecyclerView rv_tags;
    @BindView(R.id.ed_title)
    EditText ed_title;
    @BindView(R.id.ed_price)
    EditText ed_price;
    @BindView(R.id.ed_unit)
    EditText ed_unit;
    @BindView(R.id.ed_content)
    EditText ed_content;

    /**
     * Category list given to the adapter; it is refilled in place when the reply arrives.
     */
    private JSONArray list_tags = new JSONArray();
    private AdapterFeatureTagsRv adapter;
    /**
     * The service being edited; it stays an empty object when creating.
     */
    private JSONObject object_goods = new JSONObject();
    /**
     * Name of the chosen category, sent as tag. It is empty until a category is tapped or, in edit
     * mode, is taken from tag_name.
     */
    private String input_tag = "";
    private boolean is_edit = false;
    private Handler handler = new UIHndler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_feature_goods);
        // Any come_from other than "edit", including a missing extra, opens the create form.
        is_edit = "edit".equals(LXUtils.getIntentString(getIntent(), "come_from"));
        initTitle(is_edit ? "修改服务" : "发布服务");
        if (is_edit) {
            object_goods = JsonUtils.parseJsonObject(LXUtils.getIntentString(getIntent(), "object"));
            input_tag = JsonUtils.getJsonString(object_goods, "tag_name");
            ed_title.setText(JsonUtils.getJsonString(object_goods, "title"));
            ed_price.setText(JsonUtils.getJsonString(object_goods, "price"));
            ed_unit.setText(JsonUtils.getJsonString(object_goods, "unit__desc"));
            ed_content.setText(JsonUtils.getJsonString(object_goods, "content"));
        }
        adapter = new AdapterFeatureTagsRv(list_tags, this);
        rv_tags.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_tags.setAdapter(adapter);
        rv_tags.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping highlights the item and records its name field as the category to
                // submit.
                adapter.setSeclection(position);
                input_tag = JsonUtils.getJsonString(JsonUtils.getJsonObject(list_tags, position), "name");
            }
        }));
        LxRequest.getInstance().request(weak.get(), WebUrl.FEATURE_GOODS_TAGS, new org.json.JSONObject(), handler, 1, true, "");
    }

    public void click(View view) {
        if (ClickUtils.isFastClick()) return;
        if (view.getId() != R.id.btn_sure) return;
        String title = ed_title.getText().toString().trim();
        String price = ed_price.getText().toString().trim();
        String unit = ed_unit.getText().toString().trim();
        String content = ed_content.getText().toString().trim();
        // Checks run in order (category, then name and intro, then price and unit) and stop at the
        // first failure.
        if (StringUtil.isNull(input_tag)) {
            ToastUtils.toastShort("请选择服务分类");
            return;
        }
        if (StringUtil.isNull(title) || StringUtil.isNull(content)) {
            ToastUtils.toastShort("请填写服务名称和介绍");
            return;
        }
        // Price must read as a positive integer (fallback 0), but the trimmed text itself is what
        // gets sent.
        if (LXUtils.getInteger(price, 0) <= 0 || StringUtil.isNull(unit)) {
            ToastUtils.toastShort("请填写价格和单位");
            return;
        }
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            if (is_edit) {
                // Only edits carry the id of the original service.
                object.put("id", JsonUtils.getJsonInteger(object_goods, "id"));
            }
            object.put("action", is_edit ? "edit" : "create");
            object.put("tag", input_tag);
            object.put("title", title);
            object.put("price", price);
            object.put("unit__desc", unit);
            object.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.FEATURE_GOODS_OPERATION, object, handler, 2, true, "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_fabufuwuye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_fabufuwuye");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued replies so none reach a destroyed page.
        handler.removeCallbacksAndMessages(null);
    }

    private void handler(Message msg) {
        switch (msg.what) {
            case 2114: {//分类
                JSONObject json = (JSONObject) msg.obj;
                if (json.getInteger("status") == 0) {
                    list_tags.clear();
                    // clear plus addAll keeps the same array instance the adapter was built with.
                    list_tags.addAll(JsonUtils.getJsonArray(json, "data"));
                    for (int i = 0; i < list_tags.size(); i++) {
                        // Restores the highlight for a category chosen before the list arrived,
                        // such as the edited service's tag_name.
                        if (input_tag.equals(JsonUtils.getJsonString(JsonUtils.getJsonObject(list_tags, i), "name"))) {
                            adapter.setSeclection(i);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.toastShort(json.getString("message"));
                }
                break;
            }
            case 2115: {//提交
                JSONObject json = (JSONObject) msg.obj;
                // The message is shown for both outcomes; on failure the form stays open so the
                // user can correct it.
                ToastUtils.toastShort(json.getString("message"));
                if (json.getInteger("status") == 0) {
                    EventBus.getDefault().post(new IEvent("refresh_gold_center", ""));
                    finish();
                }
                break;
            }
        }
    }

    /**
     * The weak reference lets the page be collected while a request is pending; a message for a
     * collected page is dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<CreateFeatureGoodsActivity> activityRef;

        public UIHndler(CreateFeatureGoodsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CreateFeatureGoodsActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }
}
