/*
 * Shows a paged list of charge records fetched from WebUrl.FINANCE_CHARGE_LIST, with an optional
 * date range, pull-to-refresh and load-more. Every request goes through getRequest, which sends
 * the current start date, end date and page number. The reply arrives as a message on a Handler
 * that holds the activity weakly and forwards it to handler(Message). That method writes the rows
 * into list_data, the same JSONArray the adapter was built on, so notifyDataSetChanged is enough
 * to redraw. Refresh and a new date range both reset the shared page counter to 1, which makes the
 * next reply replace the list instead of extending it.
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

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterChargeList;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.DialogTimePicker;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeListActivity extends BaseActivity {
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
    private DialogTimePicker pop;


    private AdapterChargeList adapter;
    /**
     * Passed to AdapterChargeList and only ever changed in place, never reassigned, so the adapter
     * and this activity keep working on the same rows.
     */
    private JSONArray list_data = new JSONArray();
    /**
     * Next page to request; it starts at 1 and moves forward only when a reply brings rows.
     */
    private int input_page = 1;
    /**
     * Empty strings are sent for both dates until the user confirms a range in the time picker.
     */
    private String input_start_date = "";
    private String input_end_date = "";
    private Handler handler = new UIHndler(this);

    /**
     * A static class, so it holds no hidden reference to the activity; through the WeakReference
     * the activity can be collected, and any message that arrives after that is dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<ChargeListActivity> activityRef;

        public UIHndler(ChargeListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final ChargeListActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_charge);
        initView();
        getRequest();
        initListView();
    }

    private void initView() {
        a("充值记录");
        tv_empty.setText("还没有交易记录哦~");
        LXUtils.setImageLocal(this, R.mipmap.ic_status_empty_record, load_failed);
        pop = new DialogTimePicker(this);
        a(R.mipmap.ic_calendar_search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.show();
            }
        });
        pop.setmOnConfirmListener(new DialogTimePicker.OnConfirmListener() {
            @Override
            public void onConfirm(String startTime, String endTime) {
                // A new range starts again from page 1, so the handler clears the old rows before
                // it adds the filtered ones.
                input_start_date = startTime;
                input_end_date = endTime;
                input_page = 1;
                getRequest();
                pop.dismiss();
            }
        });
    }

    private void initListView() {
        adapter = new AdapterChargeList(list_data, this);
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                input_page = 1;
                getRequest();
            }
        });

        // Requests input_page as it stands; after a non-empty page the counter already points at
        // the next one.
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                getRequest();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Discards pending messages so that a late reply is not applied to a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    public void getRequest() {
        JSONObject param = new JSONObject();
        try {
            param.put("start_at", input_start_date);
            param.put("end_at", input_end_date);
            param.put("page", input_page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(this, WebUrl.FINANCE_CHARGE_LIST, param, handler, 1, true, "");
    }

    private void handler(Message msg) {
        switch (msg.what) {
            case 2114:
                // Both indicators close after 500 ms on every reply, whichever gesture started the
                // request, and also when the reply carries a nonzero status.
                refreshLayout.finishLoadmore(500);
                refreshLayout.finishRefresh(500);
                com.alibaba.fastjson.JSONObject json = (com.alibaba.fastjson.JSONObject) msg.obj;
                int status = json.getInteger("status");
                if (status == 0) {
                    JSONArray array = JsonUtils.getJsonArray(json.getJSONObject("data"), "list");
                    // Example: refresh sets page 1, and a 10-row reply clears the list, adds the
                    // 10 rows and moves the page to 2. A load-more then asks for page 2; an empty
                    // reply adds nothing and leaves the page at 2, so the next load-more asks for
                    // page 2 again.
                    if (input_page == 1) {
                        list_data.clear();
                    }
                    if (array.size() != 0) {
                        input_page++;
                    }
                    list_data.addAll(array);
                    // Passes the total row count, so the empty view reflects the whole list and
                    // not just this page.
                    ViewUtils.setEmptyView(emptyView, list_data.size());
                    adapter.notifyDataSetChanged();
                } else {
                    // On failure the list and the page counter are left as they were.
                    ToastUtils.toastShort(json.getString("message"));
                }
                break;
        }
    }

}
