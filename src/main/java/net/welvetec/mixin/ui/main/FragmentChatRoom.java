/*
 * Shows the chat-room home screen: two banner carousels above a tabbed ViewPager of FragmentRoom
 * pages, one page per tag returned by the chat settings request. onCreateView binds the views,
 * shows cached banners and starts an automatic refresh whose listener calls getRequest. Responses
 * arrive on UIHndler as Messages and are dispatched to handler(msg). A successful settings
 * response stores tag_list in tebers, rebuilds the pages through initTebsView and setupViewPager,
 * and saves background, theme and countdown data to storage. Failures and the room-over event fall
 * back to setEmptyView. The fragments list, teb_list and mTebIndex survive across refreshes, so
 * existing pages are reused and the selected tab is restored.
 */
package net.welvetec.mixin.ui.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.androidkun.xtablayout.XTabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.zhouwei.mzbanner.MZBannerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseFragment;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.chatroom.RoomCenterActivity;
import net.welvetec.mixin.ui.chatroom.RoomRankingActivity;
import net.welvetec.mixin.ui.home.activity.HomeSearchActivity;
import net.welvetec.mixin.ui.home.fragment.FragmentRoom;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.TouristUtils;
import net.welvetec.mixin.widget.XViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * 聊天室主页
 *
 */
public class FragmentChatRoom extends BaseFragment {
    @BindView(R.id.mZBannerView)
    MZBannerView mZBannerView;
    @BindView(R.id.mZBannerView1)
    MZBannerView mZBannerView1;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_empty)
    TextView tv_empty;
    @BindView(R.id.emptyView)
    LinearLayout emptyView;
    @BindView(R.id.load_failed)
    ImageView load_failed;
    @BindView(R.id.layout_data)
    CoordinatorLayout layout_data;
    @BindView(R.id.viewpager)
    XViewPager viewpager;
    @BindView(R.id.tabers)
    XTabLayout tabers;
    private View view;

    /**
     * This is the working tag list that backs the adapter. After initTebsView it holds at least
     * one entry, because an empty response adds a placeholder.
     */
    private JSONArray teb_list = new JSONArray();
    /**
     * Pages are reused between refreshes; setupViewPager updates, appends or trims them instead of
     * rebuilding from scratch.
     */
    private List<FragmentRoom> fragments = new ArrayList<>();
    /**
     * Holds the raw tag_list from the last successful settings response. setEmptyView reads it,
     * and it may be empty.
     */
    private JSONArray tebers = new JSONArray();
    /**
     * The selected tab index, updated by onPageSelected and reapplied after each rebuild.
     */
    private int mTebIndex = 0;
    /**
     * Banner data can arrive either from the cache callback below or from the 2120 response.
     * Whether it is empty feeds setEmptyView.
     */
    private JSONArray banner = new JSONArray();

    /**
     * UIHndler holds the fragment only weakly, so queued responses do not keep a destroyed
     * fragment alive.
     */
    private Handler handler = new UIHndler(this);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_chatroom, container, false);
        ButterKnife.bind(this, view);
        // Cached banners are shown at once through the callback. Case 2120 in handler(msg) later
        // replaces banner and saves it again.
        LxStorageUtils.getBannerInfo(getContext(), "chat", handler, 7, new LxStorageUtils.CallBackGetInfo() {
            @Override
            public void onSuccess(JSONArray bannerAd) {
                banner = bannerAd;
                LXUtils.setBannerAd(mZBannerView, banner, getContext(),true, null);
                LXUtils.setBannerAd(mZBannerView1, banner, getContext(),true, null);
            }
        });

        initView();
        initListView();

        // onCreateView can run again when the view is recreated while this instance lives on, and
        // EventBus throws on a second register. Unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        LXApplication.getInstance().setOnGotoRoom(false);
    }

    private void initView() {
        tv_empty.setText("加载竟然失败了，请下拉刷新~");
        LXUtils.setImageLocal(getContext(), R.mipmap.ic_status_empty_normal, load_failed);
    }

    private void initListView() {
        // autoRefresh shows the indicator, and the listener set below issues getRequest for the
        // first load.
        refreshLayout.autoRefresh();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getRequest();
            }
        });

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The index is remembered so that setupViewPager can reselect the same tab after
                // the adapter is replaced.
                mTebIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initTebsView(JSONArray teb_list) {
        this.teb_list.clear();
        // With no tags, the tab strip is hidden and one untitled entry with id -1 is added, so the
        // pager still shows one page.
        if (teb_list.size() == 0){
            tabers.setVisibility(View.GONE);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", -1);
            jsonObject.put("title", "");
            this.teb_list.add(jsonObject);
        } else {
            tabers.setVisibility(View.VISIBLE);
            this.teb_list.addAll(teb_list);
        }

        setupViewPager(this.teb_list);
    }

    private void setupViewPager(JSONArray teb_list){
        // On the reuse path, each index i is checked: an existing page with a different tag gets
        // its arguments rewritten, and indices past the current pages get new fragments.
        if (fragments.size() > 0){
            for (int i = 0; i < teb_list.size(); i++) {
                JSONObject jsonObject = teb_list.getJSONObject(i);
                // An entry without an id is treated as tag 0, matching the default used in remove
                // and isInArray.
                int tag_id = 0;
                if (jsonObject.containsKey("id")){
                    tag_id = jsonObject.getInteger("id");
                }

                if (fragments.size() > i){
                    if (fragments.get(i).getTag_id() != tag_id) {
                        // Updates the existing page's argument Bundle in place rather than
                        // creating a new fragment.
                        Bundle bundle = fragments.get(i).getArguments();
                        bundle.putString("type", "");
                        bundle.putInt("tag_id", tag_id);
                    }
                } else {
                    fragments.add(FragmentRoom.newInstance("", tag_id));
                }
            }
        } else {
            for (int i = 0; i < teb_list.size(); i++) {
                JSONObject jsonObject = teb_list.getJSONObject(i);
                int tag_id = 0;
                if (jsonObject.containsKey("id")){
                    tag_id = jsonObject.getInteger("id");
                }
                fragments.add(FragmentRoom.newInstance("", tag_id));
            }
        }

        // Example: the old tags are 5, 8, 9 and the new tags are 5, 9. Pages past index 1 are
        // dropped first, and the page at index 1 was already rewritten to tag 9, so pages 5 and 9
        // remain.
        remove(fragments, teb_list);

        // getChildFragmentManager needs the fragment to be attached to a host, so the adapter is
        // set only while attached.
        if (getActivity() != null && isAdded()) {
            viewpager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), fragments, teb_list));
            viewpager.setOffscreenPageLimit(3);
            tabers.setupWithViewPager(viewpager);
        }

        int currentItem = 0;
        // Example: tab 3 was selected. With 2 new tags currentItem becomes 1; with 5 tags it stays
        // at 3.
        if (mTebIndex >= teb_list.size()){
            currentItem = teb_list.size() - 1;
        } else {
            currentItem = mTebIndex;
        }
        viewpager.setCurrentItem(currentItem);
    }

    /**
     * Drops fragments past the end of the list, then matches on the "tag_id" argument, dropping
     * any fragment whose tag no longer appears in the list.
     */
    private void remove(List<FragmentRoom> fragments, JSONArray teb_list){
        while (fragments.size() > teb_list.size()) {
            fragments.remove(fragments.size() - 1);
        }
        // Removal goes through the Iterator so the list can shrink while it is being walked
        // without a ConcurrentModificationException.
        Iterator<FragmentRoom> it = fragments.iterator();
        while(it.hasNext()){
            FragmentRoom fragment = it.next();
            int tag_id = fragment.getArguments().getInt("tag_id", 0);
            boolean inArray = isInArray(teb_list, tag_id);
            if (!inArray) {
                it.remove();
            }
        }
    }

    /**
     * A linear search by id, where a missing id counts as 0.
     */
    private boolean isInArray(JSONArray teb_list, int tag_id){
        for (int i = 0; i < teb_list.size(); i++) {
            JSONObject jsonObject = teb_list.getJSONObject(i);
            int id = 0;
            if (jsonObject.containsKey("id")){
                id = jsonObject.getInteger("id");
            }

            if (id == tag_id){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first index whose page has this tag id, or -1 if none does; getItemPosition
     * relies on the -1.
     */
    public int getFragmentPosition(List<FragmentRoom> fragments, int id) {
        for (int i = 0; i < fragments.size(); i++) {
            if (id == fragments.get(i).getTag_id())
                return i;
        }
        return -1;
    }

    /**
     * Holds the same list object as the outer fragment, so pages appended or removed there are
     * what getCount and getItem see.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        private List<FragmentRoom> fragments;
        private JSONArray teb_list;
        public MyPagerAdapter(FragmentManager fm, List<FragmentRoom> fragments, JSONArray teb_list) {
            super(fm);
            this.fragments = fragments;
            this.teb_list = teb_list;
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions beyond the tag list, or entries without a title, get an empty tab title.
            if (position < teb_list.size()) {
                JSONObject jsonObject = teb_list.getJSONObject(position);
                if (jsonObject.containsKey("title")) {
                    return jsonObject.getString("title");
                }
            }
            return "";
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter stores each page under a tag built from this id. Using the
            // instance's hashCode means a newly created fragment gets its own id rather than being
            // matched with the old page at the same position.
            return fragments.get(position).hashCode();
        }

        /**
         * 告诉FragmentPagerAdapter在适当的时候更新fragment
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            // A page whose tag id is still present moves to that index. Any other page returns
            // POSITION_NONE, and the ViewPager drops it on the next notifyDataSetChanged.
            FragmentRoom fragmentRoom = (FragmentRoom) object;
            int position = getFragmentPosition(fragments, fragmentRoom.getTag_id());
            if (position != -1) {
                return position;
            }
            return POSITION_NONE;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        if (event.getType().equals("refresh_chat")) {
            refreshLayout.autoRefresh();
        } else if (event.getType().equals("refresh_room_over")) {
            String info = (String)event.getObject();
            // The string "null" signals that there are no rooms, so the closed-state empty view is
            // shown.
            if ("null".equals(info)){
                setEmptyView(tebers, R.mipmap.ic_status_empty_normal, "聊天室打烊中~");
            }
            // The argument is a delay in milliseconds before the refresh and load-more indicators
            // close.
            refreshLayout.finishLoadmore(1);
            refreshLayout.finishRefresh(1);
        }
    }

    private void setEmptyView(JSONArray teb, int imageid, String str){
        // Example: no banners and no tags shows the empty view. A single tag with id -1 and no
        // banners also shows it. One real tag, several tags, or any banners show the content
        // instead.
        if (banner.size() == 0 && teb.size() == 0){
            emptyView.setVisibility(View.VISIBLE);
            layout_data.setVisibility(View.GONE);
            tv_empty.setText(str);
            LXUtils.setImageLocal(getContext(), imageid, load_failed);
        } else if (teb.size() == 1){
            JSONObject jsonObject = JsonUtils.getJsonObject(teb, 0);
            int tag_id = JsonUtils.getJsonInteger(jsonObject, "id");
            if (banner.size() == 0 && tag_id == -1){
                emptyView.setVisibility(View.VISIBLE);
                layout_data.setVisibility(View.GONE);
                tv_empty.setText(str);
                LXUtils.setImageLocal(getContext(), imageid, load_failed);
            } else {
                emptyView.setVisibility(View.GONE);
                layout_data.setVisibility(View.VISIBLE);
            }
        } else {
            emptyView.setVisibility(View.GONE);
            layout_data.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initLeftButton(ImageButton ibBack) {
        super.initLeftButton(ibBack);
        // This screen shows no back button.
        ibBack.setVisibility(View.GONE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This pairs with onPageEnd in onPause so that page-time statistics cover only the resumed
        // period.
        MobclickAgent.onPageStart("page_liaotianshishouye");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_liaotianshishouye");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        // Drops queued responses so they are not handled after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @OnClick({R.id.ll_search, R.id.iv_ranking, R.id.btn_right})
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.btn_right:
                //创建房间
                if (ClickUtils.isFastClick()) {
                    return;
                }

                // When the check returns true, the click stops here before opening the room
                // center.
                if (TouristUtils.get().checkGoNext(getContext(), "", "")) {
                    return;
                }
                openActivityWithExtra(RoomCenterActivity.class, "type", "");
                break;
            case R.id.ll_search:
                //搜索
                if (ClickUtils.isFastClick()) {
                    return;
                }

                openActivity(HomeSearchActivity.class);
                break;
            case R.id.iv_ranking:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                openActivityWithTwoExtras(RoomRankingActivity.class, "type", "home_room", "key", "charm");
                break;
            default:
                break;
        }
    }

    public void getRequest(){
        org.json.JSONObject param = new org.json.JSONObject();
        // The reply reaches handler(msg) through UIHndler; the 2114 and 2160 cases handle the
        // settings result.
        LxRequest.getInstance().request(getContext(), WebUrl.CHAT_SETTING_INFO, param, handler, 1, false, "");
    }

    private void handler(Message msg){
        switch (msg.what){
            case 2120: // 广告位
                com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) msg.obj;
                Integer status = jsonObject.getInteger("status");
                // A status of 0 means success; any other status shows the server's message as a
                // toast.
                if (status == 0) {
                    com.alibaba.fastjson.JSONObject data = JsonUtils.getJsonObject(jsonObject, "data");
                    LxStorageUtils.saveBannerInfo(getContext(), data);
                    banner = JsonUtils.getJsonArray(data, "chat");
                    LXUtils.setBannerAd(mZBannerView, banner, getContext(),true, null);
                    LXUtils.setBannerAd(mZBannerView1, banner, getContext(),true, null);

                } else {
                    String message1 = jsonObject.getString("message");
                    ToastUtils.toastShort(message1);
                }
                break;
            case 2114: // 聊天室设置
                com.alibaba.fastjson.JSONObject jsonObj = (com.alibaba.fastjson.JSONObject) msg.obj;
                Integer status1 = jsonObj.getInteger("status");
                if (status1 == 0) {
                    com.alibaba.fastjson.JSONObject data = JsonUtils.getJsonObject(jsonObj, "data");
                    JSONArray background = JsonUtils.getJsonArray(data, "background");
                    JSONArray theme_list = JsonUtils.getJsonArray(data, "theme_list");
                    JSONArray pk_countdown_time = JsonUtils.getJsonArray(data, "pk_countdown_time");
                    // tebers is replaced before the rebuild and content is forced visible even
                    // when the list is empty, in which case initTebsView supplies the single
                    // placeholder page.
                    tebers = JsonUtils.getJsonArray(data, "tag_list");
                    emptyView.setVisibility(View.GONE);
                    layout_data.setVisibility(View.VISIBLE);
                    initTebsView(tebers);

                    LxStorageUtils.saveChatBackground(getContext(), background);
                    LxStorageUtils.saveChatBackgroundFm(getContext(), theme_list);
                    LxStorageUtils.savePkCountdownTime(getContext(), pk_countdown_time);
                } else {
                    String msg1 = jsonObj.getString("message");
                    ToastUtils.toastShort(msg1);
                    // The decision uses the previous tebers, so tabs loaded earlier keep the
                    // content visible after a failed refresh.
                    setEmptyView(tebers, R.mipmap.ic_status_empty_normal, "聊天室打烊中~");
                }

                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
                break;
            case 2160: // 请求失败
                String url = (String) msg.obj;
                // Only a failure of the settings request changes the empty view, but the
                // indicators are stopped for any failed URL.
                if (WebUrl.CHAT_SETTING_INFO.equals(url)) {
                    setEmptyView(tebers, R.mipmap.ic_status_empty_normal, "聊天室打烊中~");
                }

                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
                break;
            default:
                break;
        }
    }

    /**
     * The no-argument Handler uses the Looper of the thread that creates the fragment, which is
     * where handler(msg) then runs.
     */
    private static class UIHndler extends Handler {
        WeakReference<FragmentChatRoom> reference;

        public UIHndler(FragmentChatRoom activity) {
            super();
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The reference becomes null once the fragment has been garbage-collected, and the
            // message is then ignored.
            FragmentChatRoom fragment = reference.get();
            if (fragment == null) {
                return;
            }
            fragment.handler(msg);
        }
    }

}
