/*
 * Shows the comments left for one account as a paged list, split into normal comments and folded
 * comments that are fetched separately. Intent extras supply the account, game, type and entry
 * point, and both list requests go to the same endpoint, differing only in is_fold and the page
 * counter. Responses return through UIHndler to handler(), which fills list_data_normal or
 * list_data_fold. setListData then rebuilds list_data, the one array the adapter shows.
 * is_can_load_fold decides whether pull-up loads the next normal or folded page, clickFold toggles
 * it, and a reply event patches a single item in place.
 */
package net.welvetec.mixin.ui.my.info;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterAppraiseList;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.ActivityCommentReply;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class CommentListActivity extends BaseActivity {

    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.emptyView)
    View emptyView;

    private AdapterAppraiseList adapter;

    private View view_head;
    private TextView tv_fold;

    /**
     * Array the adapter displays: the normal comments, followed by any folded pages loaded while
     * the folded section is open.
     */
    private JSONArray list_data = new JSONArray();
    /**
     * Every normal page loaded since the last page-1 response, in order; it is used to restore
     * list_data when the folded section is closed.
     */
    private JSONArray list_data_normal = new JSONArray();
    /**
     * Folded comments loaded so far; cleared on refresh, when the fold is closed and on a folded
     * page-1 response.
     */
    JSONArray list_data_fold = new JSONArray();

    /**
     * total and fold_num come from the latest normal-list response and are handed to the adapter;
     * fold_num also sets the header text.
     */
    private int total = 0;
    private int fold_num = 0;
    /**
     * Next page to request for each list; a counter only advances when the returned page is
     * non-empty, so an empty page is requested again on the next load-more.
     */
    int input_page = 1;
    private int input_page_fold = 1;

    /**
     * When true, load-more fetches folded pages instead of normal ones.
     */
    boolean is_can_load_fold = false;

    private String input_account_id = "";
    private String input_game = "";
    private String input_type = "";
    String come_from = "";

    /**
     * Static handler that holds the activity weakly, so queued responses do not keep a finished
     * activity alive.
     */
    private Handler handler = new UIHndler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        // Intent extras are read before the list is built, because initListView passes come_from
        // to the adapter.
        initView();
        // EventBus rejects a second registration of the same subscriber, so registration is
        // guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initListView();
        input_page = 1;
        // The first load starts from page 1 and passes true as the loading flag; refresh and
        // load-more pass false.
        getNormalList(true);
    }

    private void initView() {
        input_account_id = LXUtils.getIntentString(getIntent(), "account_id");
        come_from = LXUtils.getIntentString(getIntent(), "come_from");
        input_game = LXUtils.getIntentString(getIntent(), "game");
        input_type = LXUtils.getIntentString(getIntent(), "type");

        // Only the goldCenter entry point gets its own title, and it is also the only case where
        // tapping a comment opens the reply screen.
        if ("goldCenter".equals(come_from)) {
            setTitleText("老板评价");
        } else {
            setTitleText("评价");
        }
    }

    private void initListView() {
        adapter = new AdapterAppraiseList(list_data, weak.get(), "commentList");
        adapter.setOnCommentItemClickListener(new AdapterAppraiseList.OnCommentItemClickListener() {
            @Override
            public void onItemClick(int id) {
                if ("goldCenter".equals(come_from)) {
                    startActivityWithExtra(ActivityCommentReply.class, "id", id, android.R.anim.fade_in);
                }
            }

            @Override
            public void onFoldClick() {
                // isFastClick drops rapid repeat taps, so a double tap does not open and then
                // close the fold.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                clickFold();
            }
        });
        adapter.setType(come_from);

        // Header row shown only when there are no normal comments but some are folded (see
        // setListData); tapping it also toggles the fold.
        view_head = LayoutInflater.from(weak.get()).inflate(R.layout.include_layout_comment_fold, null);
        tv_fold = (TextView) view_head.findViewById(R.id.tv_fold);
        view_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFold();
            }
        });
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(view_head);
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh reloads normal page 1 and closes the folded section; the page-1 response
                // then replaces list_data with normal comments only.
                input_page = 1;
                getNormalList(false);

                list_data_fold.clear();
                is_can_load_fold = false;
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The same gesture serves both lists; the flag set by clickFold picks which paged
                // request runs.
                if (is_can_load_fold) {
                    getFoldList(false);
                } else {
                    getNormalList(false);
                }
            }
        });
    }

    /**
     * Toggles the folded section. Closing drops the folded data and shows only the normal comments
     * again. Opening resets the folded page to 1; if no comments are shown it requests that page
     * directly, otherwise it triggers the layout's load-more, whose listener now sees the flag set
     * and calls getFoldList.
     */
    final void clickFold() {
        if (is_can_load_fold) {
            is_can_load_fold = false;
            list_data_fold.clear();
            list_data.clear();
            list_data.addAll(list_data_normal);
            adapter.setData(list_data);
        } else {
            is_can_load_fold = true;
            input_page_fold = 1;
            if (list_data.size() == 0) {
                getFoldList(false);
            } else {
                refreshLayout.autoLoadmore();
            }
        }
    }

    /**
     * ll_fold clicks arrive through the binding's debouncing listener and are throttled again here
     * by isFastClick.
     */
    @OnClick({R.id.ll_fold})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_fold:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                clickFold();
                break;
        }
    }

    /**
     * Marks the comment with the given id as replied and stores the reply text. Only the first
     * match changes, and the adapter is refreshed even if no item matched.
     */
    private void refreshData(int id, String info) {
        for (int i = 0; i < list_data.size(); i++) {
            com.alibaba.fastjson.JSONObject item = JsonUtils.getJsonObject(list_data, i);
            if (id == JsonUtils.getJsonInteger(item, "id")) {
                item.put("reply_content", info);
                item.put("is_reply", "Y");
                break;
            }
        }
        adapter.setData(list_data);
    }

    /**
     * Builds the body for one normal page with is_fold N and input_page. A JSONException is only
     * logged, and the request is still sent.
     */
    public void getNormalList(boolean isloading) {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("to_account_id", input_account_id);
            jsonObject.put("page", input_page);
            jsonObject.put("type", input_type);
            jsonObject.put("game", input_game);
            jsonObject.put("is_fold", "N");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_PROFILE_COMMENTS_V2, jsonObject, handler, 1, isloading, "");
    }

    /**
     * Same body as getNormalList but with is_fold Y and the folded page counter, sent with request
     * code 2 instead of 1.
     */
    public void getFoldList(boolean isloading) {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("to_account_id", input_account_id);
            jsonObject.put("page", input_page_fold);
            jsonObject.put("type", input_type);
            jsonObject.put("game", input_game);
            jsonObject.put("is_fold", "Y");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_PROFILE_COMMENTS_V2, jsonObject, handler, 2, isloading, "");
    }

    /**
     * Runs on the main thread via UIHndler; msg.obj is a parsed response carrying status, message
     * and data.
     */
    private void handler(Message msg) {
        switch (msg.what) {
            case 2114: {
                com.alibaba.fastjson.JSONObject resop = (com.alibaba.fastjson.JSONObject) msg.obj;
                // Status 0 means success; any other value shows the server message and leaves the
                // lists untouched.
                if (resop.getInteger("status") == 0) {
                    com.alibaba.fastjson.JSONObject data_map = resop.getJSONObject("data");
                    JSONArray jsonArray = JsonUtils.getJsonArray(data_map, "list");
                    fold_num = JsonUtils.getJsonInteger(data_map, "fold_num");
                    com.alibaba.fastjson.JSONObject pagination = JsonUtils.getJsonObject(data_map, "pagination");
                    total = JsonUtils.getJsonInteger(pagination, "total");
                    adapter.setFoldInfo(total, fold_num);
                    // A page-1 response (first load or refresh) starts the normal list over, and
                    // later pages append. Example: pages 1 and 2 return 10 and 4 items, so
                    // list_data_normal holds 14 and input_page is 3.
                    if (input_page == 1) {
                        list_data_normal.clear();
                    }
                    if (jsonArray.size() != 0) {
                        input_page++;
                    }
                    list_data_normal.addAll(jsonArray);
                    list_data.addAll(list_data_normal);
                    setListData(list_data_normal, "normal");
                } else {
                    ToastUtils.toastShort(resop.getString("message"));
                }
                // Both indicators stop after 500 ms, whichever gesture started the request and
                // even on failure.
                refreshLayout.finishLoadmore(500);
                refreshLayout.finishRefresh(500);
                break;
            }
            case 2115: {
                com.alibaba.fastjson.JSONObject resopFold = (com.alibaba.fastjson.JSONObject) msg.obj;
                if (resopFold.getInteger("status") == 0) {
                    com.alibaba.fastjson.JSONObject data_map = resopFold.getJSONObject("data");
                    JSONArray jsonArray = JsonUtils.getJsonArray(data_map, "list");
                    // Folded page 1 clears the earlier folded data; only a non-empty page advances
                    // input_page_fold.
                    if (input_page_fold == 1) {
                        list_data_fold.clear();
                    }
                    if (jsonArray.size() != 0) {
                        input_page_fold++;
                        list_data_fold.addAll(jsonArray);
                        // Only the newly loaded page is appended to the shown list
                        setListData(jsonArray, "fold");
                    }
                } else {
                    ToastUtils.toastShort(resopFold.getString("message"));
                }
                refreshLayout.finishLoadmore(500);
                refreshLayout.finishRefresh(500);
                break;
            }
        }
    }

    /**
     * For normal, replaces the shown list with the whole normal list, which removes any folded
     * items on screen. For any other type, appends the given items.
     */
    private void setListData(JSONArray jsonArray, String type) {
        if ("normal".equals(type)) {
            list_data.clear();
            list_data.addAll(jsonArray);
            adapter.setData(list_data);

            // With no visible comments but some folded ones, show the fold header instead of the empty view
            if (list_data.size() == 0 && fold_num > 0) {
                // Example: fold_num 3 gives the text 3条评价被折叠.
                tv_fold.setText(fold_num + "条评价被折叠");
                view_head.setVisibility(View.VISIBLE);
            } else {
                // The empty view is driven by the item count, and the header is hidden whenever
                // normal comments exist or nothing is folded.
                ViewUtils.setEmptyView(emptyView, list_data.size());
                view_head.setVisibility(View.GONE);
            }
        } else {
            list_data.addAll(jsonArray);
            adapter.setData(list_data);
            ViewUtils.setEmptyView(emptyView, list_data.size());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending responses are removed before unregistering, so none reaches the activity after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        String type = event.getType();
        // event_refresh_comment carries the replied comment's id and content. An empty or null
        // payload returns early, so the float and match handlers below are skipped for it.
        if (type.equals("event_refresh_comment")) {
            com.alibaba.fastjson.JSONObject data = (com.alibaba.fastjson.JSONObject) event.getObject();
            if (data == null || data.size() == 0) {
                return;
            }
            refreshData(JsonUtils.getJsonInteger(data, "id"), JsonUtils.getJsonString(data, "content"));
        }
        // Every other event goes on to the shared float and match handlers.
        onFloatEvent(event);
        onMatchEvent(event);
    }

    private static class UIHndler extends Handler {

        WeakReference<CommentListActivity> activityRef;

        public UIHndler(CommentListActivity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the activity has already been collected, the message is dropped.
            CommentListActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }
}
