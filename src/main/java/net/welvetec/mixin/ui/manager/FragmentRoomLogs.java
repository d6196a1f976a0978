/*
 * Shows a room's log entries in a pull-to-refresh RecyclerView, loaded page by page from
 * CHAT_ROOM_LOG for the room id passed through newInstance. Refresh and load-more both call
 * getRequest. Replies come back as Messages to a weak-reference Handler that merges entries into
 * list_data, the array shared with the adapter. page moves only when a reply succeeds, to one past
 * the page the server reports, so a failed reply leaves it where it was. An EventBus event with
 * the matching type string also triggers a refresh.
 */
package net.welvetec.mixin.ui.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterRoomLogsList;
import net.welvetec.mixin.base.BaseFragment;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.widget.XLinearLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentRoomLogs extends BaseFragment{


    @BindView(R.id.load_failed)
    ImageView load_failed;
    @BindView(R.id.emptyView)
    View emptyView;
    private AdapterRoomLogsList adapter;
    /**
     * Built once in the constructor and handed to the adapter, so it survives view recreation;
     * handler clears or appends to it and passes it back through setData.
     */
    private JSONArray list_data;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.tv_empty)
    TextView tv_empty;
    private View view;

    private String room_id;

    public FragmentRoomLogs() {
        list_data = new JSONArray();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_room_logs, container, false);
        ButterKnife.bind(this, view);
        // Requires arguments as set by newInstance; with the bare constructor getArguments()
        // returns null here.
        room_id = getArguments().getString("room_id");

        initView();
        initListView();
        LXUtils.setImageLocal(getContext(), R.mipmap.ic_status_empty_record, load_failed);

        // EventBus throws on a second registration of the same subscriber, and this method can run
        // again when the view is rebuilt, so registration is checked first; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }



    public static FragmentRoomLogs newInstance(String room_id) {
        FragmentRoomLogs myFragment = new FragmentRoomLogs();
        Bundle args = new Bundle();
        args.putString("room_id", room_id);
        myFragment.setArguments(args);
        return myFragment;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        // Only an event whose type equals this fragment's key reloads; autoRefresh shows the
        // indicator and runs the refresh listener.
        if (event.getType().equals("refresh_日志")) {
            refreshLayout.autoRefresh();
        }
    }

    private void initView() {
    }

    private void initListView() {
        adapter = new AdapterRoomLogsList(getContext(), list_data);
        recyclerView.setLayoutManager(new XLinearLayoutManager(context, 1, false));
        recyclerView.setAdapter(adapter);

        //获取数据
        refreshLayout.autoRefresh();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Restarts at the first page; page moves again only when the reply arrives.
                page = 1;

                getRequest();

            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Uses page as left by the last successful reply, which advanced it.
                getRequest();
            }
        });
    }

    /**
     * 友盟统计
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_guanlirizhiye");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_guanlirizhiye");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops replies still queued so that none reach the fragment after it is destroyed.
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * This is the next page to request, advanced when a reply succeeds. After a refresh succeeds it
     * holds 2.
     */
    int page = 1;

    public void getRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("room_id", room_id);
            jsonObject.put("page", page);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // No increment here: page stays put until handler reads the reply's pagination, so two
        // calls before a reply ask for the same page.
        LxRequest.getInstance().request(getContext(), WebUrl.CHAT_ROOM_LOG, jsonObject, handler, 1, false, "");
    }


    /**
     * Static and holding the fragment weakly so that pending messages don't keep a destroyed
     * fragment in memory; a message arriving after collection is dropped.
     */
    private static class UIHndler extends Handler {

        WeakReference<FragmentRoomLogs> fragmentRef;

        public UIHndler(FragmentRoomLogs deeptRealizeFragment) {
            fragmentRef = new WeakReference<>(deeptRealizeFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FragmentRoomLogs deeptRealizeFragment = fragmentRef.get();
            if (deeptRealizeFragment != null) {
                deeptRealizeFragment.handler(msg);
            }
        }
    }


    private Handler handler = new UIHndler(this);


    /**
     * Routes by msg.what: 2114 carries a JSON object with a page of entries, and 2160 carries a
     * URL string.
     */
    private void handler(Message msg) {
        switch (msg.what) {
            case 2114: {
                com.alibaba.fastjson.JSONObject object = (com.alibaba.fastjson.JSONObject) msg.obj;
                int status = object.getInteger("status");
                if (status == 0) {
                    com.alibaba.fastjson.JSONObject jsonObject = JsonUtils.getJsonObject(object, "data");

                    JSONArray jsonArray = JsonUtils.getJsonArray(jsonObject, "list");

                    com.alibaba.fastjson.JSONObject pagination = JsonUtils.getJsonObject(jsonObject, "pagination");
                    int _page = JsonUtils.getJsonInteger(pagination, "page");
                    // Taken from the reply, not from what was sent. Example: a reply reporting
                    // page 3 sets page to 4.
                    page = _page + 1;
                    // Only a reply for page 1 replaces the list; later pages append.
                    if (_page == 1) {
                        list_data.clear();
                    }
                    for (int i = 0; i < jsonArray.size(); i++) {
                        com.alibaba.fastjson.JSONObject json = JsonUtils.getJsonObject(jsonArray, i);
                        // Skips an entry equal to one already held, so overlapping pages don't
                        // show it twice.
                        if (!list_data.contains(json)) {
                            list_data.add(json);
                        }
                    }

                    adapter.setData(list_data);

                } else {
                    // A nonzero status leaves page and the list unchanged, so the next load-more
                    // retries the same page.
                    ToastUtils.toastShort(object.getString("message"));
                }
                // The empty view follows the list size after every reply, successful or not.
                if (list_data.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }

                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
            }
            break;
            case 2160: {
                String action = (String) msg.obj;
                // Only a message naming the log URL re-checks emptiness; page needs no change
                // because this request never advanced it.
                if (WebUrl.CHAT_ROOM_LOG.equals(action)) {
                    if (list_data.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                // Both are finished because one reply path serves refresh and load-more alike.
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
            }
            break;

        }

    }



}
