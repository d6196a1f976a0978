package net.welvetec.mixin.ui.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterRoomList;
import net.welvetec.mixin.base.BaseFragment;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.chatroom.RoomEditorActivity;
import net.welvetec.mixin.ui.my.gold_apply.GoldRealNameActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JoinRoomUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.widget.XLinearLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists chat rooms of one type as a paged feed: refresh() and loadmore() post getRequest() onto
 * the handler, the server reply returns through UIHndler to handler(Message), and that method
 * merges rows into list_data and updates the empty view, the create panel and the refresh
 * indicators. The getRequest flag and input_page are the shared state that keeps this loop
 * consistent.
 */
public class FragmentRoomCenter extends BaseFragment implements AdapterRoomList.OnInterfaceListener{
    @BindView(R.id.rl_recyclerView) RelativeLayout rl_recyclerView;
    @BindView(R.id.refreshLayout) SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.emptyView) View emptyView;
    @BindView(R.id.load_failed) ImageView load_failed;
    @BindView(R.id.tv_empty) TextView tv_empty;
    @BindView(R.id.tv_create) TextView tv_create;
    @BindView(R.id.ll_layout) LinearLayout ll_layout;
    @BindView(R.id.ll_create) LinearLayout ll_create;
    @BindView(R.id.tv_title) TextView tv_title;

    /**
     * Built once in initListView over list_data, so it is always showing the same array that
     * handler(Message) mutates.
     */
    private AdapterRoomList adapter;
    /**
     * Accumulated rows across pages; cleared only when a first page or a "my" reply arrives.
     */
    private JSONArray list_data = new JSONArray();
    /**
     * Next page number to send. getRequest() increments it after sending, so while a first page is
     * in flight it holds 2, which is how handler(Message) recognises a first-page reply.
     */
    int input_page = 1;
    /**
     * True from the moment a request is sent until handler(Message) handles its success or failure
     * reply; pull-to-refresh, bus events and scroll-to-bottom all skip new requests while it is
     * set.
     */
    boolean getRequest = false;
    /**
     * Room list type sent to the server; "my", "history" and "collection" switch behaviour
     * throughout this class.
     */
    String type = "";
    private String come_from = "";

    /**
     * Timestamp of the last refresh accepted by isInterval; starting at 0 means the first refresh
     * always passes.
     */
    private long lastTime = 0;
    private Handler handler = new UIHndler(this);

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_room_center, container, false);
        ButterKnife.bind(this, view);

        // Both newInstance factories put "type" and "come_from", so these reads find a value when
        // the fragment is created through them.
        type = getArguments().getString("type");
        come_from = getArguments().getString("come_from");

        initView();
        initListView();
        // Loads the first page as soon as the view exists; the work is posted, so it runs after
        // onCreateView returns and the bound views are ready.
        refresh();

        // The guard stops a second register call if the view is recreated while this instance is
        // still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return view;
    }

    public static FragmentRoomCenter newInstance(String type) {
        FragmentRoomCenter newFragment = new FragmentRoomCenter();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("come_from", "");
        newFragment.setArguments(bundle);
        return newFragment;
    }

    public static FragmentRoomCenter newInstance(String type, String comeFrom) {
        FragmentRoomCenter newFragment = new FragmentRoomCenter();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("come_from", comeFrom);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    public String getType() {
        return type;
    }

    /**
     * Throttled reset to the first page: a second call within 500 ms only stops the refresh
     * animation and sends no request.
     */
    public void refresh() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isInterval(500)) {
                    refreshLayout.finishRefresh();
                } else {
                    // Resetting to 1 makes getRequest() send page 1 and leave input_page at 2, so
                    // the reply clears old rows instead of appending.
                    input_page = 1;
                    getRequest();
                }
            }
        });
    }

    /**
     * Returns true when less than interval ms have passed since the last accepted call; otherwise
     * records now and returns false. Example with interval 500: a call at 1000 ms after one
     * accepted at 700 ms gives t=300 and returns true.
     */
    public boolean isInterval(int interval) {
        long currentTime = System.currentTimeMillis();
        long t = currentTime - lastTime;
        if (t >= interval) {
            lastTime = currentTime;
            return false;
        } else {
            return true;
        }
    }

    /**
     * Sends whatever page input_page currently holds, with no reset and no throttle of its own.
     */
    public void loadmore() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                getRequest();
            }
        });
    }

    /**
     * Reacts to bus events on the main thread: each refresh event reloads only the list types it
     * names, and only when no request is in flight.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        if (event.getType().equals("refresh_room_join")) {
            if ("my".equals(type) || "history".equals(type)) {
                if (!getRequest) {
                    refresh();
                }
            }
        } else if (event.getType().equals("refresh_room_collection")) {
            if ("collection".equals(type)) {
                if (!getRequest) {
                    refresh();
                }
            }
        } else if (event.getType().equals("refresh_room_all")) {
            if (!getRequest) {
                refresh();
            }
        } else if (event.getType().equals("event_child_success")) {
            // Fires for any type, opening the room editor in create mode.
            openActivityWithExtra(RoomEditorActivity.class, "come_from", "create_self_room");
        }
    }

    private void initView() {
        emptyView.setBackground(null);
        // The default empty view shows the load-failure picture and text, so an early failure
        // needs no extra setup.
        setEmptyView(R.mipmap.ic_status_empty_fail, "加载竟然失败了，请下拉刷新~");


        // "room_center" hosts get the regular background and dark title; any other host gets
        // transparent backgrounds and a white title.
        if ("room_center".equals(come_from)) {
            rl_recyclerView.setBackgroundResource(R.color.color_bg);
            ll_layout.setBackgroundResource(R.color.color_bg);
            ll_create.setBackgroundResource(R.drawable.shape_bg_white_r8);
            tv_title.setTextColor(getResources().getColor(R.color.color_text_1));
        } else {
            rl_recyclerView.setBackgroundResource(R.color.trans);
            ll_layout.setBackgroundResource(R.color.trans);
            ll_create.setBackgroundResource(R.drawable.shape_bg_color_teb_bg_r8);
            tv_title.setTextColor(getResources().getColor(R.color.white));
        }

        tv_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) return;
                // Status read from stored user info: "success" opens the editor, "wait" shows a
                // toast, an empty value opens real-name verification, and any other value does
                // nothing.
                String chid_status = LxStorageUtils.getUserInfo(getContext(), "chid_status");
                if ("success".equals(chid_status)) {
                    openActivityWithExtra(RoomEditorActivity.class, "come_from", "create_self_room");
                } else if ("wait".equals(chid_status)) {
                    ToastUtils.toastShort("等实名认证审核通过后方可创建个人房");
                } else if ("".equals(chid_status)) {
                    Intent intent = new Intent(getContext(), GoldRealNameActivity.class);
                    intent.putExtra("card_type", "room_self");
                    startActivity(intent);
                }
            }
        });
    }

    private void setEmptyView(int img, String message) {
        tv_empty.setText(message);
        LXUtils.setImageLocal(getContext(), img, load_failed);
    }

    private void initListView() {
        // The adapter also receives come_from, and this fragment becomes its listener, so row taps
        // arrive in onRoomInfo.
        adapter = new AdapterRoomList(getContext(), list_data, come_from);
        adapter.setInterfaceListener(this);
        recyclerView.setLayoutManager(new XLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        setOnScrollListener();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The pull gesture starts no request while one is in flight; that reply's
                // finishRefresh call will end the animation.
                if (!getRequest) {
                    refresh();
                }
            }
        });
    }

    private void setOnScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling stops at the very bottom (canScrollVertically(1)
                // is false). It is throttled by the static 600 ms check and skipped for "my",
                // whose single request already returns everything.
                if(newState==RecyclerView.SCROLL_STATE_IDLE) {
                    if (isFastClick()) return;
                    if (!recyclerView.canScrollVertically(1)) {
                        if (!getRequest&&!"my".equals(type)) {
                            loadmore();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops queued runnables and pending reply messages, so no posted request or reply runs
        // against a destroyed fragment.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Marks a request in flight and sends the list query with the handler as the reply target.
     * Pages advance here at send time, so a failed or empty reply has to step input_page back.
     */
    public void getRequest() {
        getRequest = true;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type",type);
            if (type.equals("my")) { // 个人房间列表没有分页
                jsonObject.put("page", 1);
                jsonObject.put("size", 1000);
            } else {
                jsonObject.put("page", input_page);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(getContext(), WebUrl.CHAT_ROOM_MY_ROOM_LIST, jsonObject, handler, 1,false,"");
        // Example: a refresh sends page 1 and leaves 2; the next loadmore sends page 2 and leaves
        // 3.
        if (!type.equals("my")) {
            input_page++;
        }
    }

    /**
     * Runs on the main thread through UIHndler. Success replies update data and views; failure
     * replies are acted on only when they carry this list's URL, because other requests may report
     * to the same handler.
     */
    private void handler(Message msg) {
        switch (msg.what){
            case 2114: // request succeeded
                com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) msg.obj;
                // A status other than 0 is a server-side error, handled in the else branch with
                // the server's message.
                if (jsonObject.getInteger("status") == 0) {
                    com.alibaba.fastjson.JSONObject objectData = JsonUtils.getJsonObject(jsonObject, "data");
                    JSONArray jsonArray = JsonUtils.getJsonArray(objectData, "list");

                    // The create panel is shown only for "my" when creation is allowed, and hidden
                    // for every type when it is not.
                    if ("Y".equals(JsonUtils.getJsonString(objectData, "can_create_self"))) {
                        if ("my".equals(type)) {
                            ll_layout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ll_layout.setVisibility(View.GONE);
                    }

                    // input_page is 2 exactly when page 1 was just fetched, so this clears stale
                    // rows on refresh. "my" always replaces its whole list.
                    if (input_page == 2 || "my".equals(type)) {
                        list_data.clear();
                    }
                    // An empty page rolls the counter back so the next loadmore asks for the same
                    // page again. Example: page 3 returns nothing, input_page goes from 4 to 3.
                    if (jsonArray.size() == 0) {
                        input_page--;
                    }

                    for (int z = 0; z < jsonArray.size(); z++) {
                        com.alibaba.fastjson.JSONObject item = JsonUtils.getJsonObject(jsonArray, z);
                        // contains compares rows by equality, so a row already held is not added
                        // twice when pages overlap.
                        if (!list_data.contains(item)) {
                            list_data.add(item);
                        }
                    }
                    adapter.setData(list_data);
                    if (list_data.size() == 0) {
                        // An empty "my" list is reported on the bus with "N" instead of showing
                        // the empty view.
                        if ("my".equals(type)) {
                            EventBus.getDefault().post(new IEvent("event_bus_refresh_room_teber", "N"));
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            setEmptyView(R.mipmap.ic_status_empty_record, "还没有感兴趣的房间，快去前往聊天室逛逛");
                        }
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.toastShort(jsonObject.getString("message"));
                    setEmptyView(R.mipmap.ic_status_empty_fail, "加载竟然失败了，请下拉刷新~");
                    // Undoes the increment from getRequest() so the failed page is asked for again
                    // next time.
                    if (!"my".equals(type)) {
                        input_page--;
                    }
                }
                getRequest = false;
                // Both indicators are stopped whichever gesture started the request, since
                // handler(Message) does not track which one did.
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
                break;
            case 2160: // request failed, obj holds the url
                String url = (String) msg.obj;
                if (WebUrl.CHAT_ROOM_MY_ROOM_LIST.equals(url)) {
                    setEmptyView(R.mipmap.ic_status_empty_fail, "加载竟然失败了，请下拉刷新~");
                    if (!"my".equals(type)) {
                        input_page--;
                    }
                    getRequest = false;
                    refreshLayout.finishLoadmore(1);
                    refreshLayout.finishRefresh(1);
                }
                break;
        }
    }

    /**
     * Handles a row tap from the adapter. Own rooms may be frozen (toast only) or incomplete (open
     * the editor with id and title); otherwise it joins the room and posts "close_draw_layout".
     */
    @Override
    public void onRoomInfo(com.alibaba.fastjson.JSONObject jsonObject) {
        if (ClickUtils.isFastClick()) return;
        // Clears the application's go-to-room flag before any of the branches below runs,
        // including the frozen early return.
        LXApplication.getInstance().setOnGotoRoom(false);
        if ("my".equals(type)) {
            String is_frozen = JsonUtils.getJsonString(jsonObject, "is_frozen", "N");
            if ("Y".equals(is_frozen)) {
                ToastUtils.toastShort(JsonUtils.getJsonString(jsonObject, "frozen_msg"));
                return;
            }
            if ("N".equals(JsonUtils.getJsonString(jsonObject, "is_complete"))) {
                Intent intent = new Intent(getActivity(), RoomEditorActivity.class);
                intent.putExtra("bar_title", "编辑房间");
                intent.putExtra("id", JsonUtils.getJsonInteger(jsonObject, "id"));
                intent.putExtra("title", JsonUtils.getJsonString(jsonObject, "title"));
                startActivity(intent);
            } else {
                JoinRoomUtils.get().toJoinRoom(getContext(), "menu", JsonUtils.getJsonInteger(jsonObject, "id") + "",
                        new com.alibaba.fastjson.JSONObject(), null);
                EventBus.getDefault().post(new IEvent("close_draw_layout", ""));
            }
        } else {
            // Only a "room_center" host tags history or collection joins; every other case passes
            // an empty source.
            String comeFrom = "";
            if ("room_center".equals(come_from)) {
                if ("history".equals(type)) {
                    comeFrom = "room_history";
                } else if ("collection".equals(type)) {
                    comeFrom = "room_collection";
                }
            }
            JoinRoomUtils.get().toJoinRoom(getContext(), "normal", comeFrom, JsonUtils.getJsonInteger(jsonObject, "id") + "",
                    new com.alibaba.fastjson.JSONObject(), null);
            EventBus.getDefault().post(new IEvent("close_draw_layout", ""));
        }
    }

    /**
     * Static, so the 600 ms window is shared by every instance of this fragment, not tracked per
     * list.
     */
    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 600;
    /**
     * Returns false and records the time when at least 600 ms have passed since the last accepted
     * call; otherwise returns true. Example: calls at 1000 ms and 1400 ms give false, then true.
     */
    public static boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = false;
            lastClickTime = currentClickTime;
        }
        return flag;
    }

    /**
     * Static with only a weak reference, so queued messages do not keep a finished fragment in
     * memory; once it is collected, messages are dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<FragmentRoomCenter> fragmentRef;
        public UIHndler(FragmentRoomCenter fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FragmentRoomCenter fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.handler(msg);
            }
        }
    }
}
