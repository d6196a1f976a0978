/*
 * Shows moments as a tab strip over a pager whose pages are FragmentGroup instances, one per group
 * id. onCreateView fires getGroupListRequest, and the reply read in handler(Message) rebuilds
 * list_data from fixed negative-id tabs followed by the server's selected groups. It also stores
 * the topic array in lists and calls setupViewPager to reuse or create pages and select the tab at
 * tebIndex. tebIndex holds the current position: onPageSelected, loginRefresh and onCreateView
 * write it, and setupViewPager and isOnBack read and clamp it. EventBus events trigger a reload or
 * a jump to the id -2 tab, and other classes read the topics through the static getTopics.
 */
package net.welvetec.mixin.ui.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.androidkun.xtablayout.XTabLayout;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseFragment;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.PopupRewardOut;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.home.activity.HomeSearchActivity;
import net.welvetec.mixin.ui.home.fragment.FragmentGroup;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.ParamsUtils;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.TouristUtils;
import net.welvetec.mixin.widget.XViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class FragmentMoments extends BaseFragment {


    @BindView(R.id.statusbar)
    View statusbar;
    @BindView(R.id.tabers)
    XTabLayout tabers;
    @BindView(R.id.viewpager)
    XViewPager viewpager;
    private View view;
    /**
     * Topic array from the last successful response; handler replaces its contents in place rather
     * than reassigning it, so an array obtained earlier from getTopics sees the update.
     */
    private JSONArray lists = new JSONArray();
    /**
     * Set to the newest instance in onCreateView; because the reference is weak, a destroyed
     * fragment is not kept alive, and getTopics then falls back to an empty array.
     */
    public static WeakReference<FragmentMoments> weak;
    public static JSONArray getTopics() {
        if (weak != null&&weak.get()!=null) {
            return weak.get().lists;
        }
        return new JSONArray();
    }
    /**
     * Tab entries with id and title keys; after setupViewPager, entry i and page i in fragments
     * refer to the same group.
     */
    private JSONArray list_data = new JSONArray();
    /**
     * Pages in display order; MyPagerAdapter receives this same list object, so later changes here
     * are seen by the adapter.
     */
    private List<FragmentGroup> fragments = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_moments, container, false);
        ButterKnife.bind(this,view);
        weak = new WeakReference<>(this);
        initView();
        getGroupListRequest(false);
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Visitors get no id -3 tab, so index 0 for a visitor and index 1 for a member both land
        // on the id -2 tab added in handler.
        if(TouristUtils.get().isVisitor){
            //游客,默认显示第一个tab
            tebIndex=0;
        }else{
            tebIndex = 1;
        }
        return view;
    }
    public boolean isOnBack(){
        // Clamps a stale tebIndex to the last tab, e.g. tebIndex 4 with 3 entries gives 2; with no
        // entries it gives -1, which the range check turns into false.
        int tebs = tebIndex >= list_data.size() ? list_data.size() - 1 : tebIndex;
        if(tebs>=0&&tebs<fragments.size()){
            return fragments.get(tebs).isOnBack();
        }
        return false;
    }
    private void initView() {
        ParamsUtils.get().layoutParams(statusbar, 1, StatusBarUtil.getStatusBarHeight(getContext()));
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The comparison must come before the assignment below, since afterwards tebIndex
                // always equals position.
                if(position != tebIndex){
                    //如果切换tab,隐藏打赏弹窗
                    PopupRewardOut.finishActivity();
                }
                tebIndex = position;
                checkIsCheck(tebIndex);
                checkBackTop(tebIndex);
                onStopMusic();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    /**
     * Marks only the page at index as checked; an index outside the list leaves every page
     * unchecked.
     */
    public void checkIsCheck(int index){
        if(fragments !=null) {
            for (int i = 0; i < fragments.size(); i++) {
                fragments.get(i).setIsCheck(index == i);
            }
        }
    }
    public void checkBackTop(int index){
        if(fragments !=null){
            if(index>=0 && index < fragments.size()){
                fragments.get(index).checkBackTop();
            }
        }
    }
    public void onStopMusic(){
        if(fragments !=null){
            for (int i = 0; i < fragments.size(); i++) {
                fragments.get(i).onStopMusic();
            }
        }
    }

    /**
     * Existing fragments are reused by group id and reordered to match the new data; ids without
     * a fragment get a new one. remove() then prunes by id.
     */
    private void setupViewPager(JSONArray data) {
        // Old pages for ids [-2,-1,5] with new data ids [-2,-1,7] give [old -2, old -1, new 7], so
        // reused pages keep their state and the list follows data's order.
        if(fragments.size()>0){
            List<FragmentGroup> reused = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                com.alibaba.fastjson.JSONObject jsonObject = JsonUtils.getJsonObject(data, i);
                int group_id = JsonUtils.getJsonInteger(jsonObject, "id");
                int position = getFragmentPosition(fragments, group_id);
                reused.add(position != -1 ? fragments.get(position) : FragmentGroup.newInstance(group_id));
            }
            fragments.clear();
            fragments.addAll(reused);
        }else{
            // On the first load, or after loginRefresh, one new page is created per entry, in
            // data's order.
            for (int i = 0; i < data.size(); i++) {
                com.alibaba.fastjson.JSONObject jsonObject = JsonUtils.getJsonObject(data, i);
                int group_id = JsonUtils.getJsonInteger(jsonObject, "id");
                fragments.add(FragmentGroup.newInstance(group_id));
            }
        }
        // Drops only pages whose group_id argument is positive and absent from data, so pages for
        // the negative built-in ids are never pruned here.
        remove(fragments,data);

        if (getActivity() != null && isAdded()) {
            // A new adapter is built on every load; it wraps fragments and data by reference.
            MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager(), fragments,data);
            viewpager.setAdapter(adapter);
            // Members keep up to 3 pages on each side of the current one alive; visitors keep the
            // pager's default.
            if (!TouristUtils.get().isVisitor) {
                viewpager.setOffscreenPageLimit(3);
            }
            tabers.setupWithViewPager(viewpager);
        }
        //重置状态
        int tebs = tebIndex >= data.size() ? data.size() - 1 : tebIndex;
        viewpager.setCurrentItem(tebs);
    }
    //检查是否要删掉该屏
    private void remove(List<FragmentGroup> fragments,JSONArray data){
        // Iterator.remove lets entries be dropped during the scan without a
        // ConcurrentModificationException; a missing group_id argument reads as 0 and the page is
        // kept.
        Iterator<FragmentGroup> iterator =fragments.iterator();
        while (iterator.hasNext()){
            FragmentGroup fragment =iterator.next();
            int group_id = fragment.getArguments().getInt("group_id",0);
            if(group_id>0){
                if(!isInArray(data,group_id)){
                    //不存在，删除
                    iterator.remove();
                }
            }
        }
    }
    //是否在数组内
    private boolean isInArray(JSONArray data,int group_id){
        for (int i = 0; i < data.size(); i++) {
            com.alibaba.fastjson.JSONObject jsonObject = JsonUtils.getJsonObject(data, i);
            if(JsonUtils.getJsonInteger(jsonObject, "id")==group_id){
                return true;
            }
        }
        return false;
    }


    class MyPagerAdapter extends FragmentPagerAdapter {

        private List<FragmentGroup> fragments;
        private JSONArray list_data;
        public MyPagerAdapter(FragmentManager fm, List<FragmentGroup> fragments, JSONArray list_data) {
            super(fm);
            this.fragments = fragments;
            this.list_data = list_data;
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
            // Positions past the end of list_data get an empty title instead of an index error.
            if (position < list_data.size()) {
                com.alibaba.fastjson.JSONObject object = JsonUtils.getJsonObject(list_data, position);
                return JsonUtils.getJsonString(object, "title");
            } else {
                return "";
            }
        }

        @Override
        public long getItemId(int position) {
            // give an ID different from position when position has been changed
            return fragments.get(position).hashCode();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // After a reload a known page reports its new index, and a page whose group id is gone
            // reports POSITION_NONE so the pager drops it.
            FragmentGroup fragment = (FragmentGroup) object;
            int position = getFragmentPosition(fragments, fragment.getGroup_id());
            if (position != -1) {
                return position;
            }
            return POSITION_NONE;
        }
    }
    /**
     * Returns the index of the first page with this group_id, or -1; setupViewPager uses it for
     * reuse and the adapter uses it for positions.
     */
    public int getFragmentPosition(List<FragmentGroup> fragments, int group_id) {
        for (int i = 0; i < fragments.size(); i++) {
            if (group_id == fragments.get(i).getGroup_id()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Clearing fragments makes setupViewPager build every page anew instead of reusing any, and
     * the selection returns to index 1.
     */
    public void loginRefresh(){
        fragments.clear();
        tebIndex = 1;
        getGroupListRequest(false);
    }

    /**
     * Starts at 1, which for a member is the id -2 tab.
     */
    int tebIndex = 1;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        if(event.getType().equals("event_refresh_moments")) {
            getGroupListRequest(false);
        }else if(event.getType().equals("event_go_recommend")) {
            try {
                // The index of the id -2 tab is looked up, so it works for members and visitors.
                // Any exception thrown here is printed and ignored.
                viewpager.setCurrentItem(getIndex(-2));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the position of the first entry with this id, or -1, e.g. id -2 gives 1 for a member
     * and 0 for a visitor.
     */
    private int getIndex(int id) {
        for (int i = 0; i < list_data.size(); i++) {
            com.alibaba.fastjson.JSONObject jsonObject = JsonUtils.getJsonObject(list_data, i);
            if (JsonUtils.getJsonInteger(jsonObject, "id") == id) {
                return i;
            }
        }
        return -1;
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing opened here is closed in onPause under the same page name, so each resume
        // pairs with a pause.
        MobclickAgent.onPageStart("page_quanzishouye");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_quanzishouye");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView; removeCallbacksAndMessages(null) drops
        // pending messages so no reply is handled after destruction.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    @OnClick(R.id.iv_search)
    public void onClick(View view) {
        if (view.getId() == R.id.iv_search) {
            // 防止快速点击
            if (ClickUtils.isFastClick()) {
                return;
            }
            openActivity(HomeSearchActivity.class);
        }
    }


    /**
     * Because UIHndler is a static class holding only a weak reference, queued messages do not
     * keep the fragment alive, and a message arriving after collection is dropped.
     */
    private Handler handler = new UIHndler(this);
    private static class UIHndler extends Handler{
        WeakReference<FragmentMoments> momentsRef;
        public UIHndler(FragmentMoments moments){
            momentsRef = new WeakReference<>(moments);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FragmentMoments moments = momentsRef.get();
            if(moments!=null){
                moments.handler(msg);
            }
        }
    }


    public void getGroupListRequest(boolean isLoadingDiaLog) {
        JSONObject object = new JSONObject();
        // Sends an empty parameter object; handler is passed along, and handler(Message) below
        // reads the messages that come through it.
        LxRequest.getInstance().request(getActivity(), WebUrl.MOMENTS_GROUP_LIST, object, handler, 1, isLoadingDiaLog, "");
    }

    private void handler(Message msg) {
        // Only messages with what equal to 2114 are processed; all others are ignored.
        if (msg.what == 2114) {
            com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) msg.obj;
            // Status 0 is taken as success; any other status shows the server's message as a toast
            // and leaves the tabs unchanged.
            if (jsonObject.getInteger("status") == 0) {
                com.alibaba.fastjson.JSONObject data = JsonUtils.getJsonObject(jsonObject, "data");
                JSONArray topicArray = JsonUtils.getJsonArray(data, "topic");
                com.alibaba.fastjson.JSONObject groupObject = JsonUtils.getJsonObject(data, "group");
                JSONArray groupArray = JsonUtils.getJsonArray(groupObject, "selected");
                // Tabs are rebuilt from scratch, with fixed tabs first, e.g. a member whose
                // selected groups are [5,7] gets ids [-3,-2,-1,5,7].
                list_data.clear();
                if (!TouristUtils.get().isVisitor) {
                    addTeb(-3, "关注");
                }
                addTeb(-2, "推荐");
                addTeb(-1, "广场");
                list_data.addAll(groupArray);
                lists.clear();
                lists.addAll(topicArray);
                // The pages are rebuilt before the topics event is posted, so subscribers calling
                // getTopics see the new array.
                setupViewPager(list_data);

                EventBus.getDefault().post(new IEvent("topics",""));
            } else {
                ToastUtils.toastShort(jsonObject.getString("message"));
            }
        }
    }

    /**
     * Builds an entry with the same id and title keys the server groups use, so the adapter's
     * titles and the id lookups treat both alike.
     */
    private void addTeb(int id, String title) {
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("title", title);
        list_data.add(jsonObject);
    }


}
