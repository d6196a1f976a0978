/*
 * Loads a paged list from WebUrl.USER_VISIT_VIEW with identity set to visitor and shows it in a
 * RecyclerView through AdapterHomeFoot. initData sends input_page. The reply, handled in
 * handler(msg), stores the total page count in all_page, which gates load-more, and merges rows
 * into list_data without duplicates. The clear button opens a DialogWarning that holds the
 * handler; a 2165 message then calls clearRequest, and a successful 2115 reply reloads from page
 * 1. empty() keeps the placeholder and the clear button in opposite visibility, and tapping a row
 * opens InfoActivity with that row's account_id.
 */
package net.welvetec.mixin.ui.my.footprint;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterHomeFoot;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.DialogWarning;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.my.info.InfoActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FootPrintActivity extends BaseActivity implements AdapterHomeFoot.OnInterfaceListener {
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    private AdapterHomeFoot adapter_foot;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.btn_right)
    TextView btn_right;
    /**
     * The backing array handed to the adapter. handler(msg) mutates it in place and then passes it
     * again through setData.
     */
    public JSONArray list_data = new JSONArray();
    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.tv_empty)
    TextView tv_empty;
    /**
     * Holds the page last requested, not the next one.
     */
    int input_page = 1;
    /**
     * Holds the server's page count and stays 0 until the first successful reply, so a load-more
     * before then finishes without fetching.
     */
    int all_page = 0;
    Handler handler = new UIHndler(this);
    /**
     * Unlike the coupon screen's handler it is never replaced, so it forwards every message while
     * the activity is still reachable.
     */
    private static class UIHndler extends Handler {
        WeakReference<FootPrintActivity> activityRef;

        public UIHndler(FootPrintActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            FootPrintActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        setContentView(R.layout.activity_foot_print);
        initView();
        initData();
    }

    private void initView() {
        a("足迹");
        // Stays hidden until a non-empty reply, when empty() shows it as the clear button.
        btn_right.setVisibility(View.GONE);
        emptyView.setBackgroundResource(R.color.color_bg);
        adapter_foot = new AdapterHomeFoot(this,list_data);
        adapter_foot.setInterfaceListener(this);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setAdapter(adapter_foot);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps that ClickUtils counts as too fast, so that repeated taps don't
                // stack confirmation dialogs.
                if (ClickUtils.isFastClick()) return;
                // The dialog gets the shared handler, on which a 2165 message starts clearRequest.
                new DialogWarning(FootPrintActivity.this, "", "您确定清除所有浏览足迹吗？", handler).show();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                input_page = 1;
                initData();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Fetches the next page only while pages remain. Example: with all_page 3 and
                // input_page 2, page 3 is fetched; with input_page 3, the animation is closed at
                // once.
                if (input_page < all_page) {
                    input_page = input_page + 1;
                    initData();
                } else {
                    refreshlayout.finishLoadmore();
                }
            }
        });
    }

    final void initData() {
        JSONObject param = new JSONObject();
        try {
            param.put("page", input_page);
            param.put("identity", "visitor");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Always sent with the loading flag off, including the first load from onCreate.
        LxRequest.getInstance().request(this, WebUrl.USER_VISIT_VIEW, param, handler, 1, false, "");
    }

    @Override
    public void onDetails(com.alibaba.fastjson.JSONObject obj) {
        //点击列表 进入个人信息页
        Intent intent = new Intent(FootPrintActivity.this, InfoActivity.class);
        // Prefixing an empty string turns the integer into a String extra.
        intent.putExtra("account_id", "" + JsonUtils.getJsonInteger(obj, "account_id"));
        startActivity(intent);
    }

    public void clearRequest(boolean loadding) {
        JSONObject param = new JSONObject();
        try {
            param.put("identity", "visitor");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sends only identity, with no page number, and uses the loading flag passed in.
        LxRequest.getInstance().request(this, WebUrl.USER_VISIT_CLEAN, param, handler, 2, loadding, "");
    }

    private void handler(Message msg) {
        switch (msg.what) {
            case 2114:
                com.alibaba.fastjson.JSONObject obj = (com.alibaba.fastjson.JSONObject) msg.obj;
                if (obj.getInteger("status") == 0) {
                    com.alibaba.fastjson.JSONObject j_result = JsonUtils.getJsonObject(obj, "data");
                    JSONArray list = JsonUtils.getJsonArray(j_result, "list");
                    com.alibaba.fastjson.JSONObject pag = JsonUtils.getJsonObject(j_result, "pagination");
                    int page = JsonUtils.getJsonInteger(pag, "page");//当前页码
                    all_page = JsonUtils.getJsonInteger(pag, "pages");//总页数
                    // Clearing follows the page the server reports, not input_page, so a refresh
                    // or a post-clear reload replaces the list while later pages append.
                    if (page == 1) {
                        list_data.clear();
                    }
                    for (int i = 0; i < list.size(); i++) {
                        com.alibaba.fastjson.JSONObject rowsObj = JsonUtils.getJsonObject(list, i);
                        // Rows equal to one already held are skipped, so a page fetched twice does
                        // not duplicate entries.
                        if (!list_data.contains(rowsObj)) {
                            list_data.add(rowsObj);
                        }
                    }
                    adapter_foot.setData(list_data);
                    // Besides the placeholder, empty() also flips the clear button.
                    empty(list_data.size() == 0 ? true : false);

                } else {
                    ToastUtils.toastShort(obj.getString("message"));
                    // A failed load-more is rolled back so the same page is asked for next time.
                    // Example: input_page goes from 1 to 2 on load-more, the request fails, and it
                    // returns to 1; page 1 is never decremented.
                    if (input_page > 1) {
                        input_page = input_page - 1;
                    }
                    empty(list_data.size() == 0 ? true : false);

                }
                // Both animations stop after either outcome.
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
                break;
            case 2115:
                com.alibaba.fastjson.JSONObject obj1 = (com.alibaba.fastjson.JSONObject) msg.obj;
                // The server message is shown whether or not the clear succeeded.
                ToastUtils.toastShort(obj1.getString("message"));
                if (obj1.getInteger("status") == 0) {
                    // After a successful clear, reloading page 1 lets the reply replace list_data,
                    // which would otherwise keep the cleared rows.
                    input_page = 1;
                    initData();
                }
                break;
            case 2165:
                // The clear request is sent with the loading flag on.
                clearRequest(true);
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the placeholder and the clear button mutually exclusive. An empty list shows the
     * placeholder text and hides the button; a non-empty list does the reverse and labels the
     * button 清空.
     */
    private void empty(boolean status) {
        emptyView.setVisibility(status == true ? View.VISIBLE : View.GONE);
        if (status == true) {
            emptyView.setVisibility(View.VISIBLE);
            tv_empty.setText("您还没有看过其他人，快去逛逛吧");
            btn_right.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            btn_right.setVisibility(View.VISIBLE);
            btn_right.setText("清空");
        }
    }
}
