/*
 * Shows a paged list of past scores and grades, using a two-line SimpleAdapter. input_page tracks
 * the next page to fetch: pull-to-refresh resets it to 1, load-more reuses it, and each non-empty
 * reply advances it by one. Replies arrive on the weak-referenced handler as message 2114. The
 * handler clears the rows only for page 1, appends each entry with a built "desc" line, and
 * toggles the empty view. The refresh and load-more indicators are finished after every message,
 * whether it succeeded or not.
 */
package net.welvetec.mixin.ui.my.gold_center;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.ViewUtils;

import org.json.JSONException;

/**
 * 历史大神分：按月列出大神分和等级，分页加载
 */
public class HistoricalScoreActivity extends BaseActivity {
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.load_failed)
    ImageView load_failed;
    @BindView(R.id.tv_empty)
    TextView tv_empty;

    /**
     * The server's fastjson objects are stored here directly, because JSONObject implements
     * Map<String, Object>. SimpleAdapter reads their "title" and "desc" keys.
     */
    private List<Map<String, Object>> list_data = new ArrayList<>();
    private SimpleAdapter adapter;
    /**
     * The page to request next. It starts at 1 and is advanced only by a reply that contains
     * entries.
     */
    private int input_page = 1;
    private Handler handler = new UIHndler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_common);
        initTitle("历史大神分");
        tv_empty.setText("还没有大神分记录哦~");
        LXUtils.setImageLocal(this, R.mipmap.ic_status_empty_record, load_failed);
        adapter = new SimpleAdapter(this, list_data, android.R.layout.simple_list_item_2,
                new String[]{"title", "desc"}, new int[]{android.R.id.text1, android.R.id.text2});
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh restarts at page 1, so the reply handler clears the old rows before
                // adding the new ones.
                input_page = 1;
                getRequest();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more leaves the page number alone and asks for the value that the last
                // non-empty reply advanced to.
                getRequest();
            }
        });
        getRequest();
    }

    public void getRequest() {
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("page", input_page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_APPROVE_SCORE_HISTORY, object, handler, 1, false, "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_lishidashenfenye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_lishidashenfenye");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    private void handler(Message msg) {
        if (msg.what == 2114) {
            JSONObject json = (JSONObject) msg.obj;
            if (json.getInteger("status") == 0) {
                JSONArray array = JsonUtils.getJsonArray(JsonUtils.getJsonObject(json, "data"), "list");
                // The rows are cleared when the reply arrives rather than when the request is
                // sent, so the old rows stay visible until page 1 comes back.
                if (input_page == 1) {
                    list_data.clear();
                }
                // An empty page leaves input_page unchanged, so the next load-more asks for the
                // same page again. For example, after pages 1 and 2 have loaded, input_page is 3,
                // and it stays 3 if page 3 comes back empty.
                if (array.size() != 0) {
                    input_page++;
                }
                for (int i = 0; i < array.size(); i++) {
                    JSONObject object = JsonUtils.getJsonObject(array, i);
                    // For example, score "85" with grade "A" gives "大神分 85    A". The
                    // three-argument call supplies "0" as the fallback for the score.
                    object.put("desc", "大神分 " + JsonUtils.getJsonString(object, "score", "0") + "    "
                            + JsonUtils.getJsonString(object, "grade"));
                    list_data.add(object);
                }
                adapter.notifyDataSetChanged();
                // The empty view is decided from the merged list size, so a failed or empty later
                // page does not hide rows that are already loaded.
                ViewUtils.setEmptyView(emptyView, list_data.size());
            } else {
                ToastUtils.toastShort(json.getString("message"));
            }
        }
        // Both indicators are stopped for any message, including error replies, so the spinners
        // never hang.
        refreshLayout.finishRefresh(1);
        refreshLayout.finishLoadmore(1);
    }

    private static class UIHndler extends Handler {
        WeakReference<HistoricalScoreActivity> activityRef;

        public UIHndler(HistoricalScoreActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HistoricalScoreActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }
}
