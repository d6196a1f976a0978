/*
 * Builds the home screen: a category grid, a tab strip of user-list pages, a current-chat-room
 * entry and buttons for matching, dispatch, sign-in, search, ranking and room management. Data
 * comes from a cached copy shown at once and from network requests whose replies come back as
 * Handler messages, which handler() dispatches by what-code to update views, storage and shared
 * state. setHomeInfo() refills the grid and then rebuilds the tabs through initHomeUser() and
 * setupViewPager(), which reuse or drop FragmentHomeUser pages by their game key. Tab index, sex
 * filter and system config are fields shared by click handlers, the filter popup, the pager
 * listener and the message handler. EventBus events from other screens trigger refresh completion,
 * toasts, app bar collapse or expand, and a user-info reload after login.
 */
package net.welvetec.mixin.ui.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.androidkun.xtablayout.XTabLayout;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.RelativeGuide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterEnter;
import net.welvetec.mixin.adapter.AdapterGridCategory;
import net.welvetec.mixin.base.BaseFragment;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.Constants;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.DialogGuideChatroom;
import net.welvetec.mixin.dialog.DialogNormalActivity;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.chatroom.RoomCenterActivity;
import net.welvetec.mixin.ui.chatroom.RoomRankingActivity;
import net.welvetec.mixin.ui.home.activity.HomeSearchActivity;
import net.welvetec.mixin.ui.home.fragment.FragmentHomeUser;
import net.welvetec.mixin.ui.order.match.MatchNewbieActivity;
import net.welvetec.mixin.ui.order.match.MatchPlayActivity;
import net.welvetec.mixin.ui.order.match.SmartMatchingActivity;
import net.welvetec.mixin.utils.AppBarStateChangeListener;
import net.welvetec.mixin.utils.CentrifugeUtilsV1;
import net.welvetec.mixin.utils.CentrifugeUtilsV2;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.DateUtil;
import net.welvetec.mixin.utils.FloatUtils;
import net.welvetec.mixin.utils.IMUtils;
import net.welvetec.mixin.utils.JoinRoomUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.Logs;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.MatchUtils;
import net.welvetec.mixin.utils.ParamsUtils;
import net.welvetec.mixin.utils.SharedPreferencesUtil;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.TouristUtils;
import net.welvetec.mixin.utils.ViewUtils;
import net.welvetec.mixin.widget.LXGridView;
import net.welvetec.mixin.widget.XViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * module 首页
 */

public class FragmentHome extends BaseFragment implements AdapterEnter.OnInterfaceListener, AdapterGridCategory.OnInterfaceListener {
    @BindView(R.id.statusbar)
    View statusbar;
    @BindView(R.id.layout)
    LinearLayout layout;
    @BindView(R.id.mAppBarLayout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.ll_taber)
    LinearLayout ll_taber;
    @BindView(R.id.tv_operation)
    TextView tv_operation;
    @BindView(R.id.ll_category)
    LinearLayout ll_category;
    @BindView(R.id.gv_category)
    LXGridView gv_category;

    @BindView(R.id.tabers)
    XTabLayout tabers;
    @BindView(R.id.viewpager)
    XViewPager viewpager;

    @BindView(R.id.parent_view)
    LinearLayout parent_view;
    @BindView(R.id.iv_matching)
    ImageView iv_matching;//随机匹配

    @BindView(R.id.iv_dispatch)
    ImageView iv_dispatch;//派单

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.load_failed)
    ImageView load_failed;
    @BindView(R.id.tv_empty)
    TextView tv_empty;

    @BindView(R.id.layout_data)
    CoordinatorLayout layout_data;
    @BindView(R.id.tv_newbie_free)
    TextView tv_newbie_free;

    @BindView(R.id.iv_chat_effect)
    ImageView iv_chat_effect;//气泡
    @BindView(R.id.ll_chat_bottom)
    LinearLayout ll_chat_bottom;//本轮聊天室整个容器
    @BindView(R.id.ll_chat_room)
    LinearLayout ll_chat_room;//本轮聊天室

    @BindView(R.id.ll_order)
    LinearLayout ll_order;//下单容器

    /**
     * Grid adapter for the category list; created in initCategoryList() and given new data by
     * setHomeInfo().
     */
    private AdapterGridCategory adapter;
    /**
     * Category items from the home reply; it is cleared and refilled in place, so the adapter and
     * this field keep pointing at the same array.
     */
    private JSONArray list_data = new JSONArray();

    /**
     * Tab definitions in display order; rebuilt by initHomeUser() and matched against
     * homeFragments by key.
     */
    private List<Teber> list_games = new ArrayList<>();
    /**
     * Pages behind the tabs, kept in the same order as list_games; they are reused across rebuilds
     * when the game key at a position still matches.
     */
    List<FragmentHomeUser> homeFragments = new ArrayList<>();
    /**
     * Index of the selected tab; every use is range-checked against homeFragments because a
     * rebuild can shrink the list.
     */
    int mTebIndex = 0;
    /**
     * Sex filter passed to new pages and chosen in the filter popup: "male", "female" or "" for
     * all; after a user-info reply it is set to the opposite of the user's own sex.
     */
    String input_sex = "";
    /**
     * Match mode sent to the matching screens; a random-match click sets it to "play" and an
     * order-status reply with an order number overwrites it.
     */
    private String match_type = "";
    /**
     * Activity popup entries set from outside; showActivity() reads their "frequency" and "id".
     */
    private JSONArray list_activity;
    PopupWindow pop_screen;
    private LinearLayout ll_male, ll_female, ll_all;
    private ImageView iv_male_checked, iv_female_checked, iv_all_checked;
    OnGetUserInfoListener userInfoListener;
    String firstOrderPopup = "";
    int restSeconds;
    String loginDate = "";
    /**
     * System config, first from the cache and then from the system-info reply; its "hide_nearby"
     * decides whether the nearby tab exists.
     */
    private JSONObject object_system;
    /**
     * Room id from the current-chat-room reply; 0 means there is no room and the entry is hidden.
     */
    private int room_id;
    /**
     * Set by getHomeRandom(); true only when the reply should also join the room, as after a tap
     * on the chat-room entry.
     */
    private boolean is_go_room = false;

    /**
     * 标记是否展示过引导
     */
    private boolean is_had_show_guide = false;

    private View view;
    /**
     * Posts every message through UIHndler so a pending reply holds only a weak reference to this
     * fragment.
     */
    private Handler handler = new UIHndler(this);

    /**
     * Forwards messages to FragmentHome.handler() while the fragment can still be reached; once it
     * has been collected, messages are dropped without effect.
     */
    private static class UIHndler extends Handler {
        WeakReference<FragmentHome> homeRef;

        public UIHndler(FragmentHome homeRef) {
            this.homeRef = new WeakReference<>(homeRef);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            FragmentHome home = homeRef.get();
            if (home != null) {
                home.handler(message);
            }
        }
    }

    /**
     * Inflates and binds the layout, fills views from the cache, then posts message 2147 so the
     * user-info, moments-config, game-condition and appended-game requests start from the handler.
     * Registration is guarded because EventBus rejects a second registration of the same
     * subscriber.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, view);
        initView();
        Constants.IS_CENTRIFUGE_DOWN = false;
        handler.sendEmptyMessage(2147);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    /**
     * Delegates back handling to the selected tab's page; returns false when the index is out of
     * range, for example before any tab exists.
     */
    public boolean isOnBack() {
        if (mTebIndex >= 0 && mTebIndex < homeFragments.size()) {
            return homeFragments.get(mTebIndex).isOnBack();
        }
        return false;
    }

    /**
     * Sets the status-bar spacer height, loads the cached system config, builds the grid and pager
     * listener, sizes the two order images, starts the home and chat-room requests, and shows the
     * cached home data. The cached home data is shown right away, so tabs and grid appear before
     * the network replies.
     */
    private void initView() {

        ParamsUtils.get().layoutParams(statusbar, 1, StatusBarUtil.getStatusBarHeight(getContext()));

        //加载失败
        tv_empty.setText("加载竟然失败了，请下拉刷新~");
        LXUtils.setImageLocal(getContext(), R.mipmap.ic_status_empty_fail, load_failed);

        //System Data
        String data = LxStorageUtils.getSystemInfo(getContext(), "all", handler, 8);
        // The storage call gives "system_null" when nothing is stored; the parse and the refresh
        // request both happen only in the other case.
        if (!"system_null".equals(data)) {
            object_system = JSONObject.parseObject(data);
            LxRequest.getInstance().getSystemInfoRequest(getContext(), handler, 8);
        }
        initCategoryList();

        //init
        int width = LXApplication.getInstance().width - ViewUtils.dp2px(getContext(), 44);
        ParamsUtils.get().layoutParams(iv_dispatch, width * 196 / 332, width * 73 / 332);
        ParamsUtils.get().layoutParams(iv_matching, width * 136 / 332, width * 73 / 332);
        LXUtils.setImage(getContext(), R.drawable.ic_bg_bubbles_home, -1, iv_chat_effect);

        getHomeInfo();
        getHomeRandom(false);
        refreshLayout.setBackgroundColor(Color.WHITE);
        // A pull-to-refresh reloads the home data and the chat-room entry without joining the
        // room; the refresh indicator is closed by the home reply, message 2160 or the
        // "refresh_over" event.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            getHomeInfo();
            getHomeRandom(false);
        });

        JSONObject object = LxStorageUtils.getHomeInfo(getContext());
        setHomeInfo(object);

        // Keeps the app bar collapsed while the current page's list is not at its top
        // (canScrollVertically(-1) is true), and colors the tab bar by the collapse state.
        // isAdded() guards getContext(), which is null once the fragment is detached.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state != State.COLLAPSED) {
                    int index = viewpager.getCurrentItem();
                    if (index >= 0 && index < homeFragments.size() && homeFragments.get(index).canScrollVertically(-1)) {
                        mAppBarLayout.setExpanded(false);
                    }
                    if (isAdded()) {
                        ll_taber.setBackgroundColor(getContext().getResources().getColor(R.color.color_bg));
                    }
                } else {
                    //折叠状态
                    if (isAdded()) {
                        ll_taber.setBackgroundColor(getContext().getResources().getColor(R.color.color_white));
                    }
                }
            }
        });
    }

    /**
     * 新手引导
     */
    public void showNewGuide() {
        // The preference defaults to true and is set to false right after the guide is shown, so
        // the guide appears once per install even though the guide library is told to always show.
        if (SharedPreferencesUtil.getPrefBoolean(getContext(), "home_show_guide_3.0", true)) {
            showInitGuide();

            SharedPreferencesUtil.setPrefBoolean(getContext(), "home_show_guide_3.0", false);
        }
    }

    /**
     * Shows a one-page overlay that highlights the chat-room entry, with 100 ms fade-in and
     * fade-out animations. It needs the hosting activity for the overlay and the status bar.
     */
    private void showInitGuide() {
        if (getActivity() == null) {
            return;
        }

        if (getActivity() != null) {
            StatusBarUtil.transparencyBar(getActivity());//透明状态栏
        }

        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(100);
        animation.setFillAfter(true);

        Animation animation_new = new AlphaAnimation(1f, 0f);
        animation_new.setDuration(100);
        animation_new.setFillAfter(true);

        NewbieGuide.with(getActivity()).setLabel("guide").alwaysShow(true)
                .addGuidePage(GuidePage.newInstance()
                        .setEverywhereCancelable(true)
                        .setBackgroundColor(getActivity().getResources().getColor(R.color.color_black_70))
                        .addHighLight(ll_chat_bottom, HighLight.Shape.ROUND_RECTANGLE, 24, 0, new RelativeGuide(R.layout.new_guide_text_three_layout, 48, 48))

                        .setLayoutRes(R.layout.new_guide_three_layout, R.id.iv_next_three)
                        .setEnterAnimation(animation)
                        .setExitAnimation(animation_new)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, Controller controller) {
                            }
                        }))
                .setOnGuideChangedListener(new OnGuideChangedListener() {
                    @Override
                    public void onShowed(Controller controller) {

                    }

                    // When the guide is closed, any queued activity popups are shown and the
                    // status bar is made transparent again with light-mode icons.
                    @Override
                    public void onRemoved(Controller controller) {
                        showActivity();
                        if (getActivity() != null) {
                            StatusBarUtil.transparencyBar(getActivity());//透明状态栏
                            StatusBarUtil.StatusBarLightMode(getActivity());//更改状态栏图标颜色
                        }
                    }
                }).show();
    }

    /**
     * Wires the grid adapter's callbacks back to this fragment and tracks the selected tab in
     * mTebIndex.
     */
    private void initCategoryList() {
        adapter = new AdapterGridCategory(getContext(), list_data);
        gv_category.setAdapter(adapter);
        adapter.setInterfaceListener(this);

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int index) {

                // Selecting position 2 runs the tourist check; if it blocks, the pager snaps back
                // to the last tab and mTebIndex stays unchanged.
                if (index == 2 && TouristUtils.get().checkGoNext(getContext(), "", "")) {
                    viewpager.setCurrentItem(mTebIndex);
                    return;
                }
                mTebIndex = index;
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }

    /**
     * Rebuilds the tab list: "recommend" always comes first, and "nearby" is added when no system
     * config is loaded or its hide_nearby value equals "N". The old index is then clamped, so with
     * one tab left an index of 1 becomes 0.
     */
    private void initHomeUser() {

        list_games.clear();
        list_games.add(new Teber("recommend", "推荐"));
        if (object_system == null || JsonUtils.getJsonString(object_system, "hide_nearby").equals("N")) {
            list_games.add(new Teber("nearby", "附近"));
        }
        ll_taber.setVisibility(View.VISIBLE);

        setupViewPager(list_games);
        int index = mTebIndex >= list_games.size() ? list_games.size() - 1 : mTebIndex;
        viewpager.setCurrentItem(index);
    }

    /**
     * Brings homeFragments in line with list_en. When pages exist, a page whose game matches the
     * key at the same position gets its "game" and "sex" arguments refreshed, and a position past
     * the end gets a new page. remove() then drops pages whose key is no longer listed. Example:
     * pages [recommend, nearby] with new tabs [recommend] keep the first page, and the second is
     * removed.
     */
    private void setupViewPager(List<Teber> list_en) {
        if (homeFragments.size() > 0) {
            for (int i = 0; i < list_en.size(); i++) {
                if (homeFragments.size() > i) {
                    if (homeFragments.get(i).getGame().equals(((Teber) list_en.get(i)).key)) {
                        Bundle bundle = homeFragments.get(i).getArguments();
                        bundle.putString("game", ((Teber) list_en.get(i)).key);
                        bundle.putString("sex", input_sex);
                    }
                } else {
                    homeFragments.add(FragmentHomeUser.newInstance(((Teber) list_en.get(i)).key, input_sex));
                }
            }
        } else {
            for (int i = 0; i < list_en.size(); i++) {
                homeFragments.add(FragmentHomeUser.newInstance(((Teber) list_en.get(i)).key, input_sex));
            }
        }

        remove(homeFragments, list_en);

        // A new adapter is set on every rebuild, and the tab layout is re-linked so tab titles
        // follow list_en; this step is skipped when the fragment is not attached, because child
        // fragments need a live FragmentManager.
        if (getActivity() != null && isAdded()) {
            viewpager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), homeFragments, list_en));
            viewpager.setOffscreenPageLimit(2);
            tabers.setupWithViewPager(viewpager);
        }
        int index = mTebIndex >= homeFragments.size() ? homeFragments.size() - 1 : mTebIndex;
        viewpager.setCurrentItem(index);
    }

    /**
     * 删除不在列表中的Fragment
     */
    private void remove(List<FragmentHomeUser> arrFragments, List<Teber> arrs) {
        Iterator<FragmentHomeUser> ite = arrFragments.iterator();
        while (ite.hasNext()) {
            FragmentHomeUser u = ite.next();
            //不在列表中则移除
            if (!isInArray(arrs, u.getArguments().getString("game"))) {
                ite.remove();
            }
        }
    }

    /**
     * Linear search comparing each Teber key with the given key; a null key matches nothing.
     */
    private boolean isInArray(List<Teber> arr, String key) {
        for (int i = 0; i < arr.size(); i++) {
            if (arr.get(i).key.equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * One tab: key identifies the page's game and is passed to FragmentHomeUser, and title is the
     * text shown in the tab strip.
     */
    public static class Teber {

        public String key;
        public String title;

        public Teber(String key, String title) {
            this.key = key;
            this.title = title;
        }
    }

    //-----------------------------------用作展示弹窗数据来源-----------------------------------------
    public void setActivityPopData(JSONArray array) {
        list_activity = array;
    }

    /**
     * 显示活动图
     */
    final void showActivity() {
        if (list_activity == null || list_activity.size() == 0) {
            return;
        }

        for (int i = 0; i < list_activity.size(); i++) {
            JSONObject object = JsonUtils.getJsonObject(list_activity, i);
            String frequency = JsonUtils.getJsonString(object, "frequency");
            if ("daily".equals(frequency)) {
                if (DateUtil.isTodayFirst(getContext(), "" + JsonUtils.getJsonInteger(object, "id"))) {
                    DialogNormalActivity dialog = new DialogNormalActivity(getContext(), object);
                    dialog.show();
                }
            } else if ("always".equals(frequency)) {
                DialogNormalActivity dialog = new DialogNormalActivity(getContext(), object);
                dialog.show();
            }
        }
    }

    /**
     * Returns the index of the first page whose game equals equalName, or -1 when there is none;
     * the pager adapter uses it to relocate pages after a rebuild.
     */
    public int getFragmentPosition(List<FragmentHomeUser> array, String equalName) {
        for (int i = 0; i < array.size(); i++) {
            if (equalName.equals(array.get(i).getGame())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Runs on the main thread because every branch touches views. Types not listed are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent object) {
        if (object.getType().equals("refresh_over")) {
            emptyView.setVisibility(View.GONE);
            refreshLayout.finishLoadmore(1);
            refreshLayout.finishRefresh(1);
        } else if (object.getType().equals("toast")) {
            ToastUtils.toastShort(object.getObject().toString());
        } else if (object.getType().equals("canScrollDownList")) {
            String key = (String) object.getObject();
            int index = viewpager.getCurrentItem();
            if (index >= 0 && index < homeFragments.size() && key.equals(homeFragments.get(index).getGame())) {
                mAppBarLayout.setExpanded(false);
            }
        } else if (object.getType().equals("event_bus_login_refresh")) {
            //重新登陆后刷新操作
            Logs.tag("重新登陆后刷新操作 = " + object.getType());
            loginRefresh(object.getType());
        } else if (object.getType().equals("home_roll_to_top")) {
            //首页置顶
            mAppBarLayout.setExpanded(true);
        }
    }

    /**
     * 登陆刷新
     */
    public void loginRefresh(String type) {
        LxRequest.getInstance().getUserInfoRequest(getContext(), handler, 7, false);
    }

    //--------------------------------------生命周期相关---------------------------------------------
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onStart() {
        // A non-zero room id stored under "is_show_chatroom" opens the chat-room guide dialog
        // once; the value is reset to 0 first so it is not shown again on the next start.
        super.onStart();
        int room_id = SharedPreferencesUtil.getPrefInt(getContext(), "is_show_chatroom", 0);
        if (room_id != 0) {
            //清除room_id
            SharedPreferencesUtil.setPrefInt(getContext(), "is_show_chatroom", 0);
            openActivityWithSerializableAnim(DialogGuideChatroom.class, "room_id", room_id, android.R.anim.fade_in);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page timing; onPause ends the same page name, so the two calls must stay paired.
        MobclickAgent.onPageStart("page_shouye");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_shouye");
    }

    /**
     * Drops the listener, clears queued messages and unregisters from EventBus. handler is null
     * afterwards, so any method here that posts to it must not run after this point.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        userInfoListener = null;
        handler.removeCallbacksAndMessages(null);
        handler = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every branch first drops fast repeated taps; matching, sign-in and dispatch also stop when
     * the tourist check returns true.
     */
    @OnClick({R.id.emptyView, R.id.iv_matching, R.id.ll_search,
            R.id.iv_sign_in, R.id.iv_room_center, R.id.iv_dispatch,
            R.id.iv_ranking, R.id.ll_chat_bottom, R.id.tv_operation})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.emptyView://加载失败重试
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (refreshLayout != null) {
                    refreshLayout.autoRefresh();
                }
                break;
            case R.id.iv_ranking://魅力榜单 iv_ranking
                if (ClickUtils.isFastClick()) {
                    return;
                }
                openActivityWithTwoExtras(RoomRankingActivity.class, "type", "home_room", "key", "charm");
                break;
            case R.id.iv_matching://随机匹配 iv_matching
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (TouristUtils.get().checkGoNext(getContext(), "", "")) {
                    return;
                }
                match_type = "play";
                // With a match already marked as deleted, this goes straight to the matching
                // screen with the stored type and order; otherwise the server is asked for the
                // current match order, and the reply decides the screen.
                if (MatchUtils.get().isDelete) {
                    toMatchDel();
                } else {
                    checkOrderStatus();
                }
                break;
            case R.id.ll_search://搜索 ll_search
                if (ClickUtils.isFastClick()) {
                    return;
                }
                openActivity(HomeSearchActivity.class);
                break;
            case R.id.iv_sign_in://签到
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (TouristUtils.get().checkGoNext(getContext(), "", "")) {
                    return;
                }
                LXUtils.goH5(getContext(), "签到送礼", WebUrl.H5_ACT_SIGN_NEW_INDEX, -2);
                break;
            case R.id.iv_room_center://房间管家 iv_room_center
                if (ClickUtils.isFastClick()) {
                    return;
                }
                openActivity(RoomCenterActivity.class);
                break;
            case R.id.iv_dispatch://派单
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (TouristUtils.get().checkGoNext(getContext(), "", "")) {
                    return;
                }
                getDispatchRandom();
                break;
            case R.id.ll_chat_bottom://本轮聊天
                if (ClickUtils.isFastClick()) {
                    return;
                }
                getHomeRandom(true);
                break;
            case R.id.tv_operation:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // The operation label decides the action: "筛选" opens the sex filter popup, and any
                // other text is passed on to the current page with an empty argument.
                if (mTebIndex >= 0 && mTebIndex < homeFragments.size()) {
                    String page_name = tv_operation.getText().toString().trim();
                    if ("筛选".equals(page_name)) {
                        showScreen();
                    } else {
                        homeFragments.get(mTebIndex).doOperation("");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the filter popup once and reuses it. Each option sets input_sex, updates the check
     * marks, applies the filter to the current page and closes the popup. Before showing, the
     * marks are synced to the current page's own sex filter, and the popup is placed just below
     * the operation label using its screen position.
     */
    private void showScreen() {
        if (pop_screen == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup view = (ViewGroup) inflater.inflate(R.layout.layout_screen_tips, null, true);
            pop_screen = new PopupWindow(view, ViewUtils.dp2px(getContext(), 112), ViewUtils.dp2px(getContext(), 116), true);
            pop_screen.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pop_screen.setOutsideTouchable(true);
            pop_screen.setAnimationStyle(R.style.PopupWindowAnimStyle);
            pop_screen.setFocusable(true);
            pop_screen.setTouchable(true);

            ll_male = view.findViewById(R.id.ll_male);
            iv_male_checked = view.findViewById(R.id.iv_male_checked);
            ll_female = view.findViewById(R.id.ll_female);
            iv_female_checked = view.findViewById(R.id.iv_female_checked);
            ll_all = view.findViewById(R.id.ll_all);
            iv_all_checked = view.findViewById(R.id.iv_all_checked);

            ll_male.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input_sex = "male";
                    setScreenChecked(input_sex);
                    if (mTebIndex >= 0 && mTebIndex < homeFragments.size()) {
                        homeFragments.get(mTebIndex).doOperation(input_sex);
                    }
                    pop_screen.dismiss();
                }
            });
            ll_female.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input_sex = "female";
                    setScreenChecked(input_sex);
                    if (mTebIndex >= 0 && mTebIndex < homeFragments.size()) {
                        homeFragments.get(mTebIndex).doOperation(input_sex);
                    }
                    pop_screen.dismiss();
                }
            });
            ll_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input_sex = "";
                    setScreenChecked(input_sex);
                    if (mTebIndex >= 0 && mTebIndex < homeFragments.size()) {
                        homeFragments.get(mTebIndex).doOperation(input_sex);
                    }
                    pop_screen.dismiss();
                }
            });
        }
        if (!pop_screen.isShowing()) {
            if (mTebIndex >= 0 && mTebIndex < homeFragments.size()) {
                input_sex = homeFragments.get(mTebIndex).getSex();
                setScreenChecked(input_sex);
            }

            int[] location = new int[2];
            tv_operation.getLocationOnScreen(location);
            pop_screen.showAtLocation(tv_operation, Gravity.NO_GRAVITY, location[0], location[1] + tv_operation.getHeight());
        }
    }

    /**
     * Shows exactly one check mark; any value other than "male" or "female", including "" and
     * null, selects "all". It needs showScreen() to have found the views first.
     */
    public void setScreenChecked(String value) {
        if ("male".equals(value)) {
            iv_male_checked.setVisibility(View.VISIBLE);
            iv_female_checked.setVisibility(View.INVISIBLE);
            iv_all_checked.setVisibility(View.INVISIBLE);
        } else if ("female".equals(value)) {
            iv_male_checked.setVisibility(View.INVISIBLE);
            iv_female_checked.setVisibility(View.VISIBLE);
            iv_all_checked.setVisibility(View.INVISIBLE);
        } else {
            iv_male_checked.setVisibility(View.INVISIBLE);
            iv_female_checked.setVisibility(View.INVISIBLE);
            iv_all_checked.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callback for the host to get the user data from each successful user-info reply.
     */
    public interface OnGetUserInfoListener {
        void onUserInfo(JSONObject object);
    }

    public void setOnGetUserInfoListener(OnGetUserInfoListener listener) {
        userInfoListener = listener;
    }

    /**
     * Pager adapter over the shared page and title lists. Titles past the end of the tab list
     * return an empty string.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        private List<FragmentHomeUser> fragments;
        private List<Teber> lists;

        /**
         * Keeps references, not copies, so later changes by setupViewPager() and remove() are
         * visible to the adapter.
         */
        public MyPagerAdapter(FragmentManager fm, List<FragmentHomeUser> fragments, List<Teber> list) {
            super(fm);
            this.fragments = fragments;
            this.lists = list;
            notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position < lists.size()) {
                return lists.get(position).title;
            } else {
                return "";
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Uses the page object's hashCode as its id, so FragmentPagerAdapter tags a replacement
         * page for the same position differently and does not reattach the old instance.
         */
        @Override
        public long getItemId(int position) {
            return fragments.get(position).hashCode();
        }

        /**
         * Returns the page's current index when its game is still in the list, otherwise
         * POSITION_NONE so the pager removes it after notifyDataSetChanged().
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            FragmentHomeUser user = (FragmentHomeUser) object;
            int index = getFragmentPosition(fragments, user.getGame());
            if (index != -1) {
                return index;
            }
            return PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * Grid item taps and jump taps both go to the same banner routing, with fast taps ignored.
     */
    @Override
    public void onDetails(JSONObject object) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        LXUtils.jumpBanner(getActivity(), object, null);
    }

    @Override
    public void onJump(JSONObject object) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        LXUtils.jumpBanner(getActivity(), object, null);
    }

    //-------------------------------请求相关------------------------------------------------
    public void getHomeInfo() {
        org.json.JSONObject obj = new org.json.JSONObject();
        LxRequest.getInstance().request(getContext(), WebUrl.ORDER_GAME_HOME, obj, handler, 1, false, "");
    }

    public void getAppendInfo() {
        org.json.JSONObject obj = new org.json.JSONObject();
        LxRequest.getInstance().request(getContext(), WebUrl.ORDER_GAME_APPEND, obj, handler, 2, false, "");
    }

    /**
     * Records whether the reply should join the room before sending the request; the chat-room
     * reply reads this flag.
     */
    public void getHomeRandom(boolean is_go_room) {
        this.is_go_room = is_go_room;
        org.json.JSONObject obj = new org.json.JSONObject();
        LxRequest.getInstance().request(getContext(), WebUrl.CHAT_ROOM_HOME_RANDOM, obj, handler, 3, false, "");
    }

    public void getDispatchRandom() {
        org.json.JSONObject obj = new org.json.JSONObject();
        LxRequest.getInstance().request(getContext(), WebUrl.CHAT_ROOM_RANDOM_DISPATCH, obj, handler, 6, false, "");
    }

    /**
     * The only request here with the boolean argument true; its reply stores the match game
     * config.
     */
    public void getGameInfo() {
        org.json.JSONObject obj = new org.json.JSONObject();
        LxRequest.getInstance().request(getContext(), WebUrl.ORDER_GAME_CONDITION, obj, handler, 4, true, "");
    }

    /**
     * Hides the match float, rechecks the floating view, then resumes matching with the type and
     * order number held by MatchUtils.
     */
    private void toMatchDel() {
        MatchUtils.get().hide();
        FloatUtils.get().checkShow();

        openActivityWithTwoExtras(SmartMatchingActivity.class, "type", MatchUtils.get().input_type, "order_no", MatchUtils.get().input_order_no);
    }

    public void checkOrderStatus() {
        org.json.JSONObject obj = new org.json.JSONObject();
        LxRequest.getInstance().request(getContext(), WebUrl.USER_MATCH_ORDER, obj, handler, 5, false, "");
    }

    /**
     * Handles both the start-up message and request replies. A reply is a fastjson object with
     * "status", where 0 means success, plus "data" or "message".
     */
    private void handler(Message msg) {
        switch (msg.what) {
            // Start-up step posted from onCreateView: user info, moments config, game conditions
            // and appended games are requested together.
            case 2147://初始化数据
                LxRequest.getInstance().getUserInfoRequest(getContext(), handler, 7, false);
                LxRequest.getInstance().getMomentsSystemInfoRequest(getContext(), handler, 9);
                getGameInfo();
                getAppendInfo();
                break;
            // Home data reply: on success the view is refreshed and the cache rewritten; on
            // failure the message is shown and the empty view replaces the content. In both cases
            // the refresh indicator stops and the guide gets its first chance to show.
            case 2114: // 首页
                JSONObject object_1 = (JSONObject) msg.obj;
                if (object_1.getInteger("status") == 0) {
                    JSONObject obj_1 = JsonUtils.getJsonObject(object_1, "data");
                    setHomeInfo(obj_1);
                    LxStorageUtils.saveHomeInfo(getContext(), obj_1);
                } else {
                    ToastUtils.toastShort(JsonUtils.getJsonString(object_1, "message"));
                    emptyView.setVisibility(View.VISIBLE);
                    layout_data.setVisibility(View.GONE);
                }
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);

                if (!is_had_show_guide) {
                    is_had_show_guide = true;
                    showNewGuide();
                }
                break;
            case 2128: {//动态系统配置
                JSONObject object_2 = (JSONObject) msg.obj;
                if (object_2.getInteger("status") == 0) {
                    JSONObject obj = JsonUtils.getJsonObject(object_2, "data");
                    LxStorageUtils.saveSystemInfoMoments(getContext(), obj);
                }
                break;
            }
            case 2115: // 附加游戏
                JSONObject object_3 = (JSONObject) msg.obj;
                if (object_3.getInteger("status") == 0) {
                    JSONArray array = JsonUtils.getJsonArray(object_3, "data");
                    LxStorageUtils.saveGameAppend(getContext(), array);
                } else {
                    ToastUtils.toastShort(object_3.getString("message"));
                }
                break;

            // Current chat-room reply: room_id 0 or a failed status hides the entry and its
            // bubble; a real room shows them and joins it only when is_go_room was set by a tap.
            case 2116: {//本轮聊天室
                JSONObject object_4 = (JSONObject) msg.obj;
                if (object_4.getInteger("status") == 0) {
                    JSONObject obj = JsonUtils.getJsonObject(object_4, "data");
                    room_id = JsonUtils.getJsonInteger(obj, "room_id");
                    if (room_id == 0) {
                        ll_chat_room.setVisibility(View.GONE);
                        iv_chat_effect.setVisibility(View.GONE);
                    } else {
                        ll_chat_room.setVisibility(View.VISIBLE);
                        iv_chat_effect.setVisibility(View.VISIBLE);

                        if (is_go_room) {
                            JoinRoomUtils.get().toJoinRoom(getContext(), "normal", "home_room", "" + room_id, new JSONObject(), null);
                        }
                    }
                } else {
                    ll_chat_room.setVisibility(View.GONE);
                    iv_chat_effect.setVisibility(View.GONE);
                }
                break;
            }

            case 2117: {//确定游戏
                JSONObject object_5 = (JSONObject) msg.obj;
                if (object_5.getInteger("status") == 0) {
                    JSONObject obj = JsonUtils.getJsonObject(object_5, "data");
                    LxStorageUtils.saveMatchGame(getContext(), obj);
                } else {
                    ToastUtils.toastShort(object_5.getString("message"));
                }
                break;
            }
            // Match-order reply. With an order number, the server's pool is mapped to a mode
            // ("new-user-order" to newbie; "hunter-play" or "play" to play; anything else to
            // score) and matching resumes. Without one, pool "newbie" opens the newbie match
            // screen and any other pool opens the play match screen with the current match_type.
            case 2118: {//匹配订单状态
                JSONObject object_6 = (JSONObject) msg.obj;
                if (object_6.getInteger("status") == 0) {
                    JSONObject obj = JsonUtils.getJsonObject(object_6, "data");
                    String pool = JsonUtils.getJsonString(obj, "match_type");
                    String order_no = JsonUtils.getJsonString(obj, "order_no");
                    if (StringUtil.isNotNull(order_no)) {
                        //进入匹配页面 暂时隐藏
                        MatchUtils.get().hide();
                        FloatUtils.get().checkShow();

                        if ("new-user-order".equals(pool)) {
                            match_type = "newbie";
                        } else if ("hunter-play".equals(pool) || "play".equals(pool)) {
                            match_type = "play";
                        } else {
                            match_type = "score";
                        }

                        openActivityWithTwoExtras(SmartMatchingActivity.class, "type", match_type, "order_no", order_no);
                    } else {
                        FloatUtils.get().checkShow();

                        if ("newbie".equals(pool)) {//newbie
                            openActivity(MatchNewbieActivity.class);
                        } else {//play  hunter-play score
                            openActivityWithExtra(MatchPlayActivity.class, "type", match_type);
                        }
                    }
                } else {
                    ToastUtils.toastShort(object_6.getString("message"));
                }
                break;
            }
            // Dispatch-room reply: room_id 0 shows a closed notice and returns without joining;
            // otherwise it joins that room.
            case 2119://随机派单房间
                JSONObject object_7 = (JSONObject) msg.obj;
                if (object_7.getInteger("status") == 0) {
                    JSONObject object = JsonUtils.getJsonObject(object_7, "data");
                    int room_id = JsonUtils.getJsonInteger(object, "room_id");
                    if (room_id == 0) {
                        ToastUtils.toastShort("已打烊");
                        return;
                    }
                    JoinRoomUtils.get().toJoinRoom(getContext(), "normal", "" + room_id, new JSONObject(), null);
                } else {
                    ToastUtils.toastShort(JsonUtils.getJsonString(object_7, "message"));
                }
                break;

            // User-info reply: stores the data, notifies the listener, keeps new-user order fields
            // and the login time, and reports activity. It sets the default filter to the opposite
            // sex and posts it, registers the IM identity with a role label (the first label when
            // the "model" array is non-empty, the second otherwise), opens the long connection,
            // and posts the match info for checking.
            case 2120://获取用户信息
                JSONObject object_10 = (JSONObject) msg.obj;
                if (object_10.getInteger("status") == 0) {
                    JSONObject data = JsonUtils.getJsonObject(object_10, "data");
                    //保存用户个人信息到本地文件
                    LxStorageUtils.saveUserInfo(getContext(), data, true);

                    if (userInfoListener != null) {
                        userInfoListener.onUserInfo(data);
                    }

                    int account_id = JsonUtils.getJsonInteger(data, "account_id");
                    String sex = JsonUtils.getJsonString(data, "sex");
                    JSONObject order = JsonUtils.getJsonObject(data, "new_user_order");
                    firstOrderPopup = JsonUtils.getJsonString(order, "first_order_popup");
                    restSeconds = JsonUtils.getJsonInteger(order, "rest_seconds");

                    loginDate = DateUtil.getDate("yyyy-MM-dd HH:mm:ss");
                    LxRequest.getInstance().activeRequest(getContext(), "" + account_id);

                    if ("female".equals(sex)) {
                        input_sex = "male";
                    } else if ("male".equals(sex)) {
                        input_sex = "female";
                    } else {
                        input_sex = "";
                    }
                    EventBus.getDefault().post(new IEvent("event_home_set_sex", input_sex));
                    String accid = IMUtils.get().getImAccid(JsonUtils.getJsonString(data, "netease_accid"));
                    LXUtils.setUserInfo(accid
                            , JsonUtils.getJsonString(data, "nickname")
                            , "" + JsonUtils.getJsonInteger(data, "account_id")
                            , JsonUtils.getJsonString(data, "sex")
                            , (JsonUtils.getJsonArray(data, "model").size() > 0) ? "陪玩" : "老板");
                    //开启长连接
                    if (LXUtils.isAndroidSimulator(getContext())) {
                        Logs.socket("模拟器");
                        CentrifugeUtilsV1.getInstance().connectCentrifuge(getContext(), "");
                    } else {
                        Logs.socket("真机");
                        CentrifugeUtilsV2.getInstance().connectCentrifuge(getContext());
                    }

                    JSONObject match = JsonUtils.getJsonObject(data, "match_info");
                    EventBus.getDefault().post(new IEvent("event_match_check", match));
                } else {
                    ToastUtils.toastShort(object_10.getString("message"));
                }
                break;

            // System-config reply: updates object_system, which the next tab rebuild reads for
            // hide_nearby, and caches it.
            case 2121: {//获取系统配置
                JSONObject system_2 = (JSONObject) msg.obj;
                if (system_2.getInteger("status") == 0) {
                    JSONObject obj = JsonUtils.getJsonObject(system_2, "data");
                    object_system = obj;
                    LxStorageUtils.saveSystemInfo(getContext(), obj);
                }
                break;
            }
            // Stops pull-to-refresh and load-more without changing any data.
            case 2160:
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
                break;
            default:
                break;
        }
    }

    /**
     * Fills the grid from the "category" array, switches from the empty view to the content, and
     * rebuilds the tabs. A null object changes nothing. The guide is tried here too, so it can
     * appear from cached data before the home reply arrives; is_had_show_guide keeps it to one
     * attempt per fragment instance.
     */
    private void setHomeInfo(JSONObject object) {
        if (object == null) {
            return;
        }

        JSONArray array_1 = JsonUtils.getJsonArray(object, "category");
        emptyView.setVisibility(View.GONE);
        layout_data.setVisibility(View.VISIBLE);

        list_data.clear();
        list_data.addAll(array_1);
        adapter.setData(list_data);

        if (list_data != null && list_data.size() != 0 && !is_had_show_guide) {
            is_had_show_guide = true;
            showNewGuide();
        }

        // The grid row is hidden when there are no categories, but the tabs are still rebuilt
        // below.
        ll_category.setVisibility(list_data.size() == 0 ? View.GONE : View.VISIBLE);

        //显示下面的TaberView
        initHomeUser();
    }

    /**
     * Hides the base fragment's left button, since this home page has no back button.
     */
    @Override
    protected void initLeftButton(ImageButton ib_left) {
        super.initLeftButton(ib_left);
        ib_left.setVisibility(View.GONE);
    }

}
