/*
 * Shows a paged list of record entries for the supply_id passed in the intent. Entries are fetched
 * through LxRequest, and each reply comes back as a Message on the weakly bound handler.
 * Pull-to-refresh resets page to 1, while load-more requests the current page. handler(msg) then
 * appends the returned list to list_data, advances page and refreshes the adapter and empty view.
 * The page counter and list_data are shared between the refresh listeners and reply handling.
 */
package net.welvetec.mixin.ui.chatroom;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterEggsRecord;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EggsRecordActivity extends BaseActivity {


    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.load_failed)
    ImageView load_failed;
    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;

    private AdapterEggsRecord adapter;
    /**
     * Rows shown by the adapter; cleared only when a page-1 reply arrives, otherwise each reply's
     * items are appended to the end.
     */
    private JSONArray list_data = new JSONArray();
    /**
     * Next page to request. It starts at 1, is reset to 1 by refresh and is incremented only after
     * a non-empty reply, so an empty reply leaves it unchanged.
     */
    int page = 1;
    /**
     * Empty unless the intent supplies a value; sent as-is in every request.
     */
    private String supply_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eggs_record);
        // Read before initListView, which starts the first refresh, so that request can carry the
        // id.
        supply_id = LXUtils.getIntentString(getIntent(),"supply_id");
        initView();
        initListView();
        /**设置空记录的图标*/
        LXUtils.setImageLocal(weak.get(), R.mipmap.ic_status_empty_record, load_failed);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        setPageTitle("历史记录");
    }

    /**
     * 初始化listView
     */
    private void initListView() {
        // The adapter is given list_data and is told to redraw with notifyDataSetChanged after
        // each change to it.
        adapter = new AdapterEggsRecord(list_data, weak.get());
        listView.setAdapter(adapter);
        refreshLayout.autoRefresh();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Reset so the reply to this request replaces the list instead of appending to it.
                page = 1;
                getRequest();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(@NonNull RefreshLayout refreshlayout) {
                // No page change here: after the last non-empty reply, page already holds the next
                // page number.
                getRequest();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_kongtoujiluye"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_kongtoujiluye");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued replies so none reaches handler(msg) after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    private Handler handler = new UIHndler(EggsRecordActivity.this);

    /**
     * Holds the activity only weakly, so queued messages don't keep it alive; once it has been
     * collected, incoming messages are ignored.
     */
    private static class UIHndler extends Handler {
        WeakReference<EggsRecordActivity> activityRef;

        public UIHndler(EggsRecordActivity activity) {
            activityRef = new WeakReference<EggsRecordActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            EggsRecordActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }

    /**
     * 请求接口
     */
    public void getRequest() {
        JSONObject json = new JSONObject();
        try {
            json.put("page", page);
            json.put("supply_id", supply_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply is posted to handler, and handler(msg) acts on message codes 2114 and 2160.
        LxRequest.getInstance().request(weak.get(), WebUrl.CHAT_GOLDEN_EGG_SELF_RECORD, json, handler, 1, false, "");
    }

    /**
     * 消息传递
     * NO LEAK
     */
    private void handler(Message msg) {
        switch (msg.what) {
            case 2114:
                com.alibaba.fastjson.JSONObject json_gift = (com.alibaba.fastjson.JSONObject) msg.obj;
                int status = json_gift.getInteger("status");
                // Status 0 applies the data list; any other status only shows the reply's message
                // as a toast and leaves list_data and page as they were.
                if (status == 0) {
                    com.alibaba.fastjson.JSONObject jsonObject = json_gift.getJSONObject("data");
                    JSONArray jsonArray = JsonUtils.getJsonArray(jsonObject, "list");
                    // Example: page 1 returns 10 items, so the list is replaced and page becomes
                    // 2; a load-more then sends page 2, and an empty reply adds nothing and keeps
                    // page at 2.
                    if (page == 1) {
                        list_data.clear();
                    }
                    if(jsonArray.size() != 0){
                        page++;
                    }
                    list_data.addAll(jsonArray);
                    adapter.notifyDataSetChanged();
                    ViewUtils.setEmptyView(emptyView, list_data.size());
                } else {
                    ToastUtils.toastShort(json_gift.getString("message"));
                }
                // Both indicators are finished whichever one started the request, for success and
                // error status alike.
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
                break;
            case 2160:
                // Shows the empty view and stops both indicators without touching list_data or
                // page.
                emptyView.setVisibility(View.VISIBLE);
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
                break;
        }
    }

}
