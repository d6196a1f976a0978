/*
 * Shows one paged list of bosses filtered by the sex key the fragment was created with, loading
 * pages from WebUrl.USER_APPROVE_FIND_BOSS through LxRequest. Pull-to-refresh and getData reset
 * input_page to 1 and then request, while load-more requests the current input_page. Both post to
 * a weakly held handler. handler(Message) merges each successful page into list_data and moves
 * input_page past the page the server reported. It then refreshes the adapter and empty view and
 * forwards the reply's note to the hosting activity via EventBus.
 */
package net.welvetec.mixin.ui.my.gold_center;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterFindBossList;
import net.welvetec.mixin.base.BaseFragment;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.message.MessageP2PActivity;
import net.welvetec.mixin.ui.my.info.InfoActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentFindBoss extends BaseFragment {

    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.tv_empty)
    TextView tv_empty;
    @BindView(R.id.load_failed)
    ImageView load_failed;

    private AdapterFindBossList adapter;
    private View view;
    /**
     * Shared with AdapterFindBossList and read by onItemClick, so a position from the list maps
     * straight to an entry here.
     */
    JSONArray list_data = new JSONArray();
    /**
     * Next page to request: it starts at 1 and is set to the server's page + 1 after each
     * successful reply.
     */
    int input_page = 1;
    private String type = "";
    private Handler handler = new UIHndler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_find_boss, container, false);
        ButterKnife.bind(this, view);
        // The "type" argument is set by newInstance; the default "" matches the all tab.
        type = getArguments().getString("type", "");
        initView();
        initListView();

        return view;
    }

    /**
     * Storing type in the argument bundle lets it survive the framework recreating the fragment,
     * when onCreateView reads it back.
     */
    public static FragmentFindBoss newInstance(String type){
        FragmentFindBoss fragmentFindBoss = new FragmentFindBoss();
        Bundle bundle = new Bundle();
        bundle.putString("type",type);
        fragmentFindBoss.setArguments(bundle);
        return fragmentFindBoss;
    }

    public String getType() {
        return type;
    }

    private void initView() {
        tv_empty.setText("暂时没有发现老板哦~");
        LXUtils.setImageLocal(getContext(), R.mipmap.ic_status_empty_relation, load_failed);
    }

    private void initListView() {
        adapter = new AdapterFindBossList(list_data, getContext());
        adapter.setInterfaceListener(new AdapterFindBossList.OnInterfaceListener() {

            @Override
            public void onChat(String account_id) {
                if (ClickUtils.isFastClick()) return;
                MessageP2PActivity.start(getContext(), account_id);
            }

            @Override
            public void onItemClick(int position) {
                if (ClickUtils.isFastClick()) return;
                com.alibaba.fastjson.JSONObject jo = JsonUtils.getJsonObject(list_data, position);
                // account_id is read as an integer from the tapped row and passed to InfoActivity
                // as a string extra.
                int account_id = JsonUtils.getJsonInteger(jo, "account_id");
                openActivityWithExtra(InfoActivity.class, "account_id", account_id + "");
            }
        });
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refresh();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadMore();
            }
        });
    }

    @Override
    public void getData() {
        refresh();
    }

    public void refresh() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The reset happens just before the request in the same runnable, so a refresh
                // always asks for page 1 even after load-more has advanced input_page.
                input_page = 1;
                getRequest();
            }
        });
    }

    public void loadMore() {
        // There is no reset here: the request uses input_page as left by the last successful
        // reply, e.g. 3 after page 2 came back.
        handler.post(this::getRequest);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending refresh or load-more runnables and queued replies, so none run against
        // the destroyed fragment's views.
        handler.removeCallbacksAndMessages(null);
    }

    private static class UIHndler extends Handler {

        WeakReference<FragmentFindBoss> ref;

        public UIHndler(FragmentFindBoss a) {
            ref = new WeakReference<FragmentFindBoss>(a);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FragmentFindBoss f = ref.get();
            if (f != null) {
                f.handler(msg);
            }
        }
    }

    /**
     * The page in input_page is sent as is; it moves on to the next page only when a successful
     * reply comes back, not when the request goes out.
     */
    public void getRequest() {
        JSONObject body = new JSONObject();
        try {
            // "sex" carries the tab key ("", "male" or "female"); a JSONException is only logged,
            // leaving the body without the field that failed.
            body.put("sex", type);
            body.put("page", input_page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This handler is the one whose what-2114 messages are processed in handler(Message).
        LxRequest.getInstance().request(getContext(), WebUrl.USER_APPROVE_FIND_BOSS, body, handler, 1, false, "");
    }

    private void handler(Message msg) {
        if (msg.what == 2114) {
            com.alibaba.fastjson.JSONObject jo = (com.alibaba.fastjson.JSONObject) msg.obj;
            // Status 0 means success; anything else shows the reply's "message" as a toast and
            // leaves list_data untouched.
            int status = jo.getInteger("status");
            if (status == 0) {

                com.alibaba.fastjson.JSONObject data = JsonUtils.getJsonObject(jo, "data");
                JSONArray list = JsonUtils.getJsonArray(data, "list");
                com.alibaba.fastjson.JSONObject pagination = JsonUtils.getJsonObject(data, "pagination");
                int page = JsonUtils.getJsonInteger(pagination, "page");
                // Paging follows the page the server echoes, not the one sent: a reply for page 2
                // sets input_page to 3.
                input_page = page + 1;
                // Only a page-1 reply clears the list, so a refresh replaces the contents while
                // later pages append to them.
                if (page == 1) {
                    list_data.clear();
                }
                for (int i = 0; i < list.size(); i++) {
                    com.alibaba.fastjson.JSONObject temp = JsonUtils.getJsonObject(list, i);
                    // contains compares rows by equals, so a row identical to one already in
                    // list_data is not added twice.
                    if (!list_data.contains(temp)) {
                        list_data.add(temp);
                    }
                }
                adapter.setData(list_data);
                // Passes the row count so the empty view reflects whether any rows are shown.
                ViewUtils.setEmptyView(emptyView, list_data.size());

                String note = JsonUtils.getJsonString(data, "note");
                // Sent on every successful reply, including load-more pages, so the activity's
                // input_note follows the latest note.
                EventBus.getDefault().post(new IEvent("event_find_boss_note", note));

            } else {
                ToastUtils.toastShort(jo.getString("message"));
            }

            // Runs for success and failure alike, so whichever of the refresh or load-more
            // indicators started the request is stopped; the argument is a 1 ms delay.
            refreshLayout.finishLoadmore(1);
            refreshLayout.finishRefresh(1);
        }
    }

}
