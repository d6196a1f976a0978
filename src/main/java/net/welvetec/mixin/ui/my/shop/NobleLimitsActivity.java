/*
 * Shows a list of noble privilege settings and lets the user change one. onStart fetches the list
 * each time the screen becomes visible. The adapter's onSet callback sends the chosen title and
 * value. A successful change fetches the list again and, for three titles, posts EventBus events
 * so the ranking screens refresh. Replies reach handler(Message) through a static Handler that
 * holds the activity weakly, and handler dispatches on msg.what.
 */
package net.welvetec.mixin.ui.my.shop;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterNobleList;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class NobleLimitsActivity extends BaseActivity {

    @BindView(R.id.listView)
    ListView listView;

    /**
     * The same instance is given to the adapter and is refilled in place by handler, never
     * reassigned.
     */
    private JSONArray list_data = new JSONArray();
    private AdapterNobleList adapter;

    /**
     * Holds the title sent by the most recent setNoble call; handler reads it when the set reply
     * arrives to decide which refresh events to post.
     */
    private String input_title = "";

    /**
     * Static and weakly referencing, so queued messages do not keep a destroyed activity alive; a
     * message arriving after the activity is gone is dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<NobleLimitsActivity> activityRef;

        public UIHndler(NobleLimitsActivity activity) {
            activityRef = new WeakReference<NobleLimitsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NobleLimitsActivity basePay = activityRef.get();
            if (basePay != null) {
                basePay.handler(msg);
            }
        }
    }

    private Handler handler = new UIHndler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noble_list);
        initView();
        initListView();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Fetching here rather than in onCreate reloads the settings every time the activity comes
        // back to the foreground.
        getListRequest();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops queued replies so handler does not touch views after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    private void initView() {
        setTitle("特权设置");
    }

    private void initListView() {
        adapter = new AdapterNobleList(list_data, weak.get());
        listView.setAdapter(adapter);
        adapter.setOnSetListener(new AdapterNobleList.OnSetListener() {
            @Override
            public void onSet(String name, int value) {
                setNoble(name, value);
            }
        });
    }

    public void getListRequest() {
        JSONObject params = new JSONObject();

        LxRequest.getInstance().request(weak.get(), WebUrl.CHAT_SHOP_NOBLE_LIMITS_LIST, params, handler, 1, false, "");
    }

    /**
     * Stores the title first so the reply handler knows which setting changed, then posts the
     * title together with the new value.
     */
    public void setNoble(String name, int value) {
        this.input_title = name;

        JSONObject params = new JSONObject();
        try {
            params.put("title", name);
            params.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LxRequest.getInstance().request(weak.get(), WebUrl.CHAT_SHOP_NOBLE_SET, params, handler, 2, true, "");
    }

    private void handler(Message msg) {
        switch (msg.what) {
            case 2114: { // list
                com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) msg.obj;
                // A status of 0 means success; any other status shows only the server message.
                if (jsonObject.getInteger("status") == 0) {
                    JSONArray listData = JsonUtils.getJsonArray(jsonObject.getJSONObject("data"), "list");
                    // Clear followed by addAll replaces the whole list, because this list is not
                    // paged.
                    list_data.clear();
                    list_data.addAll(listData);

                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.toastShort(jsonObject.getString("message"));
                }
                break;
            }
            case 2115: { // set
                com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) msg.obj;
                if (jsonObject.getInteger("status") == 0) {
                    getListRequest();
                    // invisible_rewarde and invisible_charm each post both refresh_ranking and
                    // refresh_in_ranking with their type; invisible_gift posts only
                    // refresh_ranking. Any other title posts nothing.
                    if ("invisible_rewarde".equals(this.input_title)) {
                        EventBus.getDefault().post(new IEvent("refresh_ranking","reward"));
                        EventBus.getDefault().post(new IEvent("refresh_in_ranking","reward"));
                    } else if ("invisible_charm".equals(this.input_title)) {
                        EventBus.getDefault().post(new IEvent("refresh_ranking","charm"));
                        EventBus.getDefault().post(new IEvent("refresh_in_ranking","charm"));
                    } else if ("invisible_gift".equals(this.input_title)) {
                        EventBus.getDefault().post(new IEvent("refresh_ranking","gift"));
                    }
                }
                // Runs for success and failure alike, so the server message is always shown.
                ToastUtils.toastShort(jsonObject.getString("message"));
                break;
            }
        }
    }
}
