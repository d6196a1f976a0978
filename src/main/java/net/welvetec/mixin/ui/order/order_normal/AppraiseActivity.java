/*
 * Screen where the user rates an order with stars, optional text, up to three tags and an
 * anonymous flag, then posts the result to a comment endpoint chosen by order type. On create it
 * reads the order number from the intent and requests the order details. When that reply succeeds,
 * it shows the hunter_info name and avatar and then requests tag groups for the order's game and
 * type. Tag groups are shown one group at a time in a flow layout, and tapped tags collect in
 * list_label_select, which also backs the horizontal list of chosen tags. Network replies and tag
 * removals come back as Messages on a handler that holds the activity weakly, and the listener
 * classes in this package read and write its package-visible fields directly.
 */
package net.welvetec.mixin.ui.order.order_normal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.umeng.analytics.MobclickAgent;
import com.willy.ratingbar.ScaleRatingBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterLabelRv;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.EditTextFormatUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.widget.XLinearLayoutManager;
import net.welvetec.mixin.widget.flowlayout.FilterAdapterLabel;
import net.welvetec.mixin.widget.flowlayout.FilterItemFlowLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class AppraiseActivity extends BaseActivity {

    @BindView(R.id.im_head_pic)
    ImageView im_head_pic;
    @BindView(R.id.tv_userName)
    TextView tv_userName;
    @BindView(R.id.simpleRatingBar_rate)
    ScaleRatingBar simpleRatingBar_rate;
    @BindView(R.id.ed_appraise)
    EditText ed_appraise;
    @BindView(R.id.tv_num_cur)
    TextView tv_num_cur;
    @BindView(R.id.flowLayout)
    FilterItemFlowLayout flowLayout;
    /**
     * Titles of the tag group currently shown, in the same order as list_label, so a flow-layout
     * position indexes both lists.
     */
    List<String> list_str_dan = new ArrayList<>();//流式布局
    @BindView(R.id.recyclerView_label)
    RecyclerView recyclerView_label;
    /**
     * Tag objects of the group currently on screen; refilled by setLabel and read by
     * LabelClickListener by position.
     */
    JSONArray list_label = new JSONArray();
    /**
     * Every tag group from the tags reply; each element is itself an array of tag objects.
     */
    private JSONArray list_label_all = new JSONArray();
    /**
     * Tags the user picked; shared with AdapterLabelRv, and its "title" values are joined into the
     * tags parameter on submit.
     */
    JSONArray list_label_select = new JSONArray();
    AdapterLabelRv adapter_label_rv;


    @BindView(R.id.im_appraise_hide)
    ImageView im_appraise_hide;
    @BindView(R.id.tv_appraise_hide)
    TextView tv_appraise_hide;

    private FilterAdapterLabel adapter_fl;

    private String input_order_no = "", input_order_type = "", input_content = "", input_tags = "";
    /**
     * Whole-star rating from the rating bar; 0 means not rated yet and blocks submission.
     */
    int input_star = 0;
    /**
     * Index of the next group in list_label_all to display; advanced by each setLabel call.
     */
    private int index_tags = 0;
    /**
     * Sent as is_anonymous: "0" off, "1" on.
     */
    private String is_hide = "0";//是否匿名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appraise);
        setTitleText("评价用户");
        // initView must come before the detail request because it fills input_order_no and
        // input_order_type, which that request uses.
        initView();
        initRatingBar();
        getOrderDetailRequest();
        initFluidView();
        initLabelRecycleView();
    }

    private void initView() {
        input_order_no = LXUtils.getIntentString(getIntent(), "order_no");
        input_order_type = LXUtils.getOrderType(input_order_no);
        // Caps the comment field with a length filter built with 50.
        ed_appraise.setFilters(new InputFilter[]{new EditTextFormatUtils.LengthFilter(50)});
        setRightButton("保存", R.color.color_red, new SaveClickListener(this));
        ed_appraise.addTextChangedListener(new CountTextWatcher(this));
    }

    public void click(View v) {
        switch (v.getId()) {
            case R.id.tv_label_change:
                setLabel();
                break;
            case R.id.ll_hide:
                // Turning anonymity on requires the "anonymous" VIP privilege; without it a
                // message is shown and the return skips setHideImg, so the checkbox stays
                // unchecked. Turning it off is always allowed.
                if ("0".equals(is_hide)) {
                    if (LXUtils.getVipPrivilege(weak.get(), "anonymous")) {
                        is_hide = "1";
                    } else {
                        ToastUtils.toastShort(LXUtils.getVipPrivilegeMessage(weak.get(), "anonymous"));
                        return;
                    }
                } else {
                    is_hide = "0";
                }
                setHideImg();
                break;

        }
    }

    private void setHideImg() {
        if ("0".equals(is_hide)) {
            im_appraise_hide.setImageResource(R.drawable.ic_check_not);
            tv_appraise_hide.setTextColor(getResources().getColor(R.color.color_text_3));
        } else {
            im_appraise_hide.setImageResource(R.drawable.ic_checked_red);
            tv_appraise_hide.setTextColor(getResources().getColor(R.color.color_text_1));
        }
    }

    private void initFluidView() {
        adapter_fl = new LabelFlowAdapter(this, list_str_dan);
        flowLayout.setAdapter(adapter_fl);
        flowLayout.setOnTagClickListener(new TagClickListener(this));
        flowLayout.setOnSelectListener(new SelectListener(this));
    }

    private void initLabelRecycleView() {
        adapter_label_rv = new AdapterLabelRv(list_label_select, weak.get(),handler);
        recyclerView_label.setAdapter(adapter_label_rv);
        recyclerView_label.setLayoutManager(new XLinearLayoutManager(weak.get(), 0, false));
    }


    /**
     * Checks the input, builds the JSON body and posts it; the reply comes back through handler.
     */
    public void appraise() {
        // A rating is mandatory, for example a bar left untouched keeps input_star at 0 and stops
        // here.
        if (input_star == 0) {
            ToastUtils.toastShort("请选择您的评分");
            return;
        }
        input_content = ed_appraise.getText().toString().trim();
        input_tags = StringUtil.getStringParams(list_label_select, "title", ",");
        // At least one of comment text or tags must be non-empty; a rating alone is rejected.
        if (StringUtil.isNull(input_content) && StringUtil.isNull(input_tags)) {
            ToastUtils.toastShort("请填写评价或至少选择一个您认为合适的标签");
            return;
        }
        String url = WebUrl.ORDER_COMMENT_DO;
        // Feature orders post to their own comment endpoint; every other type uses the default
        // one.
        if ("feature".equals(input_order_type)) {
            url = WebUrl.FEATURE_BOSS_COMMENT;
        }
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("order_no", input_order_no);
            paramJson.put("star", input_star);
            paramJson.put("content", input_content);
            paramJson.put("tags", input_tags);
            paramJson.put("is_anonymous", is_hide);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), url, paramJson, handler, 1, true, "");
    }


    /**
     * 订单详情
     */
    public void getOrderDetailRequest() {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("order_no", input_order_no);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String request_url = "";
        // The detail endpoint depends on the order type derived from the order number in initView.
        if ("normal".equals(input_order_type)) {
            request_url = WebUrl.ORDER_COMMON_DETAIL_V2;
        } else if ("feature".equals(input_order_type)) {
            request_url = WebUrl.FEATURE_COMMENT_DETAIL;
        }
        LxRequest.getInstance().request(weak.get(), request_url, paramJson, handler, 2, false, "");
    }

    /**
     * 标签列表，is_group传1
     */
    private void getTagsRequest(String game, String type) {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("game", game);
            paramJson.put("type", type);
            // Asks for tags grouped, which is why the reply is treated as an array of arrays.
            paramJson.put("is_group", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.ORDER_HUNTER_RETURN_TAGS, paramJson, handler, 3, false, "");
    }

    private void initRatingBar() {
        simpleRatingBar_rate.setOnRatingChangeListener(new RatingChangeListener(this));
    }

    /**
     * Holds the activity weakly so queued messages don't keep a finished activity alive, and drops
     * a message if the activity is already gone.
     */
    private static class UIHndler extends Handler {
        WeakReference<AppraiseActivity> activityRef;

        public UIHndler(AppraiseActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AppraiseActivity listener = this.activityRef.get();
            if (listener != null)
                listener.handler(msg);
        }
    }

    private Handler handler = new UIHndler(this);

    private void handler(Message msg) {
        com.alibaba.fastjson.JSONObject jsonObject;
        switch (msg.what) {
            case 2114:
                //评价订单
                jsonObject = (com.alibaba.fastjson.JSONObject) msg.obj;
                ToastUtils.toastShort(JsonUtils.getJsonString(jsonObject, "message"));
                // The screen closes only on status 0; otherwise it stays open after showing the
                // server message.
                if (jsonObject.getInteger("status") == 0) {
                    finish();
                }
                break;
            case 2115:
                //订单详情
                jsonObject = (com.alibaba.fastjson.JSONObject) msg.obj;
                if (jsonObject.getInteger("status") == 0) {
                    com.alibaba.fastjson.JSONObject data = JsonUtils.getJsonObject(jsonObject, "data");
                    com.alibaba.fastjson.JSONObject hunter_info = JsonUtils.getJsonObject(data, "hunter_info");
                    com.alibaba.fastjson.JSONObject order_info = JsonUtils.getJsonObject(data, "order_info");
                    String avatar = JsonUtils.getJsonString(hunter_info, "avatar");
                    String nickname = JsonUtils.getJsonString(hunter_info, "nickname");
                    String game_name = JsonUtils.getJsonString(order_info, "game_name");
                    String order_type = JsonUtils.getJsonString(order_info, "order_type");
                    // The rainbow style data is read from the top-level reply, not from "data".
                    JSONArray rainbow = JsonUtils.getJsonArray(jsonObject, "privilege");//彩虹字
                    tv_userName.setText(nickname);
                    LXUtils.setImageCircle(weak.get(), LXUtils.convertUrl(avatar, 40, true), R.mipmap.ic_register_avatar_male_s, im_head_pic);
                    LXUtils.setRainbow(weak.get(), tv_userName, R.color.color_text_1, rainbow);
                    // Tags are requested only after a successful detail reply, because they need
                    // the order's game name and type.
                    getTagsRequest(game_name, order_type);
                } else {
                    ToastUtils.toastShort(JsonUtils.getJsonString(jsonObject, "message"));
                }
                break;
            case 2116:
                //标签
                jsonObject = (com.alibaba.fastjson.JSONObject) msg.obj;
                if (jsonObject.getInteger("status") == 0) {
                    JSONArray data = JsonUtils.getJsonArray(jsonObject, "data");
                    // Clearing before addAll keeps a repeated reply from duplicating groups;
                    // setLabel then shows the group at index_tags.
                    list_label_all.clear();
                    list_label_all.addAll(data);
                    setLabel();
                } else {
                    ToastUtils.toastShort(jsonObject.getString("message"));
                }
                break;
            case 2120:
                //删除标签
                jsonObject = (com.alibaba.fastjson.JSONObject) msg.obj;
                // Payload is the tag object to drop from the chosen list.
                deleteListLabel(jsonObject);
                break;
        }
    }

    public void deleteListLabel(com.alibaba.fastjson.JSONObject jsonObject) {
        // Null or empty payloads are ignored; otherwise the tag is removed by equality and the
        // chosen list hides once nothing is left.
        if (jsonObject == null || jsonObject.size() == 0) return;
        list_label_select.remove(jsonObject);
        if (list_label_select.size() == 0) {
            recyclerView_label.setVisibility(View.GONE);
        } else {
            recyclerView_label.setVisibility(View.VISIBLE);
        }
        adapter_label_rv.notifyDataSetChanged();
    }

    /**
     * Shows group index_tags and then moves to the next one, wrapping around; with three groups,
     * successive calls show groups 0, 1, 2, 0. It is called from the tags reply and from the
     * change-tags tap.
     */
    private void setLabel() {
        list_label.clear();
        list_label.addAll(JsonUtils.getJsonArray(list_label_all, index_tags));
        refreshFl(list_label);
        if (index_tags < list_label_all.size() - 1) {
            index_tags++;
        } else {
            index_tags = 0;
        }
    }

    public void refreshFl(JSONArray list) {
        list_str_dan.clear();
        String str = "";
        com.alibaba.fastjson.JSONObject jsonObject;
        for (int i = 0; i < list.size(); i++) {
            jsonObject = JsonUtils.getJsonObject(list, i);
            str = JsonUtils.getJsonString(jsonObject, "title");
            list_str_dan.add(str);
        }
        // Checks for null so a refresh before initFluidView has created the adapter does not fail;
        // the titles are still stored for later.
        if (adapter_fl != null) {
            adapter_fl.notifyDataChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are paired between onResume and onPause under the same page name for
        // analytics.
        MobclickAgent.onPageStart("page_pingjiaye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_pingjiaye");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued network messages so none reach the activity after it is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
