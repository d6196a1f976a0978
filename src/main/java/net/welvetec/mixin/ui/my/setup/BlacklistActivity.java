/*
 * Shows the user's blacklist as a paged list with pull-to-refresh and load-more, and lets the user
 * open a listed account's profile or remove it from the list. Page requests and removal requests
 * go out through LxRequest with the activity's handler. Replies come back as messages to
 * handler(Message), which appends rows to list_data or removes them and then redraws the adapter.
 * The page counter input_page and the pending removal id account_id are shared between the request
 * methods and the reply handler.
 */
package net.welvetec.mixin.ui.my.setup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterBlacklist;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.InfoBlacklist;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.my.info.InfoActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BlacklistActivity extends BaseActivity implements AdapterBlacklist.OnInterfaceListener {
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    /**
     * Backing list shared with the adapter; it is changed in place by clear, addAll and remove and
     * never reassigned, so the adapter keeps seeing the same instance.
     */
    List<InfoBlacklist> list_data = new ArrayList<>();
    AdapterBlacklist adapter;
    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.tv_empty)
    TextView tv_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_blacklist);
        initView();
        // The first page request goes out before initListView creates the adapter; the reply
        // callback calls adapter.notifyDataSetChanged, so it relies on initListView having run by
        // the time the message is handled.
        getRequest();
        initListView();
    }

    private void initView() {
        setHeadTitle("黑名单管理");
        tv_empty.setText("暂无数据~");
    }

    private void initListView() {
        adapter = new AdapterBlacklist(list_data, weak.get());
        adapter.setInterfaceListener(this);
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts from page 1; list_data is cleared only when the page-1 reply
                // arrives, so old rows stay visible until then.
                input_page = 1;
                getRequest();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Load-more reuses input_page as it is, since the reply handler has already
                // advanced it past the last non-empty page.
                getRequest();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_heimingdanguanliye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_heimingdanguanliye");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued replies so none are handled after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Next page to request, starting at 1. Example: page 1 returns rows, so it becomes 2 and the
     * next load-more asks for page 2; an empty page leaves it unchanged, so further load-more
     * calls ask for that same page again.
     */
    int input_page = 1;

    public void getRequest(){
        JSONObject object = new JSONObject();
        try {
            object.put("page",input_page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The page number is the only parameter, and the reply is delivered to handler.
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_BAN_LISTS, object, handler, 1, true, "");
    }

    public void getDoRequest(int account_id){
        JSONObject object = new JSONObject();
        try {
            object.put("ban_account_id",account_id);
            // The account to take off the list is sent with action "open"; its id is also kept in
            // the account_id field by onMoveout.
            object.put("action","open");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_BAN_DO, object, handler, 2, true, "");
    }

    /**
     * Holds the activity only weakly so queued messages do not keep a finished activity alive; if
     * it has been collected, the message is dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<BlacklistActivity> activityRef;
        public UIHndler(BlacklistActivity activity) {
            activityRef = new WeakReference<BlacklistActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BlacklistActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }

    private Handler handler = new UIHndler(this);

    private void handler(Message msg) {
        switch (msg.what) {
            case 2114:// blacklist page
                com.alibaba.fastjson.JSONObject obj = (com.alibaba.fastjson.JSONObject) msg.obj;
                // Status 0 means success; any other status shows the server's message and leaves
                // list_data untouched.
                if (obj.getInteger("status") == 0) {
                    com.alibaba.fastjson.JSONObject data = JsonUtils.getJsonObject(obj, "data");
                    JSONArray list = JsonUtils.getJsonArray(data, "list");
                    com.alibaba.fastjson.JSONObject pagination = JsonUtils.getJsonObject(data, "pagination");
                    // Clearing here, on the page-1 reply, makes both the first load and a
                    // pull-to-refresh replace the list instead of appending to it.
                    if(input_page == 1){
                        list_data.clear();
                    }
                    // Advance only after a non-empty page, so load-more on the last page asks for
                    // it again rather than skipping ahead.
                    if(list.size() != 0){
                        input_page += 1;
                    }
                    // The parsed rows come back through the callback, where they are appended, the
                    // empty view is updated from the new size and the adapter is redrawn.
                    JsonUtils.get().getBlacklist(list, pagination, new JsonUtils.Callback() {
                        @Override
                        public void onCallback(Object obj) {
                            List<InfoBlacklist> listTemp = (List<InfoBlacklist>)obj;
                            list_data.addAll(listTemp);
                            ViewUtils.setEmptyView(emptyView,list_data.size());
                            adapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    ToastUtils.toastShort(obj.getString("message"));
                }
                // Both indicators are finished on success and on failure alike, so neither spinner
                // is left running.
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
                break;
            case 2115:// removal from the blacklist
                com.alibaba.fastjson.JSONObject obj2 = (com.alibaba.fastjson.JSONObject) msg.obj;
                if(obj2.getInteger("status") == 0){
                    // Removes every row whose account_id matches the id saved by onMoveout,
                    // duplicates included; removing through the iterator avoids a
                    // ConcurrentModificationException during the loop.
                    Iterator<InfoBlacklist> iterator = list_data.iterator();
                    while (iterator.hasNext()){
                        InfoBlacklist temp = iterator.next();
                        if(account_id == temp.account_id){
                            iterator.remove();
                        }
                    }
                    ViewUtils.setEmptyView(emptyView,list_data.size());
                    adapter.notifyDataSetChanged();
                }else{
                    ToastUtils.toastShort(obj2.getString("message"));
                }
                break;
        }
    }

    @Override
    public void onUserInfo(InfoBlacklist info) {
        // Ignores rapid repeated taps so the profile screen is not opened twice.
        if (ClickUtils.isFastClick()) return;
        Intent intent = new Intent(weak.get(), InfoActivity.class);
        // The id is passed as a String extra, made by concatenating it with an empty string.
        intent.putExtra("account_id", info.account_id + "");
        startActivity(intent);
    }

    /**
     * Id of the account whose removal was requested last; handler reads it when the removal reply
     * arrives to decide which rows to drop.
     */
    public int account_id;
    @Override
    public void onMoveout(InfoBlacklist info) {
        account_id = info.account_id;
        getDoRequest(info.account_id);
    }
}
