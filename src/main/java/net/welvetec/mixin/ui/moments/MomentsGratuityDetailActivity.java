/*
 * Shows the paged list of rewards given to one moment, whose id arrives as the "post_id" intent
 * extra. Pull-to-refresh and load-more both call getRequest, which posts the current page to the
 * reward-list endpoint. The response comes back as a Message through UIHndler into handler(msg).
 * handler(msg) parses the rows, appends them to list_data and advances page. Tapping a row reaches
 * onUserInfo through the adapter and opens that user's profile.
 */
package net.welvetec.mixin.ui.moments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterGratuitylist;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.InfoGratuitylist;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.my.info.InfoActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 时刻打赏详情
 */
public class MomentsGratuityDetailActivity extends BaseActivity implements AdapterGratuitylist.OnInterfaceListener {


    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.tv_empty)
    TextView tv_empty;
    AdapterGratuitylist adapter;
    /**
     * Backing rows for the adapter; cleared only when page 1 comes back, otherwise appended to, so
     * the list grows across load-more calls.
     */
    List<InfoGratuitylist> list_data = new ArrayList<>();
    private int post_id;
    /**
     * Next page number to request: starts at 1, is reset to 1 by pull-to-refresh, and is advanced
     * only when a response carries at least one row.
     */
    int page = 1;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    /**
     * Receives request results on the UI thread; UIHndler holds the activity weakly, so a late
     * message does not keep a finished activity alive and is dropped once it has been collected.
     */
    private Handler handler = new UIHndler(this);

    private static class UIHndler extends Handler {
        WeakReference<MomentsGratuityDetailActivity> activityRef;

        public UIHndler(MomentsGratuityDetailActivity activity) {
            activityRef = new WeakReference<MomentsGratuityDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MomentsGratuityDetailActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moments_gratuity_detail);
        // Falls back to 0 when the extra is missing, and that 0 is sent to the server unchanged.
        post_id = getIntent().getIntExtra("post_id", 0);
        initView();
        initListView();
    }

    private void initView() {
        this.setTitleText("打赏详情");
        tv_empty.setText("暂无数据~");
    }

    private void initListView() {
        adapter = new AdapterGratuitylist(list_data, weak.get());
        adapter.setInterfaceListener(this);
        listView.setAdapter(adapter);
        refreshLayout.autoRefresh();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to page 1 makes the response handler clear list_data before adding, so
                // a refresh replaces the list instead of appending to it.
                page = 1;
                getRequest();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // No reset here: the current page value is requested and its rows are appended
                // after the existing ones.
                getRequest();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_dashangliebiaoye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_dashangliebiaoye");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued result messages so handler(msg) never touches views after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    public void getRequest() {
        JSONObject json = new JSONObject();
        try {
            json.put("post_id", this.post_id);
            json.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result is delivered to handler, which dispatches it to handler(msg) by msg.what.
        LxRequest.getInstance().request(weak.get(), WebUrl.MOMENTS_POST_REWARD_LIST, json, handler, 1, false, "");
    }

    private void handler(Message msg) {
        switch (msg.what) {
            //OK
            case 2114:
                com.alibaba.fastjson.JSONObject json = (com.alibaba.fastjson.JSONObject) msg.obj;
                if (json.getInteger("status") == 0) {
                    com.alibaba.fastjson.JSONArray list = JsonUtils.getJsonArray(JsonUtils.getJsonObject(json,"data"),"list");
                    // Example: the first load returns 10 rows, so the list is cleared and page
                    // becomes 2, and load-more then asks for page 2. An empty page leaves page
                    // unchanged, so the next load-more asks for the same page again.
                    if (page == 1) {
                        list_data.clear();
                    }
                    if (list.size() != 0) {
                        page++;
                    }

                    // JsonUtils converts the raw rows into InfoGratuitylist objects. The callback
                    // appends them, toggles the empty view from the new total count and redraws
                    // the list.
                    JsonUtils.get().getGratuitylist(list, new JsonUtils.Callback() {
                        @Override
                        public void onCallback(Object data) {
                            List<InfoGratuitylist> addlist = (List<InfoGratuitylist>) data;
                            list_data.addAll(addlist);
                            ViewUtils.setEmptyView(emptyView,list_data.size());
                            adapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    ToastUtils.toastShort(json.getString("message"));
                }
                // Both finish calls run whichever gesture started the request, so the refresh or
                // load-more indicator stops on success and on a server error status alike.
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
                break;
            //错误
            case 2160:
                // On this message the empty view is shown only when no rows are listed.
                if (list_data.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onUserInfo(InfoGratuitylist gratuitylist) {
        // Repeated taps in quick succession are ignored so only one profile screen opens.
        if (ClickUtils.isFastClick()){
            return;
        }
        Intent intent = new Intent(MomentsGratuityDetailActivity.this, InfoActivity.class);
        // Appending "" sends the numeric id as a String extra.
        intent.putExtra("account_id", gratuitylist.account_id + "");
        startActivity(intent);
    }
}
