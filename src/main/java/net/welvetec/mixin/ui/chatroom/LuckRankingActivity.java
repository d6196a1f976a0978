/*
 * Shows a paged ranking list from the chat-room supply rank endpoint, filtered and optionally
 * themed by the come_from and supply_id intent extras. onCreate reads the extras and styles the
 * views, then initListView binds the adapter and starts a refresh. Pull-to-refresh and load-more
 * both call getRequest, whose reply arrives as a Message on the handler and goes to handler(msg).
 * That method merges rows into list_data, advances page and ends the refresh spinners. Tapping a
 * row's user opens that user's profile.
 */
package net.welvetec.mixin.ui.chatroom;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterLuckRanking;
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

public class LuckRankingActivity extends BaseActivity implements AdapterLuckRanking.OnInterfaceListener {
    @BindView(R.id.action_bar)
    RelativeLayout action_bar;
    @BindView(R.id.btn_left)
    ImageButton btn_left;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.toolbar_title)
    TextView toolbar_title;
    @BindView(R.id.load_failed)
    ImageView load_failed;
    @BindView(R.id.emptyView)
    View emptyView;

    /**
     * Replies from LxRequest arrive here. The handler class is static and reaches the activity
     * only through a WeakReference, so a pending reply does not keep a finished activity in
     * memory.
     */
    private Handler handler = new UIHndler(this);
    private static class UIHndler extends Handler {
        WeakReference<LuckRankingActivity> activityRef;
        public UIHndler(LuckRankingActivity activity) {
            this.activityRef = new WeakReference<>((LuckRankingActivity) activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // get() returns null once the activity has been collected, and the message is then
            // ignored.
            LuckRankingActivity activityWeakReference = activityRef.get();
            if (activityWeakReference != null) {
                activityWeakReference.handler(msg);
            }
        }
    }

    @BindView(R.id.rl_content)
    RelativeLayout rl_content;
    AdapterLuckRanking adapter;
    /**
     * This list is shared with the adapter and changed in place before notifyDataSetChanged, so it
     * must not be replaced with a new list.
     */
    List<InfoLuckRanking> list_data = new ArrayList<>();
    /**
     * The next page to request, starting at 1. Refresh resets it to 1, and it only advances when a
     * reply contains rows.
     */
    int page = 1;

    private String come_from = "";// "superAirDrop"：来自超级空投；"goldenEgg"：来自黄金蛋
    private String supply_id = "";

    @BindView(R.id.tv_empty)
    TextView tv_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luck_ranking);
        initView();
        initListView();
    }

    private void initView() {
        LXUtils.setImageLocal(weak.get(), R.mipmap.ic_status_empty_record, load_failed);
        // These extras must be read before initListView, because the adapter and every request
        // depend on come_from.
        come_from = LXUtils.getIntentString(getIntent(), "come_from");
        supply_id = LXUtils.getIntentString(getIntent(), "supply_id");
        // Only the superAirDrop source gets the blue theme; goldenEgg and any other value keep the
        // layout's default colours.
        if ("superAirDrop".equals(come_from)) {
            StatusBarUtil.setStatusBarColor(this, R.color.color_blue_air_title);
            StatusBarUtil.StatusBarDarkMode(this);
            rl_content.setBackgroundResource(R.color.color_blue_air_bg);
            action_bar.setBackgroundResource(R.color.color_blue_air_title);
            btn_left.setImageResource(R.mipmap.ic_back_white);
            toolbar_title.setTextColor(getResources().getColor(R.color.white));

            emptyView.setBackgroundColor(getResources().getColor(R.color.color_blue_air_bg));
            tv_empty.setTextColor(getResources().getColor(R.color.color_blue_ari_1));
        }

        setTitle("手气榜");
        tv_empty.setText("暂无数据~");
    }

    private void initListView() {
        adapter = new AdapterLuckRanking(list_data, weak.get(), come_from);
        adapter.setInterfaceListener(this);
        listView.setAdapter(adapter);

        refreshLayout.autoRefresh();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts at page 1. The reply handler then clears list_data before
                // adding, because page is still 1 when the reply arrives.
                page = 1;
                getRequest();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Load-more keeps the current page, which was already advanced past the last page
                // that returned rows.
                getRequest();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This page name must match the one in onPause so the analytics library can pair the
        // visit's start and end.
        MobclickAgent.onPageStart("page_shouqibangye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_shouqibangye");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued reply so handler(msg) never touches views after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Builds the request body. page is always sent; superAirDrop adds supply_id and is_super=1,
     * goldenEgg adds supply_id and is_egg=1, and any other come_from sends page alone.
     */
    public void getRequest() {
        JSONObject param = new JSONObject();
        try {
            param.put("page", page);
            if ("superAirDrop".equals(come_from)) {
                param.put("supply_id", supply_id);
                param.put("is_super", 1);
            } else if ("goldenEgg".equals(come_from)) {
                param.put("supply_id", supply_id);
                param.put("is_egg", 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.CHAT_ROOM_SUPPLY_RANK, param, handler, 1, false, "");
    }

    private void handler(Message msg) {
        switch (msg.what) {
            // This code only shows the empty view and stops both spinners; list_data and page stay
            // unchanged.
            case 2160:
                emptyView.setVisibility(View.VISIBLE);
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
                break;
            case 2114:
                com.alibaba.fastjson.JSONObject object = (com.alibaba.fastjson.JSONObject) msg.obj;
                // The payload is a fastjson object. Status 0 means the rows are in data.list; any
                // other status shows the message field as a toast.
                int status = object.getInteger("status");
                if (status == 0) {
                    JSONArray jsonArray = JsonUtils.getJsonArray(object.getJSONObject("data"), "list");
                    JsonUtils.get().getLuckRanking(jsonArray, new JsonUtils.Callback(){

                        @Override
                        public void onCallback(Object object) {
                            List<InfoLuckRanking> list = (List<InfoLuckRanking>) object;
                            // Example: after a refresh, page is 1, so a reply with 10 rows clears
                            // the list, adds them and moves page to 2. A later load-more reply
                            // with 0 rows adds nothing and leaves page at 2, so the next load-more
                            // asks for page 2 again.
                            if(page == 1){
                                list_data.clear();
                            }
                            if (jsonArray.size() !=0) {
                                page++;
                            }
                            list_data.addAll(list);
                            adapter.notifyDataSetChanged();
                            // Shows or hides the empty view based on the merged row count.
                            ViewUtils.setEmptyView(emptyView,list_data.size());
                        }
                    });
                } else {
                    ToastUtils.toastShort(object.getString("message"));
                }
                // Both spinners are stopped whatever the status, whichever one started the
                // request.
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
                break;
        }
    }

    @Override
    public void onUserInfo(InfoLuckRanking item) {
        // Rapid repeat taps are ignored so the profile screen is not opened twice.
        if (ClickUtils.isFastClick()) return;
        Intent intent = new Intent(weak.get(), InfoActivity.class);
        // account_id is put into the intent as a String by concatenation, whatever the field's own
        // type.
        intent.putExtra("account_id", "" + item.account_id);
        startActivity(intent);
    }
}
