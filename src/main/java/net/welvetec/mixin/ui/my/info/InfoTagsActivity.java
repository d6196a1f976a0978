/*
 * Lets the user pick up to three keyword tags for their profile and save them. A tag catalog is
 * fetched from the server and shown twelve at a time in a flow layout, and the chosen tags sit in
 * a horizontal RecyclerView. Tags the user types in arrive as EventBus events and carry the id
 * "-1". Network replies and adapter actions come back as Message codes through the weak-reference
 * Handler to handler(msg). Saving turns the selection into a JSON string of system ids plus user
 * titles and posts it.
 */
package net.welvetec.mixin.ui.my.info;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterLabelInfo;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.ActivityCreateLabel;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.Logs;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.widget.XLinearLayoutManager;
import net.welvetec.mixin.widget.flowlayout.FilterAdapterLabel;
import net.welvetec.mixin.widget.flowlayout.FilterItemFlowLayout;
import net.welvetec.mixin.widget.flowlayout.FlowLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * 关键词
 */
public class InfoTagsActivity extends BaseActivity {
 
    @BindView(R.id.btn_left)
    ImageButton btn_left;
    @BindView(R.id.recyclerView_label)
    RecyclerView recyclerView_label;
    /**
     * Titles shown in the flow layout. They are kept parallel by index to list_label, because a
     * click at a position reads list_label at that same position.
     */
    List<String> list_str_dan = new ArrayList<>();
    AdapterLabelInfo adapter_label_rv;
    /**
     * The batch currently on screen, holding at most one_count entries copied from list_label_all.
     */
    JSONArray list_label = new JSONArray();
    private JSONObject object_oss ;

    @BindView(R.id.flowLayout)
    FilterItemFlowLayout flowLayout;
    @BindView(R.id.tv_tag_selected)
    TextView tv_tag_selected;

    private FilterAdapterLabel adapter_fl;
    /**
     * list_label_all holds the whole catalog from the server. list_label_select holds the chosen
     * tags, is passed to AdapterLabelInfo by reference and is capped at three entries.
     */
    private JSONArray list_label_all = new JSONArray();
    private JSONArray list_label_select = new JSONArray();
    /**
     * Snapshot of getLabelParams() taken right after the stored tags load. goBack passes it to
     * LXUtils.goBack along with the current value.
     */
    private String value_last = "";
    String input_tag = "";

    /**
     * Batch size, plus a cursor into list_label_all that persists between "change" presses and
     * wraps back to 0.
     */
    private int one_count = 12;
    private int index_tags = 0;

    /**
     * Holds the activity only weakly so queued messages do not keep it alive. A message that
     * arrives after the activity has been collected is dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<InfoTagsActivity> activityRef;

        public UIHndler(InfoTagsActivity activity) {
            activityRef = new WeakReference<InfoTagsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            InfoTagsActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }

    private Handler handler = new UIHndler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_tags);
        initView();
        getTagsRequest();
        initLabelRecycleView();
        // The guard prevents a second register call, which EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initView() {
        a("关键词");
        initFluidView();
        // The save button rebuilds input_tag from the current selection before posting it.
        // isFastClick drops rapid repeat taps.
        a("保存" , R.color.color_red, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ClickUtils.isFastClick()){
                    return;
                }
                input_tag = getLabelParams();
                upLoadRequest();
            }
        });
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ClickUtils.isFastClick()) return;
                goBack();
            }
        });
    }
    //返回键监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int repeatCount = event.getRepeatCount();
        // Only the first key-down is handled, so holding the back key does not run goBack
        // repeatedly. Returning true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && repeatCount == 0) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    final void goBack(){
        input_tag = getLabelParams();
        LXUtils.goBack(weak.get(), input_tag, value_last, handler);
    }

    public void click(View v) {
        switch (v.getId()) {
            case R.id.tv_label_change:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                setLabelAgain();
                break;
            case R.id.tv_create_label:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // Sends the current selection as JSON text. A tag created there comes back through
                // onEvent as a "create_label" event.
                a(ActivityCreateLabel.class, "list", list_label_select.toString(), android.R.anim.fade_in);
                break;
        }
    }
    /*初始化标签*/
    private void initFluidView() {
        adapter_fl = new FilterAdapterLabel(list_str_dan) {
            @Override
            public View getView(FlowLayout parent, final int position, Object tags) {
                // The view is inflated with attachToRoot false so the flow layout can add it
                // itself.
                RelativeLayout view = (RelativeLayout) LayoutInflater.from(weak.get()).inflate(R.layout.item_layout_fl_filter_info, flowLayout, false);
                TextView tv = (TextView) view.findViewById(R.id.tv_label);
                tv.setText(list_str_dan.get(position));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This depends on list_label and list_str_dan having the same order and
                        // length, which refreshFl keeps.
                        JSONObject jobj = list_label.getJSONObject(position);
                        addListLabel(jobj);
                    }
                });
                return view;
            }
        };
        flowLayout.setAdapter(adapter_fl);
        flowLayout.setOnTagClickListener(new FilterItemFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return true;
            }
        });
        flowLayout.setOnSelectListener(new FilterItemFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {

            }
        });
    }
    /*填充标签数据*/
    public void refreshFl(JSONArray array) {
        list_str_dan.clear();
        for (int i = 0; i < array.size(); i++) {
            JSONObject jdata = array.getJSONObject(i);
            list_str_dan.add(jdata.getString("title"));
        }
        if (adapter_fl != null) {
            adapter_fl.notifyDataChanged();
        }
    }

    private void initLabelRecycleView() {
        // The adapter shares list_label_select and the handler, and its delete requests return
        // here as message 2120.
        adapter_label_rv = new AdapterLabelInfo(list_label_select, weak.get(), handler);
        recyclerView_label.setAdapter(adapter_label_rv);
        recyclerView_label.setLayoutManager(new XLinearLayoutManager(weak.get(), LinearLayoutManager.HORIZONTAL,false));
        DefaultItemAnimator animator = new DefaultItemAnimator();
        // These 400 ms durations match the 400 ms delay before notifyDataSetChanged in
        // deleteListLabel.
        animator.setAddDuration(400);
        animator.setRemoveDuration(400);
        recyclerView_label.setItemAnimator(animator);
        initLabel();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and clearing the handler stop events and the delayed notifyDataSetChanged
        // from running after destroy.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent ev) {
        if (ev.getType().equals("create_label")) {
            String selected_label = (String) ev.getObject();
            JSONObject newjobj = new JSONObject();
            newjobj.put("title", selected_label);
            // An id of "-1" marks a user-created tag, which getLabelParams sends by title in the
            // "user" part.
            newjobj.put("id", "-1");
            addListLabel(newjobj);
        }
        // Each event, of any type, is also passed on to onFloatEvent and onMatchEvent.
        onFloatEvent(ev);
        onMatchEvent(ev);
    }

    /*添加标签*/
    public void addListLabel(JSONObject jobj) {
        if (jobj != null && jobj.size() != 0) {
            // The limit is checked before duplicates, so once three tags are chosen only the limit
            // toast appears.
            if (list_label_select.size()>=3){
                ToastUtils.toastShort("您最多可设置3个标签!");
                return;
            }
            // Duplicates are found by title. For example, with A and B selected, adding a catalog
            // item titled A, or a created tag titled A, is rejected.
            boolean flag_string = false;
            for (int i = 0; i < list_label_select.size(); i++) {
                JSONObject o = list_label_select.getJSONObject(i);
                String s = JsonUtils.getJsonString(o, "title");
                if (s.equals(jobj.getString("title"))) {
                    flag_string = true;
                    break;
                }
            }
            if (flag_string || list_label_select.contains(jobj)){
                ToastUtils.toastShort("您已选择了该标签!");
                return;
            }
            list_label_select.add(jobj);
        }
        if (list_label_select.size() == 0) {
            recyclerView_label.setVisibility(View.GONE);
        } else {
            recyclerView_label.setVisibility(View.VISIBLE);
        }
        adapter_label_rv.notifyItemInserted(list_label_select.size()-1);
        setLabelNum();
    }

    public void deleteListLabel(JSONObject jobj) {
        if (jobj == null || jobj.size() == 0) {
            return;
        }
        for (int i = 0; i < list_label_select.size(); i++) {
            // This is an identity check, so only the exact object held in the list is removed, as
            // passed back by the adapter.
            if (list_label_select.getJSONObject(i) == jobj) {
                list_label_select.remove(jobj);
                adapter_label_rv.notifyItemRemoved(i);
                // The full rebind waits for the 400 ms remove animation, so that remaining items
                // pick up their shifted positions.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter_label_rv.notifyDataSetChanged();
                    }
                }, 400);
            }
        }
        if (list_label_select.size() == 0) {
            recyclerView_label.setVisibility(View.GONE);
        } else {
            recyclerView_label.setVisibility(View.VISIBLE);
        }
        setLabelNum();
    }

    /*设置已选择的标签数量*/
    public void setLabelNum() {
        // For example, two selected tags show "2/3".
        tv_tag_selected.setText(list_label_select.size()+"/3");
    }


    /*换一换标签*/
    private void setLabelAgain() {
        list_label.clear();
        // The loop runs size() times but adds only while i < one_count, so a batch is min(12,
        // size) items starting at index_tags. With 30 tags, presses show 0–11, then 12–23, then
        // 24–29 followed by 0–5, leaving the cursor at 6. With 5 tags, every batch is all five. An
        // empty catalog gives an empty batch.
        for (int i = 0, j = 0; j < list_label_all.size(); j++) {
            if (i < one_count) {
                JSONObject jdata = JsonUtils.getJsonObject(list_label_all, index_tags);
                list_label.add(jdata);
                if (index_tags < list_label_all.size() - 1) {
                    index_tags ++;
                } else {
                    index_tags = 0;
                }
                i++;
            }
        }
        refreshFl(list_label);
    }

    /*初始化标签*/
    private void initLabel() {
        // Only title and id are copied from the stored tags, so these entries match the shape of
        // catalog and created tags.
        String tags = LxStorageUtils.getUserInfo(weak.get(), "tag");
        JSONArray arr = JsonUtils.parseJsonArray(tags);
        for (int i = 0; i < arr.size(); i++) {
            JSONObject jobj = new JSONObject();
            JSONObject jo = arr.getJSONObject(i);
            jobj.put("title", JsonUtils.getJsonString(jo, "title"));
            jobj.put("id", JsonUtils.getJsonString(jo, "id"));
            list_label_select.add(jobj);
        }
        // This is taken after loading, so value_last reflects the stored selection before any
        // edits.
        value_last = getLabelParams();
        adapter_label_rv.notifyDataSetChanged();
        setLabelNum();
    }


    /**
     * Builds the save value by joining ids of catalog tags and titles of "-1" tags, after dropping
     * each trailing comma. For example, ids "7" and "12" plus created "foo" give
     * {"system":"7,12","user":"foo"}. With nothing selected it returns "".
     */
    final String getLabelParams() {
        String s_create = "";
        String s_system = "";
        for (int i = 0; i < list_label_select.size(); i++) {
            JSONObject jobj = list_label_select.getJSONObject(i);
            String id = jobj.getString("id");
            if ("-1".equals(id)) {
                s_create += jobj.getString("title") + ",";
            } else {
                s_system += jobj.getString("id") + ",";
            }
        }
        if (s_create.length() != 0) {
            s_create = s_create.substring(0, s_create.length() - 1);
        }
        if (s_system.length() != 0) {
            s_system = s_system.substring(0, s_system.length() - 1);
        }
        // This local variable shadows the field, so callers assign the result to the field
        // themselves.
        String input_tag = "{\"system\":\"" + s_system + "\",\"user\":\"" + s_create + "\"}";
        if (s_create.length() == 0 && s_system.length() == 0) {
            input_tag = "";
        }
        Logs.tag(list_label_select.toString());
        Logs.tag(input_tag);
        return input_tag;
    }
    /*请求获取标签*/
    private void getTagsRequest() {
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("is_group", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply is delivered to handler.
        LxRequest.getInstance().request(weak.get(), WebUrl.ORDER_HUNTER_RETURN_TAGS, object, handler, 3, false,"");
    }
    /*保存请求标签*/
    public void upLoadRequest() {
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("type", "tag");
            // input_tag must already be refreshed by getLabelParams(). Both the save button and
            // message 2165 do this before calling here.
            object.put("value", input_tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_PROFILE_MODIFY, object, handler, 5, true,"");
    }

    private void handler(Message msg) {
        JSONObject jobject;
        switch (msg.what) {
            case 2120:
                JSONObject jdel = (JSONObject) msg.obj;
                deleteListLabel(jdel);
                break;
            case 2163:
                finish();
                break;
            case 2165:
                input_tag = getLabelParams();
                upLoadRequest();
                break;
            case 2116:
                jobject = (JSONObject) msg.obj;
                // Status 0 replaces the catalog with the "data" array and shows its first batch.
                // Any other status shows the server message.
                if (jobject.getInteger("status") == 0) {
                    list_label_all.clear();
                    list_label_all.addAll(JsonUtils.getJsonArray(jobject, "data"));
                    setLabelAgain();
                } else {
                    ToastUtils.toastShort(jobject.getString("message"));
                }
                break;
            case 2118:
                jobject = (JSONObject) msg.obj;
                // The message is shown whatever the status, but the screen closes only on status
                // 0.
                ToastUtils.toastShort(jobject.getString("message"));
                if (jobject.getInteger("status") == 0) {
                    finish();
                }
                break;
        }
    }
}
