/*
 * Shows one tab of a moments feed, chosen by the group_id argument: -3 is the followed feed with a
 * topic strip and a recommended-user grid, -2 and -1 are the recommend and square feeds, and other
 * ids are category feeds with an ad carousel header. Each request goes through LxRequest with the
 * shared handler, and each reply comes back as a Message on UIHndler, which forwards it to
 * handler(Message). That method switches on msg.what and updates list_data, list_fr or
 * list_adtopic before pushing them to their adapters. Click callbacks store post_id, account_id or
 * skill in fields before sending a request, and the reply reads those fields to find the row it
 * changes. EventBus events from other screens also patch list_data in place. onCreateView must run
 * first, because every request and reply path touches views bound there.
 */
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
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterAdtopic;
import net.welvetec.mixin.adapter.AdapterPostsRecycler;
import net.welvetec.mixin.adapter.AdapterTopic;
import net.welvetec.mixin.adapter.FRGridAdapter;
import net.welvetec.mixin.base.BaseFragment;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.bean.InfoFRUser;
import net.welvetec.mixin.bean.InfoForbidden;
import net.welvetec.mixin.bean.InfoPagination;
import net.welvetec.mixin.bean.InfoPostsList;
import net.welvetec.mixin.bean.InfoSkill;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.main.FragmentMoments;
import net.welvetec.mixin.ui.moments.MomentsImgPreviewActivity;
import net.welvetec.mixin.ui.moments.MomentsPostDetailActivity;
import net.welvetec.mixin.ui.moments.MomentsPublishActivity;
import net.welvetec.mixin.ui.moments.MomentsTopicDetailActivity;
import net.welvetec.mixin.ui.my.info.InfoActivity;
import net.welvetec.mixin.ui.order.order_normal.OrderAgainActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.RecyclerItemClickListener;
import net.welvetec.mixin.utils.ShareUtils;
import net.welvetec.mixin.utils.SharedPreferencesUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.TouristUtils;
import net.welvetec.mixin.utils.VideoUtils;
import net.welvetec.mixin.widget.LXGridView;
import net.welvetec.mixin.widget.XCRecyclerView;
import net.welvetec.mixin.widget.XLinearLayoutManager;
import net.welvetec.mixin.widget.ninegrid.OnItemPictureClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * 二级页，分类列表
 */

public class FragmentGroup extends BaseFragment implements AdapterAdtopic.OnInterfaceListener, AdapterPostsRecycler.OnInterfaceListener, FRGridAdapter.OnInterfaceListener {

    /**
     * Root of the inflated layout; initListView looks up the follow-tab children on it, so it must
     * be set before initListView runs.
     */
    private View view;
    /**
     * Kept from onCreateView for inflating the category header; initListView falls back to
     * LayoutInflater.from(getContext()) when it is null.
     */
    private LayoutInflater inflater;

    @BindView(R.id.recyclerView)
    XCRecyclerView recyclerView;
    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.load_failed)
    ImageView load_failed;
    @BindView(R.id.tv_empty)
    TextView tv_empty;
    @BindView(R.id.iv_loading)
    ImageView iv_loading;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.iv_publish)
    ImageView iv_publish;
    AdapterPostsRecycler adapter;
    /**
     * Read from the arguments in onCreateView; -3, -2 and -1 pick the follow, recommend and square
     * feeds, and any other value, including the default 0, is treated as a category id.
     */
    int group_id;

    /**
     * Created only for group_id > 0; initPostsList adds it to the list only when it is non-null,
     * so other tabs have no header.
     */
    View headerView;
    //轮播图
    RecyclerView adTopicRecycler;
    private AdapterAdtopic adapter_adtopic;
    /**
     * The same JSONArray instance is handed to AdapterAdtopic and refilled in place when an ad
     * reply succeeds.
     */
    private JSONArray list_adtopic = new JSONArray();

    /**
     * Replaced on every successful posts reply and read by getForbidden when the publish button is
     * tapped; while it is empty, publishing is allowed.
     */
    List<InfoForbidden> list_forbidden = new ArrayList<>();
    /**
     * The single list the posts adapter renders: refresh clears it, posts replies append to it,
     * and events and like, follow and share replies edit its rows in place.
     */
    ArrayList<InfoPostsList> list_data = new ArrayList<>();
    /**
     * Next page number to request; see getPostsListRequest for why it runs one ahead of the page
     * in flight.
     */
    int page = 1;
    /**
     * Topics taken from FragmentMoments; replaced on each "topics" event while this is the follow
     * tab.
     */
    JSONArray lists = new JSONArray();

    //关注
    RecyclerView topicRecycler;
    private AdapterTopic adapter_topic;
    ScrollView scrollView;
    LXGridView recommendGrid;
    FRGridAdapter adapter_fr;
    /**
     * Recommended users for the follow tab; a successful recommend reply rebuilds it and follow
     * replies edit its entries.
     */
    ArrayList<InfoFRUser> list_fr = new ArrayList<>();


    /**
     * Starts true and is set false by the first refresh; nothing in this class reads it.
     */
    public boolean onCreate = true;
    /**
     * Last back-to-top state this fragment posted; checkBackTop re-posts it and isOnBack returns
     * it.
     */
    boolean isBackTop = false;
    /**
     * Account last acted on through onFRConcern or onSkill. The follow reply uses it to find rows,
     * and the order-check reply sends it as hunter_id.
     */
    private int account_id;
    /**
     * Post last tapped for like or share. The like and share replies match rows against this
     * field, so a second tap before a reply arrives moves the update to the newer post.
     */
    int post_id;
    /**
     * Set by onSkill; read both when the order check is sent and when its reply opens the order
     * screen.
     */
    private InfoSkill skill;
    /**
     * Minimum gap, in seconds, between two posts. It comes from cached system info or from a
     * system info reply and stays 0 until one of them supplies a value.
     */
    private int establish_interval;

    /**
     * Every request is given this handler, so every reply arrives on it; refresh and loadmore also
     * post their runnables here, and onDestroy clears its queue.
     */
    private Handler handler = new UIHndler(this);
    /**
     * Static with a weak reference, so queued replies do not keep the fragment alive; a message is
     * dropped when the fragment has already been collected.
     */
    private static class UIHndler extends Handler {
        WeakReference<FragmentGroup> groupRef;

        public UIHndler(FragmentGroup activity) {
            groupRef = new WeakReference<FragmentGroup>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FragmentGroup ui = groupRef.get();
            if (ui != null) {
                ui.handler(msg);
            }
        }
    }


    /**
     * 获取该View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        // Arguments are expected to have been set by newInstance; a missing key yields 0, which
        // takes the category paths.
        group_id = getArguments().getInt("group_id", 0);
        // The follow tab needs its own layout because only that one holds rv_topic, scrollView and
        // gv_recommend, which initListView looks up.
        if (group_id == -3) {
            view = inflater.inflate(R.layout.fragment_follow, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_group, container, false);
        }
        // Binding must come before initView and initListView, because both use bound views such as
        // iv_loading and recyclerView.
        ButterKnife.bind(this, view);

        initView();
        initListView();
        // The check stops a second registration if the view is rebuilt on the same instance;
        // unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    /**
     * Creates the fragment with group_id in its arguments, which onCreateView requires.
     */
    public static FragmentGroup newInstance(int group_id) {
        FragmentGroup fragment = new FragmentGroup();
        Bundle bundle = new Bundle();
        bundle.putInt("group_id", group_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    public int getGroup_id() {
        return group_id;
    }

    /**
     * Re-broadcasts the stored back-to-top flag without waiting for a scroll; it posts nothing
     * until the views have been bound.
     */
    public void checkBackTop() {
        if (recyclerView != null) {
            EventBus.getDefault().post(new IEvent("moments_back_to_top", isBackTop));
        }
    }

    private void initView() {
        //话题列表
        lists = FragmentMoments.getTopics();

        // The loading animation shows only while no posts are held; the first successful posts
        // reply hides it.
        if (list_data.size() == 0) {
            LXUtils.setImage(getContext(), R.drawable.ic_moments_loading, R.drawable.ic_null, iv_loading);
        }
        //获取系统消息（发布间隔）
        String data = LxStorageUtils.getSystemInfoMoments(getContext(), "establish_interval", handler, 8);
        // The marker "system_null_moments" or an empty value leaves establish_interval unchanged;
        // otherwise the value is parsed with 0 as its default.
        if (!"system_null_moments".equals(data) && StringUtil.isNotNull(data)) {
            establish_interval = LXUtils.getInteger(data, 0);
        }
    }

    /**
     * The follow tab wires its topic strip and recommend grid; categories (id > 0) build the ad
     * header. All tabs then set up the posts list, which needs headerView to exist already.
     */
    private void initListView() {
        if (group_id == -3) {
            //关注
            topicRecycler = view.findViewById(R.id.rv_topic);
            scrollView = view.findViewById(R.id.scrollView);
            recommendGrid = view.findViewById(R.id.gv_recommend);
            initFflTopic();
            initFRList();
        } else if (group_id > 0) {
            //分类
            if (inflater == null) {
                inflater = LayoutInflater.from(getContext());
            }
            // Inflated with no parent; the header reaches the list only through addHeaderView in
            // initPostsList.
            headerView = inflater.inflate(R.layout.include_head_recycler, null);
            adTopicRecycler = headerView.findViewById(R.id.rv_header);
            initAdTopic();
        }
        initPostsList();
    }

    /**
     * 关注（话题）
     */
    private void initFflTopic() {
        // An empty topic list hides the strip; the "topics" event branch repeats this rule when
        // topics change.
        if (lists.size() == 0) {
            topicRecycler.setVisibility(View.GONE);
        } else {
            topicRecycler.setVisibility(View.VISIBLE);
        }
        adapter_topic = new AdapterTopic(getContext(), lists);
        topicRecycler.setAdapter(adapter_topic);
        XLinearLayoutManager layoutManager = new XLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        topicRecycler.setLayoutManager(layoutManager);
        // Clicks are detected by touch listener, not by the adapter. The position check guards
        // against a tap landing after lists was replaced with a shorter array.
        topicRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                //快速点击
                if (ClickUtils.isFastClick()) {
                    return;
                }
                topicRecycler.smoothScrollToPosition(position);
                if (position < lists.size()) {
                    JSONObject js = JsonUtils.getJsonObject(lists, position);
                    int id = JsonUtils.getJsonInteger(js, "id");
                    // The topic id is passed as a string extra, built by concatenating it onto an
                    // empty string.
                    openActivityWithExtra(MomentsTopicDetailActivity.class, "topic_id", "" + id);
                }
            }
        }));
    }

    /**
     * 关注（推荐）
     */
    private void initFRList() {
        //推荐人
        adapter_fr = new FRGridAdapter(getContext(), list_fr);
        recommendGrid.setAdapter(adapter_fr);
        adapter_fr.setInterfaceListener(this);
        // Loads recommended users without a loading indicator; the reply is handled by the 2119
        // case.
        getFRRequest(false);
    }

    /**
     * 轮播图
     */
    private void initAdTopic() {
        adapter_adtopic = new AdapterAdtopic(getContext(), list_adtopic);
        adapter_adtopic.setInterfaceListener(this);
        adTopicRecycler.setAdapter(adapter_adtopic);
        XLinearLayoutManager manager = new XLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        adTopicRecycler.setLayoutManager(manager);
    }

    /**
     * 动态列表
     */
    private void initPostsList() {
        // getType picks the adapter's list style. Picture taps report a read to the server, then
        // open the preview at the tapped image.
        adapter = new AdapterPostsRecycler(getType(), list_data, getActivity(), new OnItemPictureClickListener() {
            @Override
            public void onItemPictureClick(int position, int position2, String post_id, List<String> urls) {
                //快速点击
                if (ClickUtils.isFastClick()) {
                    return;
                }
                //查看图片
                LxRequest.getInstance().readPost(getContext(), position, "picture");

                Intent intent = new Intent(getContext(), MomentsImgPreviewActivity.class);
                // The cast requires the adapter to pass an ArrayList at runtime; any other List
                // type would throw ClassCastException.
                intent.putStringArrayListExtra("imageList", (ArrayList<String>) urls);
                intent.putExtra("image_position", position2);
                startActivity(intent);
            }

            @Override
            public void onPictureClick(String url) {
                //快速点击
                if (ClickUtils.isFastClick()) {
                    return;
                }
                //查看图片
                ArrayList<String> list = new ArrayList<>();
                // A single-image preview sends no image_position extra, unlike the grid case
                // above.
                list.add(url);

                Intent intent = new Intent(getContext(), MomentsImgPreviewActivity.class);
                intent.putStringArrayListExtra("imageList", list);
                startActivity(intent);
            }
        });
        adapter.setInterfaceListener(this);

        XLinearLayoutManager layoutManager = new XLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // headerView exists only on category tabs, so only they get the ad carousel above the
        // posts.
        if (headerView != null) {
            recyclerView.addHeaderView(headerView);
        }
        recyclerView.setAdapter(adapter);

        // Pull-down runs refresh and pull-up runs loadmore; both only queue work on the handler.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            refresh();
        });
        refreshLayout.setOnLoadmoreListener(refreshLayout -> {
            loadmore();
        });

    }


    /**
     * Forwarded to the adapter; calls made before onCreateView are ignored.
     */
    public void setIsCheck(boolean isCheck) {
        if (adapter != null) {
            adapter.setIsCheck(isCheck);
        }
    }

    @Override
    public void getData() {
        // BaseFragment's load hook; it always restarts from page 1.
        refresh();
    }

    public void refresh() {
        // Runs later on the handler's thread rather than inline. It resets page to 1, clears the
        // list, then asks for page 1 and, for categories, the ads.
        handler.post(new Runnable() {
            @Override
            public void run() {
                onCreate = false;
                page = 1;
                // Clearing now removes stale rows from the model at once; the page-1 reply clears
                // again before appending.
                list_data.clear();
                getPostsListRequest();
                if (group_id > 0) {
                    getAdtopicRequest();
                }
            }
        });
    }

    /**
     * Keeps page as left by the previous reply. For categories the ad carousel is requested again
     * on every load-more and replaced wholesale.
     */
    public void loadmore() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                getPostsListRequest();
                if (group_id > 0) {
                    getAdtopicRequest();
                }
            }
        });
    }

    /**
     * -3 returns 1, -2 and -1 return 0, and every other id, including 0, returns 2.
     */
    private int getType() {
        if (group_id == -3) {
            //关注
            return 1;
        } else if (group_id == -2 || group_id == -1) {
            //推荐、广场
            return 0;
        } else {
            //其他
            return 2;
        }
    }

    /**
     * 监听列表滚动
     */
    final void setOnScrollListener() {
        // Only category lists (type 2) use scroll type 1; the follow, recommend and square lists
        // use 0.
        int listType = getType() == 2 ? 1 : 0;
        // Called again after every successful posts reply, so the listener is set up each time
        // data arrives.
        VideoUtils.get().setOnScrollListener(getContext(), recyclerView, adapter, listType, true, new VideoUtils.Callback() {
            @Override
            public void onScrollUp() {
                iv_publish.setVisibility(View.GONE);
                //滚动超过一屏时显示回到顶部
                if (getScollYDistance(recyclerView) >= LXApplication.getInstance().height) {
                    isBackTop = true;
                    EventBus.getDefault().post(new IEvent("moments_back_to_top", true));
                }
            }

            @Override
            public void onScrollDown() {
                iv_publish.setVisibility(View.VISIBLE);
                // Posts false only after scrolling back within one screen height, so small
                // down-scrolls deep in the list leave the button state alone.
                if (getScollYDistance(recyclerView) < LXApplication.getInstance().height) {
                    isBackTop = false;
                    EventBus.getDefault().post(new IEvent("moments_back_to_top", false));
                }
            }
        });
    }

    public boolean isOnBack() {
        return isBackTop;
    }

    /**
     * 滚动距离：第一个可见项位置×项高 - 该项顶部偏移
     */
    public int getScollYDistance(RecyclerView rv) {
        // Requires the list's layout manager to be a LinearLayoutManager; the cast fails
        // otherwise.
        LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        if (firstVisiableChildView != null) {
            int itemHeight = firstVisiableChildView.getHeight();
            // Assumes every row is as tall as the first visible one. Example: position 5, height
            // 400, top -120 gives 5*400+120 = 2120. With no visible row it returns 0.
            return (position) * itemHeight - firstVisiableChildView.getTop();
        }
        return 0;
    }

    /**
     * EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        // Topic updates matter only on the follow tab, the only one with a topic strip.
        if (event.getType().equals("topics") && group_id == -3) {
            //更新话题
            lists = FragmentMoments.getTopics();
            if (lists.size() == 0) {
                // When topics become empty the strip is hidden but the adapter keeps its old data.
                topicRecycler.setVisibility(View.GONE);
            } else {
                topicRecycler.setVisibility(View.VISIBLE);
                if (adapter_topic != null) {
                    adapter_topic.setData(lists);
                }
            }
        } else if (event.getType().equals("concern")) {
            //关注、取消关注
            if (group_id == -3) {
                //重新加载列表
                page = 1;
                // The followed feed depends on whom the user follows, so any follow change reloads
                // it from page 1 instead of patching rows.
                list_data.clear();
                getPostsListRequest();
            } else {
                //改变同一user状态
                JSONObject object = (JSONObject) event.getObject();
                for (int i = 0; i < list_data.size(); i++) {
                    if (JsonUtils.getJsonString(object, "account_id").equals(String.valueOf(list_data.get(i).account_id))) {
                        String action = JsonUtils.getJsonString(object, "action");
                        // Any action other than "cancel", including a missing one, marks the
                        // author as followed.
                        if ("cancel".equals(action)) {
                            list_data.get(i).is_concern = "N";
                        } else {
                            list_data.get(i).is_concern = "Y";
                        }
                    }
                }
                // This fragment's own follow reply also posts "concern", and a MAIN-mode
                // subscriber on the main thread receives it at once, so this loop re-applies that
                // same state.
                adapter.setData(list_data);
            }
        } else if (event.getType().equals("update_posts")) {
            // Copies the playback position onto every row with the same post id, so the list
            // resumes where the other screen stopped.
            InfoPostsList posts = (InfoPostsList) event.getObject();
            for (int i = 0; i < list_data.size(); i++) {
                if (posts.id == list_data.get(i).id) {
                    list_data.get(i).seekToInAdvance = posts.seekToInAdvance;
                }
            }
            adapter.setData(list_data);
        } else if (event.getType().equals("moments_roll_to_top")) {
            //滚动到顶部并刷新
            recyclerView.scrollToPosition(0);
            // autoRefresh triggers the refresh listener, which calls refresh() and reloads from
            // page 1.
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Page names are chosen by group_id; onPause must end the same name that was started here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (group_id == -3) {
            MobclickAgent.onPageStart("page_quanziguanzhuye");
        } else if (group_id == -2) {
            MobclickAgent.onPageStart("page_quanzituijianye");
        } else if (group_id == -1) {
            MobclickAgent.onPageStart("page_quanziguangchangye");
        } else {
            MobclickAgent.onPageStart("page_quanzifenleiye");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (group_id == -3) {
            MobclickAgent.onPageEnd("page_quanziguanzhuye");
        } else if (group_id == -2) {
            MobclickAgent.onPageEnd("page_quanzituijianye");
        } else if (group_id == -1) {
            MobclickAgent.onPageEnd("page_quanziguangchangye");
        } else {
            MobclickAgent.onPageEnd("page_quanzifenleiye");
        }
    }

    /**
     * 停止音频播放
     */
    public void onStopMusic() {
        // Does nothing before the adapter exists.
        if (adapter != null) {
            adapter.stopMusic();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus and drops every queued reply and runnable, so nothing pending
        // reaches this fragment after destruction.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    @OnClick({R.id.iv_publish})
    public void onClick(View v) {
        if (v.getId() == R.id.iv_publish) {
            //快速点击
            if (ClickUtils.isFastClick()) {
                return;
            }
            //判断是否登录
            if (TouristUtils.get().checkGoNext(getContext(), "finish", "")) {
                return;
            } else {
                // "no" is the sentinel returned when no forbidden entry has the action
                // "establish".
                String establish = getForbidden("establish", list_forbidden);
                if ("no".equals(establish)) {
                    //判断上次发布时间 发布间隔establish_interval
                    long now_date = SharedPreferencesUtil.getPrefLong(getContext(), "establish_interval", 0);
                    boolean b = LXUtils.checkInterval(establish_interval, now_date);
                    if (!b) {
                        ToastUtils.toastShort("两次发帖间隔不能小于" + establish_interval + "秒，请稍后再发。");
                        return;
                    }
                    openActivity(MomentsPublishActivity.class);
                } else {
                    // The text shown is the server's forbidden message for the "establish" action.
                    ToastUtils.toastShort(establish);
                }
            }
        }
    }

    /**
     * 是否禁止发帖
     */
    private String getForbidden(String type, List<InfoForbidden> list_forbidden) {
        // The first entry whose action matches wins; later duplicates are never read.
        for (InfoForbidden forbidden : list_forbidden) {
            if (forbidden.action.equals(type)) {
                return forbidden.message;
            }
        }
        return "no";
    }


    /**
     * 请求（话题 加 分类）
     */
    public void getPostsListRequest() {
        // The follow, recommend and square feeds send a type string, while categories send
        // group_id; every request carries page.
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            if (group_id == -3) {
                //关注
                jsonObject.put("type", "concern");
            } else if (group_id == -2) {
                //推荐
                jsonObject.put("type", "recommend");
            } else if (group_id == -1) {
                //广场
                jsonObject.put("type", "square");
            } else {
                // group_id 0 also takes this branch and is sent as a category id.
                jsonObject.put("group_id", group_id);
            }
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(getActivity(), WebUrl.MOMENTS_POST_LIST, jsonObject, handler, 1, false, "");
        // Incremented right after sending and before the reply. The reply handler relies on page
        // being one past the requested page. Example: refresh sets 1, the request carries page 1,
        // and page is 2 when the reply is handled. A failed reply steps it back.
        page++;
    }

    public void getAdtopicRequest() {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("group_id", group_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Ads are fetched per category; the reply replaces list_adtopic only on status 0.
        LxRequest.getInstance().request(getActivity(), WebUrl.MOMENTS_GROUP_AD, jsonObject, handler, 2, false, "");
    }

    /**
     * 喜欢动态
     */
    public void getLikedRequest(int post_id, String action) {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("post_id", post_id);
            jsonObject.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Like, follow and share requests pass true where list and recommend requests pass false.
        LxRequest.getInstance().request(getActivity(), WebUrl.MOMENTS_POST_LIKED, jsonObject, handler, 3, true, "");
    }

    /**
     * 关注、取消关注
     */
    public void getConcernRequest(int pop_account_id, String action) {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("account_id", pop_account_id);
            jsonObject.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(getActivity(), WebUrl.USER_RELATION_DO, jsonObject, handler, 4, true, "");
    }

    /**
     * 分享动态
     */
    public void getTransmitRequest(int post_id) {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("post_id", post_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(getActivity(), WebUrl.MOMENTS_POST_TRANSMIT, jsonObject, handler, 5, true, "");
    }


    //推荐
    public void getFRRequest(boolean show_loading) {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        // Sends an empty body; the reply fills list_fr.
        LxRequest.getInstance().request(getActivity(), WebUrl.USER_PROFILE_REECOMMEND, jsonObject, handler, 6, show_loading, "");
    }

    //判断订单权限
    public void checkSkillRequest() {
        // Without a skill from onSkill there is nothing to check, so no request is sent.
        if (skill == null) {
            return;
        }
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("skill_type", skill.skill_type);
            // "approve" skills are checked by order type and game; other skill types by goods_id.
            if ("approve".equals(skill.skill_type)) {
                jsonObject.put("type", LXUtils.checkOrderType(skill.type));
                jsonObject.put("game", skill.game);
            } else {
                jsonObject.put("goods_id", skill.goods_id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(getActivity(), WebUrl.MOMENTS_ORDER_CHECK, jsonObject, handler, 10, false, "");
    }


    /**
     * 处理请求回调
     */
    private void handler(Message msg) {
        // Each case handles one reply type; any what value not listed is ignored.
        switch (msg.what) {
            case 2114:
                // A reply object with status 0 means success; any other status shows the server's
                // message, steps page back and marks the list as failed.
                JSONObject json1 = (JSONObject) msg.obj;
                // 走成功或者失败回调
                if (json1.getInteger("status") == 0) {
                    JSONObject json2 = JsonUtils.getJsonObject(json1, "data");
                    JSONArray list = JsonUtils.getJsonArray(json2, "list");
                    //page json
                    JSONObject pagination = JsonUtils.getJsonObject(json2, "pagination");
                    //forbidden json
                    JSONArray forbidden = JsonUtils.getJsonArray(json2, "forbidden");
                    //page为2时为刷新后的第一页，清空列表数据
                    if (page == 2) {
                        // page 2 here means page 1 was requested. Clearing again lets the first
                        // page replace rows appended since refresh cleared them, and resets the
                        // no-more flag.
                        list_data.clear();
                        adapter.setNoMore(false);
                    }
                    iv_loading.setVisibility(View.GONE);

                    // The parsed posts, pagination and forbidden entries come back through this
                    // callback, which does all the list updates.
                    JsonUtils.get().getPostsList(list, pagination, forbidden, new JsonUtils.PostsListCallback() {
                        @Override
                        public void onCallback(List<InfoPostsList> data, InfoPagination pagination, List<InfoForbidden> forbidden) {
                            // page already points one past the page just requested. With
                            // pagination.pages = 3, the reply to the page 3 request arrives with
                            // page = 4 and marks no more data; 4 > 3 is true.
                            if (page > pagination.pages) {
                                //已无更多数据
                                adapter.setNoMore(true);
                            }
                            // Rows are appended, so a load-more reply extends the list and a
                            // page-1 reply fills the just-cleared list.
                            list_data.addAll(data);
                            adapter.setData(list_data);
                            //监听滚动
                            setOnScrollListener();
                            //forbidden
                            list_forbidden.clear();
                            // Only the latest reply's forbidden rules are kept.
                            list_forbidden.addAll(forbidden);
                            //EmptyView
                            setEmptyView(list_data, "");
                        }
                    });

                } else {
                    // Example: a load-more asks for page 3 and page becomes 4; a failure sets it
                    // back to 3, so the next pull asks for page 3 again.
                    page--;
                    ToastUtils.toastShort(json1.getString("message"));
                    setEmptyView(list_data, "fail");
                }
                //结束刷新、加载
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);

                break;
            case 2160:
                // This message carries a request URL in obj; page is stepped back only when it is
                // the posts list URL, so other requests leave paging alone.
                if (WebUrl.MOMENTS_POST_LIST.equals(msg.obj)) {
                    page--;
                }
                setEmptyView(list_data, "fail");
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
                break;
            case 2115:
                // The ad reply's data array replaces the carousel; a non-zero status is ignored
                // silently.
                JSONObject json3 = (JSONObject) msg.obj;
                if (json3.getInteger("status") == 0) {
                    JSONArray data3 = JsonUtils.getJsonArray(json3, "data");
                    list_adtopic.clear();
                    list_adtopic.addAll(data3);
                    adapter_adtopic.setData(list_adtopic);
                }
                break;
            case 2116:
                JSONObject json4 = (JSONObject) msg.obj;
                // 走成功或者失败回调
                if (json4.getInteger("status") == 0) {
                    // The server's "status" string inside data is the new like state; when it is
                    // empty no row changes.
                    JSONObject data4 = JsonUtils.getJsonObject(json4, "data");
                    String isLiked = JsonUtils.getJsonString(data4, "status");
                    //数据改变，重新setNewData
                    if (StringUtil.isNotNull(isLiked)) {
                        for (int i = 0; i < list_data.size(); i++) {
                            // post_id is the field set in onLikes, not a value from the reply, so
                            // the item matched is the post last tapped. The server's status
                            // sets is_liked.
                            if (post_id == list_data.get(i).id) {
                                list_data.get(i).is_liked = isLiked;
                                //"k" "w"列表不自增
                                if (!list_data.get(i).liked_num.contains("k") && !list_data.get(i).liked_num.contains("w")) {
                                    // A count that does not parse counts as 0, so unliking it
                                    // gives "-1".
                                    int liked_num = LXUtils.getInteger(list_data.get(i).liked_num, 0);
                                    if ("Y".equals(list_data.get(i).is_liked)) {
                                        list_data.get(i).liked_num = "" + (liked_num + 1);
                                    } else {
                                        list_data.get(i).liked_num = "" + (liked_num - 1);
                                    }
                                }
                            }
                        }
                        adapter.setData(list_data);
                    }
                } else {
                    ToastUtils.toastShort(json4.getString("message"));
                }

                break;
            case 2117:
                // The follow reply's message text, not a flag, decides whether the user is now
                // followed.
                JSONObject json5 = (JSONObject) msg.obj;
                // 走成功或者失败回调
                if (json5.getInteger("status") == 0) {
                    JSONObject data5 = JsonUtils.getJsonObject(json5, "data");
                    String message = JsonUtils.getJsonString(data5, "message");
                    if (StringUtil.isNotNull(message)) {

                        if (group_id == -3) {
                            for (int i = 0; i < list_fr.size(); i++) {
                                // Matches on the account_id field set by onFRConcern before the
                                // request was sent.
                                if (account_id == list_fr.get(i).account_id) {
                                    // A message containing "已关注" or "互为好友" means followed, and
                                    // that text becomes the button label; any other text resets to
                                    // "N" and "+关注".
                                    if (!message.contains("已关注") && !message.contains("互为好友")) {
                                        list_fr.get(i).is_concern = "N";
                                        list_fr.get(i).concern = "+关注";
                                    } else {
                                        list_fr.get(i).is_concern = "Y";
                                        list_fr.get(i).concern = message;
                                    }
                                }
                            }
                            adapter_fr.setData(list_fr);
                            //如果已经全部关注了，请求一下列表
                            if (isAllList(list_fr)) {
                                page = 1;
                                list_data.clear();
                                getPostsListRequest();
                            }
                        } else {
                            for (int i = 0; i < list_data.size(); i++) {
                                if (account_id == list_data.get(i).account_id) {
                                    if (!message.contains("已关注") && !message.contains("互为好友")) {
                                        list_data.get(i).is_concern = "N";
                                        list_data.get(i).concern = "+关注";
                                    } else {
                                        list_data.get(i).is_concern = "Y";
                                        list_data.get(i).concern = message;
                                    }
                                }
                            }
                            adapter.setData(list_data);

                            // Builds the shape onEvent reads, account_id as a string plus action
                            // "cancel" or "attention", so every open tab updates the same author.
                            JSONObject json = new JSONObject();
                            json.put("account_id", String.valueOf(account_id));
                            String action = "";
                            if (!message.contains("已关注") && !message.contains("互为好友")) {
                                action = "cancel";
                            } else {
                                action = "attention";
                            }
                            json.put("action", action);

                            EventBus.getDefault().post(new IEvent("concern", json));
                        }
                    }
                } else {
                    ToastUtils.toastShort(json5.getString("message"));
                }

                break;
            case 2118:
                // On success the share count of the row matching post_id goes up by one, under the
                // same "k"/"w" rule as likes.
                JSONObject json6 = (JSONObject) msg.obj;
                // 走成功或者失败回调
                if (json6.getInteger("status") == 0) {
                    for (int i = 0; i < list_data.size(); i++) {
                        if (post_id == list_data.get(i).id) {
                            //"k" "w"列表不自增
                            if (!list_data.get(i).transmit_num.contains("k") && !list_data.get(i).transmit_num.contains("w")) {
                                int shareNum = LXUtils.getInteger(list_data.get(i).transmit_num, 0);
                                list_data.get(i).transmit_num = "" + (shareNum + 1);
                            }
                        }
                    }
                    adapter.setData(list_data);
                } else {
                    ToastUtils.toastShort(json6.getString("message"));
                }
                break;
            case 2119:
                JSONObject json7 = (JSONObject) msg.obj;
                // 走成功或者失败回调
                if (json7.getInteger("status") == 0) {
                    // The recommend reply rebuilds list_fr and also closes the refresh and
                    // load-more indicators.
                    JSONObject data7 = JsonUtils.getJsonObject(json7, "data");
                    JSONArray frList = JsonUtils.getJsonArray(data7, "list");
                    JsonUtils.get().getFRUser(frList, new JsonUtils.Callback() {
                        @Override
                        public void onCallback(Object object) {
                            List<InfoFRUser> data = (List<InfoFRUser>) object;
                            list_fr.clear();
                            list_fr.addAll(data);
                            adapter_fr.setData(list_fr);
                        }
                    });
                } else {
                    ToastUtils.toastShort(json7.getString("message"));
                }
                //结束刷新、加载
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
                break;
            case 2129:
                JSONObject json9 = (JSONObject) msg.obj;
                // 走成功或者失败回调
                if (json9.getInteger("status") == 0) {
                    // Returns from the whole method rather than breaking; no screen opens if skill
                    // was cleared.
                    if (skill == null) {
                        return;
                    }
                    // "approve" skills pass order type, game and the account stored by onSkill as
                    // hunter_id; other skills pass type "feature" and goods_id.
                    Intent intent = new Intent(getContext(), OrderAgainActivity.class);
                    if ("approve".equals(skill.skill_type)) {
                        intent.putExtra("type", LXUtils.checkOrderType(skill.type));
                        intent.putExtra("game", skill.game);
                        intent.putExtra("hunter_id", "" + account_id);
                    } else {
                        intent.putExtra("type", "feature");
                        intent.putExtra("goods_id", "" + skill.goods_id);
                    }
                    startActivity(intent);
                } else {
                    ToastUtils.toastShort(json9.getString("message"));
                }

                break;
            case 2121:
                JSONObject json10 = (JSONObject) msg.obj;
                if (json10.getInteger("status") == 0) {
                    // The system info reply is cached and overrides establish_interval, the value
                    // used by the publish-interval check.
                    JSONObject data = JsonUtils.getJsonObject(json10, "data");
                    LxStorageUtils.saveSystemInfoMoments(getContext(), data);
                    establish_interval = JsonUtils.getJsonInteger(data, "establish_interval");
                }
                break;

        }
    }

    /**
     * 设置空View
     */
    final void setEmptyView(List<InfoPostsList> list_data, String error) {
        // On the follow tab an empty list shows the recommend scroll view and turns off load-more;
        // other tabs show the empty view and keep load-more on.
        if (list_data.size() == 0) {
            if (group_id == -3) {
                emptyView.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                refreshLayout.setEnableLoadmore(false);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                refreshLayout.setEnableLoadmore(true);
            }
            // "fail" picks the failure text and image; any other value picks the no-posts ones.
            if ("fail".equals(error)) {
                tv_empty.setText("加载竟然失败了，请下拉刷新~");
                LXUtils.setImageLocal(getContext(), R.mipmap.ic_status_empty_fail, load_failed);
            } else {
                tv_empty.setText("没有发现新动态~");
                LXUtils.setImageLocal(getContext(), R.mipmap.ic_status_empty_post, load_failed);
            }
        } else {
            if (group_id == -3) {
                scrollView.setVisibility(View.GONE);
            }
            // With rows present, the empty view is hidden, and on the follow tab so is the
            // recommend area.
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 判断全部推荐是否已关注
     */
    private boolean isAllList(List<InfoFRUser> list_fr) {
        // Returns false at the first user whose is_concern is "N"; any other value, null included,
        // counts as followed.
        for (InfoFRUser frUser : list_fr) {
            if ("N".equals(frUser.is_concern)) {
                return false;
            }
        }
        return true;
    }

    /**
     * interface
     * 轮播
     */
    @Override
    public void onAdtopics(JSONObject object) {
        //快速点击
        if (ClickUtils.isFastClick()) {
            return;
        }
        // The banner object is passed whole to jumpBanner; this fragment reads no fields from it.
        LXUtils.jumpBanner(getContext(), object, null);
    }

    /**
     * interface
     * 推荐
     */
    @Override
    public void onFRUserInfo(InfoFRUser frUser) {
        //快速点击
        if (ClickUtils.isFastClick()) {
            return;
        }
        // This local shadows the field, so opening a profile leaves the stored account_id
        // untouched.
        int account_id = frUser.account_id;
        openActivityWithExtra(InfoActivity.class, "account_id", "" + account_id);
    }

    @Override
    public void onFRConcern(InfoFRUser frUser) {
        //快速点击
        if (ClickUtils.isFastClick()) {
            return;
        }
        // Stored before the request because the follow reply finds the row through this field.
        account_id = frUser.account_id;
        getConcernRequest(frUser.account_id, "attention");
    }

    /**
     * interface
     * 列表
     */
    @Override
    public void onUserInfo(InfoPostsList entity) {
        //快速点击
        if (ClickUtils.isFastClick()) {
            return;
        }
        // The account id goes as a string extra, matching onFRUserInfo.
        Intent intent = new Intent(getContext(), InfoActivity.class);
        intent.putExtra("account_id", "" + entity.account_id);
        startActivity(intent);
    }

    @Override
    public void onTopic(InfoPostsList entity) {
        //快速点击
        if (ClickUtils.isFastClick()) {
            return;
        }
        Intent intent = new Intent(getContext(), MomentsTopicDetailActivity.class);
        intent.putExtra("topic_id", "" + entity.topic_id);
        startActivity(intent);
    }

    @Override
    public void onSkill(InfoPostsList entity) {
        //快速点击
        if (ClickUtils.isFastClick()) {
            return;
        }
        // A frozen entry shows its message and skips the order check.
        if ("Y".equals(entity.is_frozen)) {
            ToastUtils.toastShort(entity.message);
            return;
        }
        //判断权限
        account_id = entity.account_id;
        // account_id and skill are both stored before the check, because its reply needs them to
        // build the order intent.
        skill = entity.skill;
        checkSkillRequest();
    }

    @Override
    public void onShare(InfoPostsList entity) {
        //快速点击
        if (ClickUtils.isFastClick()) {
            return;
        }
        //判断是否登录
        if (TouristUtils.get().checkGoNext(getContext(), "finish", "")) {
            return;
        }
        // The share callback reads the field when it fires, so a like tap in between changes which
        // post gets counted.
        post_id = entity.id;
        ShareUtils.get().toSharePost(getActivity(), entity, new ShareUtils.Callback() {
            @Override
            public void onCallback(Object object) {
                // The share count is reported only after ShareUtils calls back.
                getTransmitRequest(post_id);
            }
        });
    }

    @Override
    public void onComment(InfoPostsList entity) {
        //快速点击
        if (ClickUtils.isFastClick()) {
            return;
        }
        //判断是否登录
        if (TouristUtils.get().checkGoNext(getContext(), "finish", "")) {
            return;
        }
        //跳详情，评论
        Intent intent = new Intent(getContext(), MomentsPostDetailActivity.class);
        // post_id goes as an int extra here, unlike the string ids used for profiles and topics.
        intent.putExtra("post_id", entity.id);
        intent.putExtra("type", "content");
        intent.putExtra("seekToInAdvance", entity.seekToInAdvance);
        startActivity(intent);
    }

    @Override
    public void onLikes(InfoPostsList entity) {
        //快速点击
        if (ClickUtils.isFastClick()) {
            return;
        }
        //判断是否登录
        if (TouristUtils.get().checkGoNext(getContext(), "finish", "")) {
            return;
        }
        // Stored so the like reply can find this row.
        post_id = entity.id;
        //取反
        getLikedRequest(entity.id, "N".equals(entity.is_liked) ? "Y" : "N");
    }

    @Override
    public void onDetails(InfoPostsList entity) {
        //快速点击
        if (ClickUtils.isFastClick()) {
            return;
        }
        //跳详情
        Intent intent = new Intent(getContext(), MomentsPostDetailActivity.class);
        intent.putExtra("post_id", entity.id);
        intent.putExtra("type", "post");
        intent.putExtra("seekToInAdvance", entity.seekToInAdvance);
        startActivity(intent);
    }

    @Override
    public void onDelete(InfoPostsList entity) {

    }

}
