/*
 * Builds a tabbed management screen for one room whose tabs depend on the caller's identity and
 * the room's chat_type, both read from the intent with room_id and sequence. onCreate builds the
 * title list first, and setupViewPager then creates one fragment per title in the same order, so
 * page index, tab label and fragment line up. Selecting a page posts a refresh event for that tab.
 * The activity is registered with EventBus from onCreate to onDestroy to handle
 * close_soft_keyboard and pass events to onFloatEvent and onMatchEvent.
 */
package net.welvetec.mixin.ui.chatroom;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.androidkun.xtablayout.XTabLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.ui.manager.FragmentRoomForbid;
import net.welvetec.mixin.ui.manager.FragmentRoomLogs;
import net.welvetec.mixin.ui.manager.FragmentRoomManager;
import net.welvetec.mixin.ui.manager.FragmentRoomReward;
import net.welvetec.mixin.ui.manager.FragmentRoomUser;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.ParamsUtils;
import net.welvetec.mixin.utils.SoftKeyBoardListener;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.widget.XViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 房间管理
 */

public class RoomManagerActivity extends BaseActivity {

    @BindView(R.id.statusbar)
    View statusbar;
    @BindView(R.id.tabers)
    XTabLayout tabers;
    @BindView(R.id.viewpager)
    XViewPager viewpager;



    /**
     * Filled only by setupViewPager, in title order. MyPagerAdapter indexes it by page position.
     */
    List<Fragment> fragments = new ArrayList<>();
    List<String> titles = new ArrayList<>();

    private String room_id = "";
    private String chat_type = "";
    private String identity = "";
    private String sequence="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_manager);
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        StatusBarUtil.setWhiteStatus(this);
        // Sets the statusbar view's height to the status bar height on every brand except the one
        // named here, where it keeps its layout size.
        if(!"Meizu".equals(Build.BRAND)){
            ParamsUtils.get().layoutParams(statusbar,ViewGroup.LayoutParams.WRAP_CONTENT, StatusBarUtil.getStatusBarHeight(weak.get()));

        }

        setTitleText("管理");

        room_id = LXUtils.getIntentString(getIntent(),"room_id");
        chat_type = LXUtils.getIntentString(getIntent(),"chat_type");
        identity = LXUtils.getIntentString(getIntent(),"identity");
        sequence = LXUtils.getIntentString(getIntent(),"sequence");

        // Examples: an owner outside car rooms gets 用户, 打赏, 日志, 管理员, 封禁; a host there gets 用户, 打赏,
        // 日志, 封禁; an owner or host in a car room gets 用户, 封禁; any other identity gets only 用户.
        titles.clear();
        titles.add("用户");

        if(!"car".equals(chat_type)) {
            if("owner".equals(identity) || "host".equals(identity)){
                titles.add("打赏");
                titles.add("日志");
            }
        }

        if(!"car".equals(chat_type)){
            if("owner".equals(identity)){
                titles.add("管理员");
            }
        }

        if("owner".equals(identity) || "host".equals(identity)){
            titles.add("封禁");
        }

        // A single tab needs no tab bar. 用户 is added unconditionally, so the list is never empty.
        if(titles.size()<=1){
            tabers.setVisibility(View.GONE);
        }else{
            tabers.setVisibility(View.VISIBLE);
        }

        setupViewPager(titles);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        // Every event, including this one, is then passed on to onFloatEvent and onMatchEvent.
        if(event.getType().equals("close_soft_keyboard")){
            SoftKeyBoardListener.get().hintKbTwo(weak.get());
        }

        onFloatEvent(event);
        onMatchEvent(event);
    }

    private void setupViewPager(List<String> titles) {
        // Checks run in the same order the titles were added, which keeps fragments index-aligned
        // with titles. Changing one order without the other would put content under the wrong tab.
        if(isInArray(titles,"用户")) {
            fragments.add(FragmentRoomUser.newInstance(room_id,chat_type,identity,sequence));
        }
        if(isInArray(titles,"打赏")) {
            fragments.add(FragmentRoomReward.newInstance(room_id));
        }
        if(isInArray(titles,"日志")) {
            fragments.add(FragmentRoomLogs.newInstance(room_id));
        }
        if(isInArray(titles,"管理员")) {
            fragments.add(FragmentRoomManager.newInstance(room_id));
        }
        if(isInArray(titles,"封禁")) {
            fragments.add(FragmentRoomForbid.newInstance(room_id));
        }

        viewpager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments,titles));

        // There are at most five pages, so a limit of 4 keeps every page alive while any one is
        // shown.
        viewpager.setOffscreenPageLimit(4);
        tabers.setupWithViewPager(viewpager);

        // Gets the same titles list, so refresh event names match the tab labels.
        viewpager.addOnPageChangeListener(new RoomManagerActivity$1(this, titles));
    }

    /**
     * getCount comes from the title list, so fragments must hold at least as many entries as there
     * are titles.
     */
    static class MyPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;
        private List<String> lists;
        public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> lists) {
            super(fm);
            this.fragments = fragments;
            this.lists = lists;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return lists.get(position);
        }
    }

    /**
     * Linear equality scan over the titles. content must be non-null because equals is called on
     * it.
     */
    private boolean isInArray(List<String> titles,String content){
        for(String title:titles){
            if(content.equals(title)){
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();

    }



    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreate and releases the keyboard listener.
        super.onDestroy();
        SoftKeyBoardListener.get().release();
        EventBus.getDefault().unregister(this);
    }
}
