/*
 * Shows a paged coupon list split into three status tabs, fetching each page from
 * WebUrl.ORDER_COUPON_LISTS through LxRequest and rendering it with AdapterCouponList. The
 * selected tab sets input_status, which is sent as kw alongside page. onStart, tab changes and
 * pull-to-refresh reset input_page to 1, while load-more reuses the current value. Replies come
 * back as Messages to a weakly referenced UIHndler, which forwards them to handler(msg). That
 * method replaces or appends list_data, advances input_page and closes the refresh and load-more
 * animations. A tab change swaps in a fresh UIHndler so that replies still pending for the
 * previous tab are discarded.
 */
package net.welvetec.mixin.ui.my.coupon;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterCouponList;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.PopupMoreGame;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.ViewUtils;
import net.welvetec.mixin.widget.other.TabEntity;
import net.welvetec.mixin.widget.other.ViewFindUtils;

import org.json.JSONException;

/**
 * Implements the adapter's listener so that AdapterCouponList can call onTouse back on this
 * activity once initListView registers it.
 */
public class CouponActivity extends BaseActivity implements AdapterCouponList.OnInterfaceListener {
    @BindView(R.id.tab_layout)
    CommonTabLayout tab_oupon;
    @BindView(R.id.listView)
    ListView listView_coupon;
    private AdapterCouponList adapter;
    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.tv_empty)
    TextView tv_empty;
    @BindView(R.id.load_failed)
    ImageView load_failed;//空展位图
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    /**
     * Tab labels in display order; onTabSelect maps positions 0, 1 and 2 to the kw values unused,
     * used and expired.
     */
    private String[] mTitles = {"未使用", "已使用", "已过期"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * This one array is shared with the adapter, and handler(msg) clears and appends to it in
     * place before notifying, so it must not be reassigned.
     */
    private JSONArray list_data = new JSONArray();
    /**
     * The default matches tab 0, so the first request asks for unused coupons before any tab is
     * tapped.
     */
    String input_status = "unused";
    /**
     * Holds the next page to fetch, not the last one received.
     */
    int input_page = 1;
    /**
     * Not final: onTabSelect replaces it, and UIHndler compares against this field to tell current
     * replies from stale ones.
     */
    private Handler handler = new UIHndler(this);
    /**
     * Holds the activity weakly so that queued replies do not keep a finished activity alive.
     */
    private static class UIHndler extends Handler {
        WeakReference<CouponActivity> activityRef;

        public UIHndler(CouponActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CouponActivity activity = activityRef.get();
            // If the activity has already been collected, or a tab change has replaced this
            // handler, the message is dropped.
            if (activity != null && activity.handler == this) {
                activity.handler(msg);
            }
        }
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_oupon);
        initView();
        initTab();
        initListView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every return to the foreground restarts from page 1 with the loading flag on, so the
        // list is reloaded rather than extended.
        input_page = 1;
        getCouponRequest(true);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_youhuiquanye");  //统计页面
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_youhuiquanye");  //统计页面
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued replies so that handler(msg) never runs against a destroyed activity's
        // views.
        handler.removeCallbacksAndMessages(null);
    }

    private void initView() {
        a("优惠券");
        emptyView.setBackground(null);
        tv_empty.setText("曾经有一张优惠券摆在我的面前~~");
        LXUtils.setImageLocal(weak.get(), R.mipmap.ic_status_empty_coupon, load_failed);
    }

    private void initListView() {
        adapter = new AdapterCouponList(list_data, weak.get());
        adapter.setInterfaceListener(this);
        listView_coupon.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Asking for page 1 makes handler(msg) clear list_data before adding the reply.
                input_page = 1;
                getCouponRequest(false);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Sends input_page unchanged, because handler(msg) has already moved it past the
                // last non-empty page.
                getCouponRequest(false);
            }
        });
    }

    public void click(View view) {
        if (view.getId() == R.id.btn_left) {
            finish();
        }
    }

    private void initTab() {
        for (int i = 0; i < mTitles.length; i++) {
            // The selected and unselected icons are the same resource for every tab.
            mTabEntities.add(new TabEntity(mTitles[i], R.mipmap.ic_pay_ali, R.mipmap.ic_pay_ali));
        }
        // Looks the tab layout up again from the decor view, overwriting the bound field before
        // the listeners are attached.
        tab_oupon = ViewFindUtils.find(getWindow().getDecorView(), R.id.tab_layout);
        tab_oupon.setTabData(mTabEntities);
        tab_oupon.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Positions outside 0 to 2 leave input_status as it was.
                if (position == 0) {
                    input_status = "unused";
                } else if (position == 1) {
                    input_status = "used";
                } else if (position == 2) {
                    input_status = "expired";
                }
                input_page = 1;
                // Removing queued messages and installing a new UIHndler makes any in-flight reply
                // for the old tab fail the identity check in handleMessage, so it cannot mix into
                // the new tab's list.
                handler.removeCallbacksAndMessages(null);
                handler = new UIHndler(CouponActivity.this);
                getCouponRequest(true);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        tab_oupon.setCurrentTab(0);
    }

    public void updateTabData(JSONObject list) {
    }

    /**
     * 使用
     */
    @Override
    public void onTouse(JSONObject obj) {
        a(PopupMoreGame.class, "come_from", "coupon");
    }

    /**
     * loadding is passed straight to LxRequest; lifecycle and tab loads pass true, while refresh
     * and load-more pass false.
     */
    public void getCouponRequest(boolean loadding) {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("field", "status");
            json.put("kw", input_status);
            json.put("page", input_page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.ORDER_COUPON_LISTS, json, handler, 1, loadding, "");
    }

    private void handler(Message msg) {
        switch (msg.what) {
            case 2114:
                JSONObject obj1 = (JSONObject) msg.obj;
                // A non-zero status leaves list_data and input_page untouched and only shows the
                // server message.
                if (obj1.getInteger("status") == 0) {
                    JSONObject data = (JSONObject) obj1.getJSONObject("data");
                    JSONArray list = JsonUtils.getJsonArray(data, "list");
                    // Page 1 replaces the list; later pages append to it.
                    if (input_page == 1) {
                        list_data.clear();
                    }
                    // The counter moves only on a non-empty reply, so an empty page is requested
                    // again on the next load-more. Example: page 1 returns 10 rows and input_page
                    // becomes 2; page 2 returns none, so input_page stays 2 and list_data keeps 10
                    // rows.
                    if (list.size() != 0) {
                        input_page = input_page + 1;
                    }
                    list_data.addAll(list);
                    // Toggles the placeholder from the total row count, not from this page's
                    // count.
                    ViewUtils.setEmptyView(emptyView, list_data.size());
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.toastShort(obj1.getString("message"));
                }
                // Both animations are closed after 500 ms whichever one started the request, and
                // on failure too.
                refreshLayout.finishLoadmore(500);
                refreshLayout.finishRefresh(500);
                break;
        }
    }
}
