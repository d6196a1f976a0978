/*
 * Shows a paged list of violation records with pull-to-refresh and load-more. The list is reloaded
 * from page 1 in onStart, so it is fetched again each time the screen becomes visible. The reply
 * comes back through a Handler as message 2114: page 1 replaces list_data, and a non-empty page
 * advances input_page. Umeng page tracking starts in onResume and ends in onPause under the same
 * page name.
 */
package net.welvetec.mixin.ui.my.wallet;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterFineList;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理违规列表
 */
public class FineListActivity extends BaseActivity {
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



    private AdapterFineList adapter;
    private JSONArray list_data = new JSONArray();


    /**
     * Next page to request; reset to 1 in onStart and on refresh, and raised only by a reply that
     * has rows.
     */
    int input_page = 1;  //页数


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_finance);
        LXUtils.setImageLocal(weak.get(), R.mipmap.ic_status_empty_record, load_failed);
        initView();
        // The adapter is set up here, before onStart sends the first request, so it exists when
        // handler() notifies it.
        initListView();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each time the screen becomes visible again, loading restarts from page 1, so the reply
        // replaces the list rather than adding to it.
        input_page = 1;
        getRequest();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause, so that the start and
        // end of this page view pair up.
        MobclickAgent.onPageStart("page_chuliweiguiye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_chuliweiguiye");
        MobclickAgent.onPause(this);
    }

    /**
     * 移除未处理的消息，防止内存泄露
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message, so a reply that arrives late is not handled
        // after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    private void initView() {
        setTitleText("处理违规");

        emptyView.setBackgroundResource(R.color.color_bg);
        tv_empty.setText("还没有违规记录哦~");
    }

    private void initListView() {
        adapter = new AdapterFineList(list_data,weak.get());
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                input_page = 1;
                getRequest();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The current input_page is sent unchanged. For example, once page 1 has returned
                // rows this asks for page 2, while after an empty reply it asks for the same page
                // again.
                getRequest();
            }
        });
    }




    public void getRequest() {
        JSONObject object = new JSONObject();
        try {
            // Only the page number is sent; this list has no date filter.
            object.put("page", input_page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_PUNISH_FINE_LIST, object, handler, 1, false,"");
    }

    /**
     * Stops both animations after 500 ms in every case. On status 0 it clears the list for page 1,
     * appends the new rows and advances the page only when rows came back. Otherwise it shows the
     * server message and leaves the list as it was.
     */
    private void handler(Message msg) {
        switch (msg.what) {
            case 2114:
                refreshLayout.finishLoadmore(500);
                refreshLayout.finishRefresh(500);
                com.alibaba.fastjson.JSONObject object = (com.alibaba.fastjson.JSONObject) msg.obj;
                if (object.getInteger("status") == 0) {
                    com.alibaba.fastjson.JSONObject data = object.getJSONObject("data");
                    JSONArray list = JsonUtils.getJsonArray(data, "list");
                    if (input_page == 1) {
                        list_data.clear();
                    }
                    if(list.size() != 0){
                        input_page++;
                    }
                    list_data.addAll(list);
                    // Uses the total count, so an empty later page keeps earlier rows showing
                    // instead of the empty view.
                    ViewUtils.setEmptyView(emptyView, list_data.size());
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.toastShort(object.getString("message"));
                }
                break;
        }
    }

    /**
     * Reaches the activity only through a WeakReference, so a queued message cannot keep it alive;
     * messages arriving after it is collected are dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<FineListActivity> ac;

        public UIHndler(FineListActivity activity) {
            this.ac = new WeakReference<FineListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FineListActivity activity = ac.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }

    private Handler handler = new UIHndler(this);
}
