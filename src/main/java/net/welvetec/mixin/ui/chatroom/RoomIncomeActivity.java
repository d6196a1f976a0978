/*
 * Shows a paged list of a chat room's income with a total, and opens a detail screen for a tapped
 * entry. A refresh or load-more gesture calls getRequest with the current page. The network reply
 * comes back as a Message through a weakly referencing Handler to handler(msg). That method clears
 * the list on page 1, advances page when items arrived and hands the array to JsonUtils, whose
 * callback fills the adapter. page and list_data are the state shared between the listeners, the
 * handler and that callback.
 */
package net.welvetec.mixin.ui.chatroom;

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
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterIncomeList;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.InfoIncome;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomIncomeActivity extends BaseActivity implements AdapterIncomeList.OnInterfaceListener {
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.tv_empty)
    TextView tv_empty;
    @BindView(R.id.tv_income)
    TextView tv_income;
    @BindView(R.id.tv_unit)
    TextView tv_unit;
    @BindView(R.id.load_failed)
    ImageView load_failed;
    AdapterIncomeList adapter;

    /**
     * Read from the launching intent's "room_id" extra; sent with each request and passed on to
     * the detail screen.
     */
    private String input_room_id;
    List<InfoIncome> list_data = new ArrayList<>();
    /**
     * Next page to request; set to 1 on refresh and incremented only after a successful reply
     * whose list is non-empty.
     */
    int page = 1;
    /**
     * The handler class is static and holds the activity through a weak reference, so queued
     * replies do not keep a finished activity reachable.
     */
    private Handler handler = new UIHndler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_income);

        input_room_id = LXUtils.getIntentString(getIntent(), "room_id");

        initView();
        initListView();
    }

    private void initView() {
        setPageTitle("收入统计");
        tv_empty.setText("今日暂无收入统计");
        LXUtils.setImageLocal(weak.get(), R.mipmap.ic_status_empty_normal, load_failed);
    }

    private void initListView() {
        adapter = new AdapterIncomeList(list_data, weak.get());
        adapter.setInterfaceListener(this);
        listView.setAdapter(adapter);

        // 下拉刷新
        refreshLayout.autoRefresh();
        refreshLayout.setOnRefreshListener(new RoomIncomeActivity$1(this));
        // 加载更多
        refreshLayout.setOnLoadmoreListener(new RoomIncomeActivity$2(this));
    }

    /**
     * 网络获取聊天室收入信息
     */
    public void getRequest() {
        // A JSONException from put is only printed, and the request is still sent with whatever
        // fields were set.
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("room_id", input_room_id);
            jObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.CHAT_ROOM_INCOME_LIST, jObject, handler, 1, false, "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_shourutongjiye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_shourutongjiye");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued replies so handler(msg) does not touch views after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDetail(InfoIncome bean) {
        // A tap that ClickUtils.isFastClick flags is dropped, so quick repeated taps do not launch
        // the detail screen twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        launchActivity(RoomIncomeDetailActivity.class, "room_id", input_room_id, "date", bean.created_at);
    }

    /**
     * 处理网络请求结果
     */
    private void handler(Message msg) {
        switch (msg.what) {
            case 2114:
                com.alibaba.fastjson.JSONObject json = (com.alibaba.fastjson.JSONObject) msg.obj;
                // Only status 0 counts as success; any other status shows the server message and
                // reveals the empty view without changing the list or page.
                if (json.getInteger("status") == 0) {
                    com.alibaba.fastjson.JSONObject data = json.getJSONObject("data");
                    JSONArray arr = JsonUtils.getJsonArray(data, "list");
                    final String totalAmount = data.getString("total_amount");
                    final String unit = data.getString("unit");
                    // Example: a refresh sets page to 1, so the list is cleared; a reply with 10
                    // items moves page to 2 for the next load-more, while an empty reply leaves
                    // page unchanged and the same page is requested again.
                    if (page == 1) {
                        list_data.clear();
                    }
                    if (arr.size() != 0) {
                        page++;
                    }

                    // Items are appended in the callback rather than here, so the list, empty view
                    // and total update only when JsonUtils delivers the parsed result.
                    JsonUtils.get().getRoomIncomeList(arr, new RoomIncomeActivity$3(this, totalAmount, unit));


                } else {
                    ToastUtils.toastShort(json.getString("message"));
                    emptyView.setVisibility(View.VISIBLE);
                }
                // Both indicators are finished whatever the status, so neither spinner is left
                // running after a reply.
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
                break;
            // This message only stops the indicators and leaves the list and page counter
            // unchanged.
            case 2160:
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
                break;
        }
    }

    private static class UIHndler extends Handler {
        WeakReference<RoomIncomeActivity> activityRef;

        public UIHndler(RoomIncomeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the activity has been collected, the reference yields null and the message is
            // silently dropped.
            RoomIncomeActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }
}
