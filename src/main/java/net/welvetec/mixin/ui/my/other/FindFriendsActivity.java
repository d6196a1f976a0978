/*
 * Lets the user pick accounts from three tabs (friend, concern, fans), each a
 * FragmentRelationInvite page. The picked entries live in a shared list held by JsonConstants,
 * chosen by the come_from extra: for "momentsAt" it starts holding every entry of
 * list_friends_select_all, and for "roomInvite" it starts empty. Each fragment reports a tap
 * through onSelect to onSelectFriends, which adds or removes the entry and pushes the new total
 * back to all three pages. The confirm button either posts the list on EventBus and closes, or
 * sends a room invite for the chosen account ids; a reply carrying status 0 closes the screen.
 * onDestroy empties the shared list again.
 */
package net.welvetec.mixin.ui.my.other;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.androidkun.xtablayout.XTabLayout;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.bean.InfoRoomInvite;
import net.welvetec.mixin.constants.JsonConstants;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.my.fragment.FragmentRelationInvite;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.SoftKeyBoardListener;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.widget.XViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class FindFriendsActivity extends BaseActivity {

    @BindView(R.id.viewpager)
    XViewPager viewpager;
    @BindView(R.id.tabers)
    XTabLayout tabers;
    List<FragmentRelationInvite> fragments = new ArrayList<>();//展示列表的Fragment容器
    JSONArray tebers = new JSONArray();
    String type = "";
    private String room_id = "";
    private String come_from="";
    private String ids="";
    private FragmentRelationInvite fragment_friend;
    private FragmentRelationInvite fragment_concern;
    private FragmentRelationInvite fragment_fans;
    private List<InfoRoomInvite> list_remove=new ArrayList<>();
    /**
     * Bound once, when the activity is constructed, to the shared list of all selectable accounts;
     * onCreate copies it into list_cur for the "momentsAt" flow.
     */
    private List<InfoRoomInvite> list_all= JsonConstants.get().list_friends_select_all;
    /**
     * Points at the shared selection list picked in onCreate; it stays null when come_from is
     * neither "momentsAt" nor "roomInvite".
     */
    private List<InfoRoomInvite> list_cur;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_friends);
        type = LXUtils.getIntentString(getIntent(), "type");
        come_from = LXUtils.getIntentString(getIntent(), "come_from");
        room_id = LXUtils.getIntentString(getIntent(),"room_id");
        initView();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The shared list is cleared before use, so a selection left from an earlier screen is not
        // carried over.
        if("momentsAt".equals(come_from)){
            JsonConstants.get().list_friends_select_cur.clear();
            list_cur=JsonConstants.get().list_friends_select_cur;//拿到数据源
            list_cur.addAll(list_all);//加入所有好友
        }else if("roomInvite".equals(come_from)){
            JsonConstants.get().list_friends_select_invite.clear();
            list_cur=JsonConstants.get().list_friends_select_invite;//拿到数据源
        }
    }



    private void initView() {
        setTitleText("选择用户");
        setupViewPager();
    }

    @OnClick({R.id.btn_left, R.id.btn_sure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                if (ClickUtils.isFastClick()) return;
                finish();
                break;
            case R.id.btn_sure:
                if (ClickUtils.isFastClick()) return;
                // For "momentsAt", the whole current list goes out in an "event_select_friends"
                // event. For "roomInvite", only entries whose select flag is set are turned into
                // ids before the request is sent.
                if("momentsAt".equals(come_from)){
                    EventBus.getDefault().post(new IEvent("event_select_friends",list_cur));//post 包含所有选中数据源
                    finish();
                }else if("roomInvite".equals(come_from)){
                    ids =getIds(list_cur);
                    getInviteRequest();
                }
                break;
        }
    }

    /**
     * Joins the account_id of every entry with select set, using commas. For example, selected ids
     * 5 and 9 give "5,9," and then "5,9" once the trailing comma is cut. When nothing is selected,
     * the result is "".
     */
    public String getIds(List<InfoRoomInvite> list_cur) {
        String ids1="";
        for(int i = 0; i< list_cur.size(); i++){
            if(list_cur.get(i).select){
                ids1+=list_cur.get(i).account_id+",";
            }

        }
        if(ids1.length()!=0){
            ids1=ids1.substring(0, ids1.length()-1);
        }

        return ids1;
    }


    private void addTeb(String key, String title) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("key", key);
        jsonObject.put("title", title);
        tebers.add(jsonObject);
    }

    /**
     * Tab order here fixes the page order: the keys in tebers, the fragments list and the adapter
     * positions all line up by index (0 friend, 1 concern, 2 fans).
     */
    private void setupViewPager() {
        tebers.clear();
        addTeb("friend", "好友");
        addTeb("concern", "关注");
        addTeb("fans", "粉丝");
        fragment_friend = FragmentRelationInvite.newInstance("friend",come_from);
        fragment_concern = FragmentRelationInvite.newInstance("concern",come_from);
        fragment_fans = FragmentRelationInvite.newInstance("fans",come_from);
        fragments.add(fragment_friend);
        fragments.add(fragment_concern);
        fragments.add(fragment_fans);
        fragment_friend.setInterfaceListener(new FragmentRelationInvite.OnInterfaceListener() {
            @Override
            public void onSelect(InfoRoomInvite infoRoomInvite) {
                        onSelectFriends( infoRoomInvite);//单选点击回调
            }
        });
        fragment_concern.setInterfaceListener(new FragmentRelationInvite.OnInterfaceListener() {
            @Override
            public void onSelect(InfoRoomInvite infoRoomInvite) {
                onSelectFriends( infoRoomInvite);//单选点击回调
            }
        });
        fragment_fans.setInterfaceListener(new FragmentRelationInvite.OnInterfaceListener() {
            @Override
            public void onSelect(InfoRoomInvite infoRoomInvite) {
                onSelectFriends( infoRoomInvite);//单选点击回调
            }
        });
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragments, tebers);
        viewpager.setAdapter(myPagerAdapter);
        // With three pages, a limit of 2 keeps every fragment alive, so setCount in
        // onSelectFriends always reaches views that still exist.
        viewpager.setOffscreenPageLimit(2);
        tabers.setupWithViewPager(viewpager);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps type in step with the visible tab by reading the key stored at the same
                // index in tebers.
                JSONObject tagObject = JsonUtils.getJsonObject(tebers, position);
                type = JsonUtils.getJsonString(tagObject, "key");
                SoftKeyBoardListener.get().isSoftShowing(weak.get());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Opens on the tab named by the "type" extra, or on the first tab when it matches no key.
        viewpager.setCurrentItem(getPosition(type));
    }
   /**
    * The entry's select flag tells which way the tap goes. If it is set, every entry in list_cur
    * with the same account_id is dropped; otherwise the entry is appended. All three pages then
    * get the same total, so the count matches whichever tab is shown.
    */
   final void onSelectFriends(InfoRoomInvite infoRoomInvite) {
           if(infoRoomInvite.select){
               for (int i = 0; i < list_cur.size(); i++) {
                   InfoRoomInvite parter = list_cur.get(i);
                   if(parter.account_id==infoRoomInvite.account_id){
                       list_cur.remove(parter);
                   }
               }

           }else {
               list_cur.add(infoRoomInvite);
           }
           fragment_fans.setCount(list_cur.size());
           fragment_friend.setCount(list_cur.size());
           fragment_concern.setCount(list_cur.size());
    }

    /**
     * Index of the tab whose key equals type. It returns 0 (the friend tab) for an empty or
     * unknown key.
     */
    private int getPosition(String type) {
        for (int i = 0; i < tebers.size(); i++) {
            JSONObject tagObject = JsonUtils.getJsonObject(tebers, i);
            if (type.equals(JsonUtils.getJsonString(tagObject, "key"))) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Index of the first fragment whose getType equals type, or -1 when none does; MyPagerAdapter
     * maps -1 to POSITION_NONE.
     */
    public int getFragmentPosition(List<FragmentRelationInvite> fragments, String type) {
        for (int i = 0; i < fragments.size(); i++) {
            if (type.equals(fragments.get(i).getType())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name passed here must match the one passed to onPageEnd in onPause, so the two
        // calls pair up as one page visit.
        MobclickAgent.onPageStart("page_xuanzeyonghuye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_xuanzeyonghuye");
        MobclickAgent.onPause(this);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SoftKeyBoardListener.get().release();
        EventBus.getDefault().unregister(this);
        // Empties the same shared list that onCreate chose, so the next screen that reads it does
        // not see this selection.
        if("momentsAt".equals(come_from)){
            JsonConstants.get().list_friends_select_cur.clear();
        }else if("roomInvite".equals(come_from)){
            JsonConstants.get().list_friends_select_invite.clear();
        }
    }

    /*聊天邀请*/
    public void getInviteRequest() {
        // The body carries the room id and the comma-joined ids from getIds. A JSONException is
        // only printed, and the request is still sent.
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("room_id", room_id);
            json.put("account_id", ids);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.CHAT_ROOM_INVITE, json, handler, 2, false,"");
    }

    /**
     * Network replies are delivered to this handler and then passed to handler(Message) on the
     * activity.
     */
    private Handler handler = new UIHndler(this);

    /**
     * Keeps only a weak reference to the activity, so a queued reply does not keep a closed
     * activity reachable; if the activity has been collected, the message is dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<FindFriendsActivity> activityRef;

        public UIHndler(FindFriendsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FindFriendsActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }

    private void handler(Message msg) {
        switch (msg.what) {
            // Shows the server's message text for this reply and closes the screen only when
            // status is 0. Any other message code is ignored.
            case 2115: {
                com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) msg.obj;
                ToastUtils.toastShort(jsonObject.getString("message")
                );
                int statusCode=jsonObject.getInteger("status");
                if (statusCode==0){
                    finish();
                }


            }
            break;
        }
    }

    class MyPagerAdapter extends FragmentPagerAdapter {
        private List<FragmentRelationInvite> fragments;
        private JSONArray tebers;
        public MyPagerAdapter(FragmentManager fm, List<FragmentRelationInvite> fragments, JSONArray tebers) {
            super(fm);
            this.fragments = fragments;
            this.tebers = tebers;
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
            if (position < tebers.size()) {
                return JsonUtils.getJsonString(JsonUtils.getJsonObject(tebers, position), "title");
            }
            return "";
        }

        /**
         * Each fragment's hashCode serves as its item id, which FragmentPagerAdapter uses to tag
         * and find the fragment it has already added.
         */
        @Override
        public long getItemId(int position) {
            return fragments.get(position).hashCode();
        }

        /**
         * Looks a fragment up again by its type. A fragment that is still in the list keeps its
         * index; one that is gone reports POSITION_NONE, so the pager removes it.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            FragmentRelationInvite fragment = (FragmentRelationInvite) object;
            int position = getFragmentPosition(fragments, fragment.getType());
            if (position != -1) {
                return position;
            }
            return POSITION_NONE;
        }
    }

}
