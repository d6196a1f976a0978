/*
 * Shows a paged list of account change records: transaction records or income and expense details,
 * depending on the finance_type extra. onCreate reads the extra, builds the date-range dialog and
 * sends the first page request. The reply comes back through a Handler as message 2114. There,
 * page 1 clears list_data, the new rows are appended, and input_page advances. Pull-to-refresh,
 * load-more and confirming a date range all go back through getRequest(), sharing input_page,
 * input_start_date and input_end_date as the paging state.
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
import net.welvetec.mixin.adapter.AdapterFinanceList;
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

/**
 * 账户变动记录
 */
public class FinanceListActivity extends BaseActivity {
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


    private AdapterFinanceList adapter;
    /**
     * Rows of every page loaded so far; it is passed to the adapter in initListView(), and
     * handler() changes it in place and then calls notifyDataSetChanged().
     */
    private JSONArray list_data = new JSONArray();


    /**
     * Next page to request, starting at 1. handler() raises it only after a non-empty page, so an
     * empty reply leaves it unchanged and the next load-more asks for the same page again.
     */
    int input_page = 1;  //页数
    /**
     * Sent as start_at and end_at. Only the date dialog sets them, so a pull-to-refresh keeps the
     * picked range.
     */
    String input_start_date = "";
    String input_end_date = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_finance);
        // getRequest() runs before initListView(), so the adapter has to exist by the time the
        // 2114 reply is handled, since handler() calls adapter.notifyDataSetChanged().
        initView();
        getRequest();
        initListView();
    }


    private void initView() {
        LXUtils.setImageLocal(weak.get(), R.mipmap.ic_status_empty_record, load_failed);

        try {
            // A missing extra leaves finance_type null. Any value other than "balance" gets the
            // 收支明细 title; "money" and "charm" both read the charm (income) records.
            finance_type = getIntent().getStringExtra("finance_type");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if ("balance".equals(finance_type)) {
            setTitleText("交易记录");
            tv_empty.setText("还没有交易记录哦~");
        } else {
            setTitleText("收支明细");
            tv_empty.setText("还没有收支明细哦~");
        }

        // One dialog instance serves the whole screen; the 历史 button in the title bar only shows
        // it.
        pop = new DialogTimePicker(weak.get());

        setTitleRightText("历史", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.show();
            }
        });


        pop.setmOnConfirmListener(new DialogTimePicker.OnConfirmListener() {
            @Override
            public void onConfirm(String start_date, String end_date) {
                input_start_date = start_date;
                input_end_date = end_date;
                // A new range starts again from page 1, so its reply replaces the list instead of
                // appending to the rows of the old range.
                input_page = 1;
                getRequest();
                pop.dismiss();
            }
        });

    }

    private void initListView() {
        // The adapter gets the same finance_type that getRequest() uses to choose the URL.
        adapter = new AdapterFinanceList(list_data, weak.get(), finance_type);
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts at page 1 but keeps any picked date range.
                input_page = 1;
                getRequest();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // No reset here: the current input_page is sent. For example, after page 1 came
                // back with rows, input_page is 2 and this asks for page 2.
                getRequest();
            }
        });
    }

    /**
     * 移除未处理的消息，防止内存泄露
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message and callback, so no late reply reaches
        // handler() after the screen is destroyed.
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * Sends the current page and date range. Both dates stay "" until a range is picked. If
     * finance_type is none of "balance", "money" and "charm", the URL is "".
     */
    public void getRequest() {
        String url = "";
        if ("balance".equals(finance_type)) {
            url = WebUrl.FINANCE_RECORD_BALANCE;
        } else if ("money".equals(finance_type) || "charm".equals(finance_type)) {
            url = WebUrl.FINANCE_RECORD_MONEY;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("start_at", input_start_date);
            object.put("end_at", input_end_date);
            object.put("page", input_page);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LxRequest.getInstance().request(weak.get(), url, object, handler, 1, true, "");
    }

    /**
     * Both the refresh and load-more animations are stopped after 500 ms, whichever started the
     * request, and also when status is not 0. Example: a refresh returning 10 rows clears the
     * list, adds the 10 rows and moves input_page from 1 to 2. A load-more that then returns 0
     * rows adds nothing and leaves input_page at 2.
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
                    // The empty view gets the total row count, not this page's count, so an empty
                    // later page keeps earlier rows on screen.
                    ViewUtils.setEmptyView(emptyView, list_data.size());
                    adapter.notifyDataSetChanged();
                } else {
                    // On failure the list and input_page stay as they were; only the server
                    // message is shown.
                    ToastUtils.toastShort(object.getString("message"));
                }
                break;
        }
    }

    /**
     * Holds the activity only through a WeakReference, so a queued message does not keep a
     * destroyed activity in memory; a message that arrives after the activity is collected is
     * dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<FinanceListActivity> ac;

        public UIHndler(FinanceListActivity activity) {
            this.ac = new WeakReference<FinanceListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FinanceListActivity activity = ac.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }

    private Handler handler = new UIHndler(this);
    private String finance_type = "";
    DialogTimePicker pop;
}
