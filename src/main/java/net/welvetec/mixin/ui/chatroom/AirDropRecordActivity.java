/*
 * Shows a paged list of records for one supply_id, which is read from the launching intent, with
 * pull-to-refresh and load-more. Both gestures call getRequest, which sends the current page and
 * supply_id through LxRequest. The reply comes back as a Message to UIHndler, which forwards it to
 * handler(Message) while the activity is still reachable. handler appends the page to list_data,
 * which the adapter displays, and advances page. Tapping a user opens InfoActivity for that
 * account, and page statistics go to MobclickAgent on resume and pause.
 */
package net.welvetec.mixin.ui.chatroom;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterAirRecord;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.InfoLuckRanking;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.my.info.InfoActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 空投记录
 * */
public class AirDropRecordActivity extends BaseActivity implements AdapterAirRecord.OnInterfaceListener {

    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.action_bar)
    RelativeLayout action_bar;
    @BindView(R.id.btn_left)
    ImageButton btn_left;
    @BindView(R.id.toolbar_title)
    TextView toolbar_title;

    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.tv_empty)
    TextView tv_empty;
    @BindView(R.id.rl_content)
    RelativeLayout rl_content;

    private AdapterAirRecord adapter;

    /**
     * Handed to the adapter at creation; handler(Message) mutates it in place and then calls
     * notifyDataSetChanged.
     */
    private JSONArray list_data = new JSONArray();
    /**
     * Next page to request: reset to 1 on refresh and raised only after a non-empty page arrives.
     */
    int page = 1;
    private String supply_id = "";

    /**
     * Holds this activity through a WeakReference, so queued replies do not keep it alive after it
     * closes.
     */
    private Handler handler = new UIHndler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_record);
        initView();
        initListView();
    }

    private void initView(){

        // Sent with every request, so the list belongs to this one supply.
        supply_id = LXUtils.getIntentString(getIntent(), "supply_id");

        StatusBarUtil.setStatusBarColor(this, R.color.color_blue_air_title);
        StatusBarUtil.StatusBarDarkMode(this);

        rl_content.setBackgroundResource(R.color.color_blue_air_bg);
        action_bar.setBackgroundResource(R.color.color_blue_air_title);
        btn_left.setImageResource(R.mipmap.ic_back_white);
        toolbar_title.setTextColor(getResources().getColor(R.color.white));

        setToolbarTitle("空投记录");
        emptyView.setBackgroundColor(getResources().getColor(R.color.color_blue_air_bg));
        tv_empty.setTextColor(getResources().getColor(R.color.color_blue_ari_1));
    }

    private void initListView(){
        adapter = new AdapterAirRecord(list_data, weak.get());
        adapter.setInterfaceListener(this);
        listView.setAdapter(adapter);

        // The first load comes through the refresh listener set below, which resets page to 1
        // before requesting.
        refreshLayout.autoRefresh();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                getRequest();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(@NonNull RefreshLayout refreshLayout) {
                // Load-more reuses page as it stands, so after an empty page the next pull asks
                // for the same page again.
                getRequest();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_kongtoujiluye"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_kongtoujiluye"); //统计页面
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending replies so handler(Message) never runs against the views of a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
    }

    public void getRequest(){

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            jsonObject.put("supply_id", supply_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The handler is passed along so the reply is posted back as a Message; results are
        // processed in handler(Message), not here.
        LxRequest.getInstance().request(weak.get(), WebUrl.CHAT_ROOM_SUPPLY_SELF_RECORD, jsonObject, handler, 1, false, "");
    }

    private void handler(Message msg){
        switch (msg.what){
            case 2114:
                com.alibaba.fastjson.JSONObject resultJSONObject = (com.alibaba.fastjson.JSONObject) msg.obj;

                if(resultJSONObject.getInteger("status") == 0){

                    com.alibaba.fastjson.JSONObject JSONOb_data = resultJSONObject.getJSONObject("data");
                    JSONArray list = JsonUtils.getJsonArray(JSONOb_data, "list");

                    // Example: refresh sets page 1; a reply of 10 items clears list_data, appends
                    // them and moves page to 2; a load-more reply of 0 items appends nothing and
                    // keeps page at 2.
                    if(page ==1) list_data.clear();
                    if(list.size() != 0) page++;
                    list_data.addAll(list);
                    adapter.notifyDataSetChanged();
                    // Uses the size of the whole list, not this page's count, so an empty later
                    // page keeps existing rows shown.
                    ViewUtils.setEmptyView(emptyView, list_data.size());
                }else{
                    // On a non-zero status only the server message is shown; list_data and page
                    // stay unchanged.
                    ToastUtils.toastShort(resultJSONObject.getString("message"));
                }
                // Both spinners are stopped whichever gesture started the request, on success and
                // on non-zero status alike.
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
                break;

            case 2160:
                // A 2160 message only shows the empty view and stops the spinners; list_data and
                // page are left as they were.
                emptyView.setVisibility(View.VISIBLE);
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
                break;
        }
    }

    @Override
    public void onUserInfo(InfoLuckRanking obj) {
        // Repeated quick taps are ignored, so one tap opens a single profile screen.
        if(ClickUtils.isFastClick()) return;

        Intent intent = new Intent(weak.get(), InfoActivity.class);
        // account_id is sent as a string, built by concatenating with an empty string.
        intent.putExtra("account_id", ""+obj.account_id);
        startActivity(intent);
    }

    private static class UIHndler extends Handler{
        WeakReference<AirDropRecordActivity> activityRef;

        public UIHndler(AirDropRecordActivity activity){
            activityRef = new WeakReference<AirDropRecordActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // If the activity has already been collected, the message is dropped.
            AirDropRecordActivity activity = activityRef.get();
            if (activity != null){
                activity.handler(msg);
            }
        }
    }
}
