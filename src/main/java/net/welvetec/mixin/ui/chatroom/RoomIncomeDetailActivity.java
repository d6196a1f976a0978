/*
 * Shows a pull-to-refresh list of income detail rows for one room and one date, both read from the
 * launching intent. Setup starts a refresh at once, and each refresh, whether automatic or pulled,
 * calls getRequest(), which posts room_id and date with this activity's handler. Replies reach
 * handler(Message) through UIHndler. On status 0 the data array is parsed by JsonUtils and applied
 * by RoomIncomeDetailActivity$2; otherwise the server message is toasted. Either way the refresh
 * indicator is closed.
 */
package net.welvetec.mixin.ui.chatroom;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import net.welvetec.mixin.adapter.AdapterIncomeDetailList;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.InfoIncome;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomIncomeDetailActivity extends BaseActivity {


    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.emptyView)
    View emptyView;

    AdapterIncomeDetailList adapter;
    /**
     * Passed to the adapter and refilled in place by RoomIncomeDetailActivity$2, which then calls
     * notifyDataSetChanged on the adapter.
     */
    List<InfoIncome> list_data = new ArrayList<>();
    /**
     * Requests carry this handler, and every message it receives is routed to handler(Message)
     * below.
     */
    private Handler handler = new UIHndler(this);

    private String input_room_id;
    private String input_date;

    @BindView(R.id.tv_empty)
    TextView tv_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_income_detail);

        // These two values are the only request parameters, and getRequest() sends them unchanged
        // on every refresh.
        input_room_id = LXUtils.getIntentString(getIntent(),"room_id");
        input_date = LXUtils.getIntentString(getIntent(),"date");
        initView();
        initListView();
    }

    private void initView() {
        setTitleText("分时统计");
        tv_empty.setText("暂无收入统计");
    }

    /**
     * Static handler holding only a weak reference to the activity, so queued replies do not keep
     * a finished activity alive.
     */
    private static class UIHndler extends Handler {
        WeakReference<RoomIncomeDetailActivity> activityRef;
        public UIHndler(RoomIncomeDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RoomIncomeDetailActivity activity = activityRef.get();
            // A cleared reference means the activity is gone, so the message is dropped instead of
            // touching its views.
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }

    private void initListView(){

        adapter = new AdapterIncomeDetailList(list_data,weak.get());
        listView.setAdapter(adapter);
        // Starts a refresh right away so the first load needs no pull. Load-more is off because
        // each reply replaces the whole list.
        refreshLayout.autoRefresh();
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new RoomIncomeDetailActivity$1(this));
    }

    /**
     * Builds the body from room_id and date. A JSONException from put is only printed, so the
     * request still goes out with whatever fields were added.
     */
    public void getRequest(){
        JSONObject json = new JSONObject();
        try {
            json.put("room_id",input_room_id);
            json.put("date",input_date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.CHAT_ROOM_INCOME_DETAIL,json,handler,1,false,"");
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_fenshitongjiye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_fenshitongjiye");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending replies so none reach handler(Message) after the views are destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Dispatches replies by msg.what. Codes other than the two below are ignored.
     */
    private void handler(Message msg) {
        switch (msg.what){
            case 2114:
                com.alibaba.fastjson.JSONObject json1 = (com.alibaba.fastjson.JSONObject)msg.obj;
                // Only status 0 counts as success. The data array is parsed through JsonUtils and
                // applied by RoomIncomeDetailActivity$2.
                if(json1.getInteger("status") == 0){
                    JSONArray data = JsonUtils.getJsonArray(json1,"data");
                    JsonUtils.get().getRoomIncomeDetailList(data, new RoomIncomeDetailActivity$2(this));
                }else{
                    ToastUtils.toastShort(json1.getString("message"));
                    // On failure list_data is left untouched, and only the empty view is made
                    // visible.
                    emptyView.setVisibility(View.VISIBLE);
                }

                // Closes both indicators whatever the status, so the spinner does not stay open
                // after this reply. The argument is a delay in milliseconds.
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
                break;
            // No payload is read for this code. It only closes the refresh and load-more
            // indicators.
            case 2160:
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
                break;

        }

    }
}
