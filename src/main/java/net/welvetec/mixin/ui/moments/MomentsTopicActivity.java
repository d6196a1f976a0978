/*
 * Lets the user pick a topic to attach and returns it to the caller as the activity result. A
 * single request fetches a tree of groups, each of which carries its own topic array. The left
 * list shows the groups and the right list shows the topics of the selected group. The response
 * selects the first group and fills the right list with its topics. Tapping a group swaps the
 * right list's contents, and tapping a topic finishes with RESULT_OK. Replies come through a
 * weakly-referenced Handler into handler(Message).
 */
package net.welvetec.mixin.ui.moments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterTopicLeft;
import net.welvetec.mixin.adapter.AdapterTopicRight;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 选择关联话题
 */
public class MomentsTopicActivity extends BaseActivity {


    @BindView(R.id.listView_moments)
    ListView listView_moments;
    AdapterTopicLeft adapter_left;
    /**
     * Group rows shared with adapter_left. Element i's "topic" array feeds the right list when
     * group i is selected.
     */
    JSONArray list_moments = new JSONArray();
    @BindView(R.id.listView_topic)
    ListView listView_topic;
    AdapterTopicRight adapter_right;
    /**
     * Topic rows shared with adapter_right. The array is replaced in place whenever the selected
     * group changes.
     */
    JSONArray list_topic = new JSONArray();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moments_topic);

        initView();
        // The request goes out before initListView builds the adapters. handler(Message) uses both
        // adapters, so they must exist by the time the reply is processed.
        getRequest();
        initListView();

    }

    private void initView() {
        a("关联话题");

    }

    private void initListView() {


        adapter_left = new AdapterTopicLeft(list_moments, weak.get());
        listView_moments.setAdapter(adapter_left);

        adapter_right = new AdapterTopicRight(list_topic, weak.get());
        listView_topic.setAdapter(adapter_right);

        listView_moments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // Highlighting happens only if the position is within the adapter's count. The
                // topic swap below runs regardless.
                if (adapter_left != null && adapter_left.getCount() > position) {
                    adapter_left.setSelection(position);
                }

                // The right list is cleared and refilled from the tapped group's topics. For
                // example, tapping group 2 shows only group 2's topics.
                list_topic.clear();
                list_topic.addAll(list_moments.getJSONObject(position).getJSONArray("topic"));
                adapter_right.notifyDataSetInvalidated();
            }
        });

        listView_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A tapped topic is returned as topic_title plus topic_code, which is its id as a
                // string.
                Intent intent = new Intent();
                intent.putExtra("topic_title", list_topic.getJSONObject(position).getString("title"));
                intent.putExtra("topic_code", "" + list_topic.getJSONObject(position).getInteger("id"));
                MomentsTopicActivity.this.setResult(RESULT_OK, intent);
                MomentsTopicActivity.this.finish();
            }
        });
    }

    public void getRequest() {
        JSONObject object = new JSONObject();
        LxRequest.getInstance().request(weak.get(), WebUrl.MOMENTS_GROUP_TREE, object, handler, 1, true, "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end tracking are paired across onResume and onPause under the same page
        // key.
        MobclickAgent.onPageStart("page_guanlianhuatiye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_guanlianhuatiye");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages so that a late reply is not handled after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    private void handler(Message msg) {
        // Only messages whose what is 2114 are handled. A status of 0 fills the lists; any other
        // status shows the server's message as a toast.
        if (msg.what == 2114) {
            com.alibaba.fastjson.JSONObject obj = (com.alibaba.fastjson.JSONObject) msg.obj;
            if (obj.getInteger("status") == 0) {
                JSONArray jsonArray = JsonUtils.getJsonArray(obj, "data");
                // Groups are appended without clearing first. The right list starts with group 0's
                // topics, and stays empty if no groups came back.
                list_moments.addAll(jsonArray);
                if (list_moments.size() > 0) {
                    list_topic.addAll(list_moments.getJSONObject(0).getJSONArray("topic"));
                }
                adapter_left.notifyDataSetChanged();
                adapter_right.notifyDataSetChanged();

                // Group 0 is highlighted to match the topics shown on the right.
                if (adapter_left != null && adapter_left.getCount() > 0) {
                    adapter_left.setSelection(0);
                }


            } else {
                ToastUtils.toastShort(obj.getString("message"));
            }
        }
    }

    /**
     * Static with a WeakReference, so queued messages do not keep a finished activity alive.
     * Messages for a collected activity are ignored.
     */
    private static class UIHndler extends Handler {
        WeakReference<MomentsTopicActivity> activityRef;

        public UIHndler(MomentsTopicActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MomentsTopicActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }

    /**
     * Created at construction time, before onCreate, so getRequest can pass it to LxRequest.
     */
    private Handler handler = new UIHndler(this);
}
