/*
 * Shows one category of home-screen users as a two-column staggered grid, fetched page by page
 * from the home-list endpoint and merged into list_data, which the adapter reads. refresh and
 * loadmore post getHomeUser onto the weakly held handler, and replies come back to
 * handler(Message). That method appends items through setHomeUser and adds a footer item on the
 * last page, which blocks further loadmore until the next refresh. For the "nearby" category, each
 * request carries a latitude,longitude pair that requestLocation saves in shared preferences, and
 * the empty view offers a button that leads through settings and permission prompts to a new
 * location fix. Scroll state and request completion are broadcast to other screens over EventBus.
 */
package net.welvetec.mixin.ui.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterHomeFoot;
import net.welvetec.mixin.adapter.AdapterHomeUser;
import net.welvetec.mixin.base.BaseFragment;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.my.info.InfoActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JoinRoomUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.Logs;
import net.welvetec.mixin.utils.MathUtils;
import net.welvetec.mixin.utils.PermissionSetUtil;
import net.welvetec.mixin.utils.SharedPreferencesUtil;
import net.welvetec.mixin.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * Also receives item taps from the adapters through their listener interfaces.
 */
public class FragmentHomeUser extends BaseFragment implements AdapterHomeFoot.OnInterfaceListener, AdapterHomeUser.OnInterfaceListener {
    /**
     * Shared with the adapter by reference; setHomeUser only appends to it, and only a page-1
     * reply clears it.
     */
    public JSONArray list_data = new JSONArray();
    private View view;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.empty_list)
    View empty_list;
    @BindView(R.id.tv_empty_list)
    TextView tv_empty_list;
    @BindView(R.id.tv_toset)
    TextView tv_toset;

    /**
     * Category sent as "type" with each request; "recommend" and "nearby" switch on extra
     * behaviour throughout the class.
     */
    String input_game = "";
    private String input_sex = "";
    private double longitude = 0;
    private double latitude = 0;

    /**
     * Values from which setHomeUser draws a random "index" for each chat_room item.
     */
    private int[] arr_index = {0, 1, 2, 3};
    /**
     * One past the page last requested, because getHomeUser advances it right after sending. A
     * failed reply steps it back.
     */
    int input_page = 1;
    /**
     * Starts true and is set false by the first refresh.
     */
    public boolean onCreate = true;
    private boolean is_footer = true;//如果没有footer就可以去请求请求了

    private AdapterHomeUser adapter;
    private Handler handler = new UIHndler(this);
    /**
     * Holds the fragment only weakly so queued replies do not keep a destroyed fragment in memory;
     * messages that arrive after it has been collected are dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<FragmentHomeUser> fragmentRef;

        public UIHndler(FragmentHomeUser fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FragmentHomeUser fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.handler(msg);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_homeuser, container, false);
        ButterKnife.bind(this, view);
        // The sex filter from the arguments applies only to the recommend list; other categories
        // send an empty sex.
        input_game = getArguments().getString("game", "");
        if ("recommend".equals(input_game)) {
            input_sex = getArguments().getString("sex", "");
        } else {
            input_sex = "";
        }
        initView();

        // The application-wide onCache flag lets only the first recommend fragment created in the
        // process show the list stored by handler, before any network reply arrives.
        if (!LXApplication.getInstance().onCache && "recommend".equals(input_game)) {//暖场
            LXApplication.getInstance().onCache = true;
            JSONArray cacheArray = LxStorageUtils.getHomeUser(getContext(), input_game);
            setHomeUser(cacheArray);
        }

        // Guarded because the view can be recreated while the fragment stays registered;
        // registration lasts until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    public static FragmentHomeUser newInstance(String title, String sex) {
        FragmentHomeUser fragment = new FragmentHomeUser();
        Bundle bundle = new Bundle();
        bundle.putString("game", title);
        bundle.putString("sex", sex);
        fragment.setArguments(bundle);
        return fragment;
    }

    public String getGame() {
        return input_game;
    }

    private void initView() {
        adapter = new AdapterHomeUser(getContext(), input_game, list_data);
        adapter.setInterfaceListener(this);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        setOnScrollListener();
    }

    @Override
    public void getData() {
        refresh();
    }

    public String getSex() {
        return input_sex;
    }

    /**
     * Returns false until the view is bound, so callers may ask before onCreateView.
     */
    public boolean canScrollVertically(int direction) {
        if (recyclerView != null) {
            return recyclerView.canScrollVertically(direction);
        }
        return false;
    }

    private void setOnScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                    // Re-spreading items over the two columns after scrolling stops closes gaps
                    // the staggered grid can leave.
                    layoutManager.invalidateSpanAssignments();
                    // isFastClick records the time whenever it returns false, so a bottom hit
                    // within 600 ms of the last recorded time falls through to the else branch and
                    // loads nothing.
                    if (!isFastClick() && !recyclerView.canScrollVertically(1)) {//向下滚动到底
                        loadmore();
                    } else if (recyclerView.canScrollVertically(-1)) {
                        EventBus.getDefault().post(new IEvent("canScrollDownList", input_game));
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Sent on every scroll step, telling listeners whether the list is at least one
                // screen height down.
                if (isOnBack()) {
                    EventBus.getDefault().post(new IEvent("home_back_to_top", true));
                } else {
                    EventBus.getDefault().post(new IEvent("home_back_to_top", false));
                }
            }
        });
    }

    public boolean isOnBack() {//是否要返回顶部了
        return recyclerView != null && getScollYDistance(recyclerView) >= LXApplication.getInstance().height;
    }

    /**
     * Approximates the scrolled distance from the first visible item: its position times its
     * height, minus its top. Example: position 6, height 300 px and top -50 give 6 * 300 + 50 =
     * 1850. Every item is treated as having that one height, and 0 is returned when the view is
     * not laid out.
     */
    public int getScollYDistance(RecyclerView recyclerView) {
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
        int[] caches = layoutManager.findFirstVisibleItemPositions(null);
        View childView = layoutManager.findViewByPosition(caches[0]);//索引找到定位view
        if (childView != null) {
            int height = childView.getHeight();
            return caches[0] * height - childView.getTop();
        } else {
            return 0;
        }
    }

    /**
     * Changes the sex filter and reloads from page 1.
     */
    public void doOperation(String sex) {
        input_sex = sex;
        refresh();
    }

    public void refresh() {
        // Re-enables loadmore after a footer stopped it.
        if (!is_footer) {//没有底部，状态重置
            is_footer = true;
        }
        // Posting runs the reset and request later on the handler's looper, and onDestroy removes
        // the runnable if it is still pending.
        handler.post(new Runnable() {
            public void run() {
                onCreate = false;
                // The list itself is cleared only when the page-1 reply arrives, so the old items
                // stay visible until then.
                input_page = 1;
                getHomeUser();
            }
        });
    }

    public void loadmore() {
        // is_footer is false once the last page was shown, so reaching the bottom sends nothing
        // more.
        if (!is_footer) {
            return;
        }
        handler.post(new Runnable() {
            public void run() {
                getHomeUser();
            }
        });
    }

    public void empty(boolean flag) {
        empty_list.setVisibility(flag ? View.VISIBLE : View.GONE);
        // The location prompt and its settings button appear for the nearby list when location
        // services are off or PermissionSetUtil.checkPermissionLocation returns true; the text is
        // set even when flag hides the whole empty view.
        if ("nearby".equals(input_game) && (!LXUtils.isLocationServicesAvailable(getContext()) || PermissionSetUtil.checkPermissionLocation(getActivity()))) {
            tv_empty_list.setText("开启定位才可查看附近的人哦");
            tv_toset.setVisibility(View.VISIBLE);
        } else {
            tv_empty_list.setText("寂静的有些寂寞~~");
            tv_toset.setVisibility(View.GONE);
        }
    }

    //可以指定特定的 Thread 处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent obj) {
        if (obj.getType().equals("refresh_locaion")) {
            // Requests with the current page counter and does not reset it.
            if ("nearby".equals(input_game)) {//附近的人,强制位置再次请求列表
                getHomeUser();
            }
        } else if (obj.getType().equals("home_roll_to_top")) {
            recyclerView.scrollToPosition(0);
        } else if (obj.getType().equals("event_home_set_sex")) {
            // Only stores the filter; it goes out with the next request, and nothing is reloaded
            // here.
            if ("recommend".equals(input_game)) {
                input_sex = (String) obj.getObject();
            }
        }
    }

    @OnClick({R.id.tv_toset})
    public void onClick(View v) {
        if (v.getId() == R.id.tv_toset) {
            if (ClickUtils.isFastClick()) {//如果双击事件 直接return
                return;
            }
            mulPermission();
        }
    }

    private void mulPermission() {
        // With location services off, the system settings screen opens first, and the permission
        // request then happens in onActivityResult for request code 9999.
        if (LXUtils.isLocationServicesAvailable(getContext())) {
            LXUtils.mulPermission(getActivity(), new PermissionSetUtil.OnInterfaceListener() {
                @Override
                public void onGranted() {
                    requestLocation();
                }

                @Override
                public void onUnGranted() {
                }

                @Override
                public void onToGranted() {
                }
            });
        } else {
            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 9999);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Asks for permission whatever result the settings screen returned.
        if (requestCode == 9999) {
            LXUtils.mulPermission(getActivity(), new PermissionSetUtil.OnInterfaceListener() {
                @Override
                public void onGranted() {
                    requestLocation();
                }

                @Override
                public void onUnGranted() {
                }

                @Override
                public void onToGranted() {
                }
            });
        }
    }

    final void requestLocation() {
        LXUtils.startTcLocaion(getContext(), new TencentLocationListener() {
            @Override
            public void onLocationChanged(TencentLocation location, int error, String reason) {
                if (location == null) {
                    return;
                }
                if (error == TencentLocation.ERROR_OK) {
                    // Stored latitude first, the order in which checkLocation splits it.
                    String latlon = location.getLatitude() + "," + location.getLongitude();
                    SharedPreferencesUtil.setPrefString(getContext(), "location", latlon);
                    // For nearby, the reset makes the reload a page-1 request whose reply replaces
                    // the list; for other categories the next loadmore asks for page 1 again, and
                    // that reply also clears the list.
                    input_page = 1;
                    if ("nearby".equals(input_game)) {//附近的人
                        getHomeUser();
                    }
                    Logs.tag("location success");
                } else {
                    Logs.tag("location Error, ErrCode:" + error + ", reason:" + reason);
                }
            }

            @Override
            public void onStatusUpdate(String name, int status, String desc) {
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        stopMusic();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//反注册EventBus
        // Drops pending refresh and loadmore runnables and undelivered replies so they cannot
        // touch the views after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Called from onStop; any exception from the adapter is only printed.
     */
    public void stopMusic() {
        try {
            if (adapter != null) {
                adapter.stopMusic();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChatRoom(JSONObject item) {
        JoinRoomUtils.get().toJoinRoom(getContext(), "normal", "home_recommend", "" + JsonUtils.getJsonInteger(item, "room_id"), new JSONObject(), null);
    }

    @Override
    public void onDetails(JSONObject item) {
        Intent intent = new Intent(getContext(), InfoActivity.class);
        intent.putExtra("account_id", "" + JsonUtils.getJsonInteger(item, "account_id"));
        intent.putExtra("from", "home");
        startActivity(intent);
    }

    public void checkLocation() {
        // Before any fix has been stored, the default "0,0" yields latitude and longitude 0.
        String latlon = SharedPreferencesUtil.getPrefString(getContext(), "location", "0,0");
        String[] arr = latlon.split(",");
        latitude = LXUtils.getDouble(arr[0]);
        longitude = LXUtils.getDouble(arr[1]);
    }

    /**
     * Builds the request body from the current page, category and sex; for nearby it first reloads
     * the coordinates from preferences. A JSONException only skips the remaining fields, and the
     * request is still sent.
     */
    public void getHomeUser() {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("page", input_page);//页码
            jsonObject.put("type", input_game);
            jsonObject.put("sex", input_sex);//性别
            if ("nearby".equals(input_game)) {
                checkLocation();
                jsonObject.put("longitude", longitude);//经度
                jsonObject.put("latitude", latitude);//纬度
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(getContext(), WebUrl.SITE_HOME_LISTS, jsonObject, handler, 1, false, "");
        input_page++;
    }

    private void handler(Message msg) {
        switch (msg.what) {
            case 2114://主页面列表【int 分页】
                JSONObject jsonObject = (JSONObject) msg.obj;
                // Status 0 is success. Any other status steps the page counter back, shows the
                // server message, and shows the empty view if nothing is loaded.
                if (jsonObject.getInteger("status") == 0) {
                    JSONObject jsonObject2 = JsonUtils.getJsonObject(jsonObject, "data");
                    JSONArray data = JsonUtils.getJsonArray(jsonObject2, "list");
                    JSONObject pagination = JsonUtils.getJsonObject(jsonObject2, "pagination");
                    int page = JsonUtils.getJsonInteger(pagination, "page");
                    int pages = JsonUtils.getJsonInteger(pagination, "pages");
                    // A page-1 reply, from refresh or after a location fix, replaces the list
                    // instead of appending to it.
                    if (page == 1) {
                        list_data.clear();
                    }
                    setHomeUser(data);
                    // The last page appends a {"footer": "footer"} item and sets is_footer false.
                    // Example: with pages 3, the reply for page 3 ends loading; with pages 0, the
                    // reply for page 1 also counts as the last page.
                    if (page >= pages && adapter != null) {
                        JSONObject item = new JSONObject();
                        item.put("footer", "footer");
                        list_data.add(item);
                        adapter.setData(list_data);
                        is_footer = false;
                    }
                    // input_page == 2 after the counter advance means the latest request was for
                    // page 1, so only a non-empty first page is cached for the warm-up in
                    // onCreateView.
                    if (data.size() != 0 && "recommend".endsWith(input_game) && input_page == 2) {
                        LxStorageUtils.saveHomeUser(getContext(), input_game, data);
                    }
                } else {
                    input_page--;
                    ToastUtils.toastShort(jsonObject.getString("message"));
                    empty(list_data.size() == 0 ? true : false);//刷新失败
                }
                // Posted after success and after error, so listeners learn the request finished
                // either way.
                EventBus.getDefault().post(new IEvent("refresh_over", ""));
                break;

            case 2160:
                // The failure message carries a URL, and only a failed list request steps the page
                // counter back.
                if (WebUrl.SITE_HOME_LISTS.equals(msg.obj)) {
                    input_page--;
                }
                EventBus.getDefault().post(new IEvent("refresh_over", ""));
                empty(list_data.size() == 0 ? true : false);//刷新失败
                break;
        }
    }

    /**
     * Appends each item not already in list_data by JSONObject equality, so an item repeated
     * across pages is shown once, and null data leaves the list unchanged. Each new chat_room item
     * gets a random "index" before it is added. The whole list is then pushed to the adapter and
     * the empty view is updated.
     */
    private void setHomeUser(JSONArray data) {
        if (data == null) {
            return;
        }
        for (int index = 0; index < data.size(); index++) {
            JSONObject item = JsonUtils.getJsonObject(data, index);
            if (!list_data.contains(item)) {
                if ("chat_room".equals(JsonUtils.getJsonString(item, "type"))) {
                    item.put("index", MathUtils.get().getRandom(arr_index));
                }
                list_data.add(item);
            }
        }
        adapter.setData(list_data);
        empty(list_data.size() == 0 ? true : false);//刷新结束
    }

    /**
     * Static, so the 600 ms window is shared by every instance of this fragment.
     */
    private static long lastClickTime; //上次点击的时间
    private static final int MIN_CLICK_DELAY_TIME = 600; //最小点击间隔时间

    /**
     * Returns false and records the time when at least 600 ms have passed since the last recorded
     * time; otherwise returns true and leaves the recorded time unchanged. Example: recorded at
     * 1000, a call at 1400 returns true, and a call at 1600 returns false and records 1600.
     */
    public static boolean isFastClick() {// 特殊情况，慎用
        long currentTime = System.currentTimeMillis();//当前系统时间
        if ((currentTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            return false;
        }
        return true;
    }
}
