/*
 * Hosts a two-page dress-up screen whose tabs are built from a JSON list of type and title
 * entries, with one FragmentDressupSuper per entry. onCreate fills lists with the seat and mount
 * entries, then setupViewPager reconciles fragmentList against lists and hands both to
 * MyPagerAdapter, which reads page titles from lists and pages from fragmentList. Selecting a page
 * updates input_type and posts an event_refresh_dressup event on EventBus. Incoming info events
 * store the seat and mount description text, and showInfoDialog later shows whichever text belongs
 * to the current type. A static weak reference lets other code reach the view pager without
 * holding the activity alive.
 */
package net.welvetec.mixin.ui.my.shop;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.androidkun.xtablayout.XTabLayout;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.dialog.DialogDressupInfo;
import net.welvetec.mixin.ui.my.fragment.FragmentDressupSuper;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.widget.XViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DressUpActivity extends BaseActivity {


    /**
     * Set in onCreate; being weak, it does not keep a finished activity in memory through the
     * static field.
     */
    public static WeakReference<DressUpActivity> mWeak;

    /**
     * Returns null when no instance has been created yet or the last one has been collected, so
     * callers must check the result.
     */
    public static XViewPager getViewPager() {
        if(mWeak!=null && mWeak.get()!=null){
            return mWeak.get().viewpager;
        }
        return null;
    }

    @BindView(R.id.tabers)
    XTabLayout tabers;
    @BindView(R.id.viewpager)
    XViewPager viewpager;

    /**
     * Kept in the same order as lists: index i of this list is the page for entry i of lists.
     */
    List<FragmentDressupSuper> fragmentList = new ArrayList<>();

    private JSONArray lists = new JSONArray();

    /**
     * Type of the currently selected page. It starts as the first entry's type, is updated by
     * onPageSelected, and decides which stored description showInfoDialog opens.
     */
    String input_type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dress_up);
        StatusBarUtil.setDressStatus(this);
        mWeak = new WeakReference(this);
        setTitleText("装扮中心");
        setRightText("说明");

        // The order of these calls fixes the tab order: seat becomes page 0 and mount becomes page
        // 1.
        addTeb("seat", "座位框");
        addTeb("mount", "坐骑");
        // Must run after the entries are added, since both the pages and their titles are built
        // from lists.
        setupViewPager(lists);
        input_type = getType(0);


        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void addTeb(String type, String title) {
        JSONObject object = new JSONObject();
        object.put("type", type);
        object.put("title", title);
        lists.add(object);
    }

    /**
     * Reads the type key of the entry at the given index, turning a page position into a type.
     */
    final String getType(int index) {
        JSONObject jsonObject = JsonUtils.getJsonObject(lists, index);
        String type = JsonUtils.getJsonString(jsonObject, "type");
        return type;
    }

    /**
     * On the first call fragmentList is empty, so one fragment is created per entry. On later
     * calls, fragments whose type is no longer in lists are dropped, fragments at a matching index
     * get their type argument rewritten, and entries past the end of fragmentList get new
     * fragments. For example, with fragments [seat, mount] and lists [seat, mount, X], the first
     * two are kept and one new fragment is appended for X.
     */
    private void setupViewPager(JSONArray lists) {
        if (fragmentList.size() > 0) {
            remove(fragmentList, lists);
            for (int i = 0; i < lists.size(); i++) {
                JSONObject jsonObject = JsonUtils.getJsonObject(lists, i);
                String type = JsonUtils.getJsonString(jsonObject, "type");
                if (fragmentList.size() > i) {
                    if (type.equals(fragmentList.get(i).getType())) {
                        fragmentList.get(i).getArguments().putString("type", type);
                    }
                } else {
                    fragmentList.add(FragmentDressupSuper.newInstance(type));
                }
            }
        } else {
            for (int i = 0; i < lists.size(); i++) {
                JSONObject jsonObject = JsonUtils.getJsonObject(lists, i);
                String type = JsonUtils.getJsonString(jsonObject, "type");
                fragmentList.add(FragmentDressupSuper.newInstance(type));
            }
        }

        viewpager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragmentList, lists));
        // A limit of 2 keeps up to two pages on each side alive, so with two tabs neither fragment
        // is torn down when swiping.
        viewpager.setOffscreenPageLimit(2);
        tabers.setupWithViewPager(viewpager);

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Subscribers receive the newly selected type as the event object.
                input_type = getType(position);
                EventBus.getDefault().post(new IEvent("event_refresh_dressup", input_type));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    /**
     * 移除fragmentlist中不在列表里面的数据
     */

    private void remove(List<FragmentDressupSuper> fragmentList, JSONArray lists) {
        // Removing through the iterator avoids the ConcurrentModificationException that a list
        // remove inside a for-each loop would throw.
        Iterator<FragmentDressupSuper> iterator = fragmentList.iterator();
        while (iterator.hasNext()) {
            FragmentDressupSuper item = iterator.next();
            //如果不在数组当中,移除
            if (!isInArray(lists, item.getType())) {
                iterator.remove();
            }
        }

    }

    /**
     * Returns true at the first entry whose type equals the given type, and false when none match
     * or lists is empty.
     */
    private boolean isInArray(JSONArray lists, String type) {
        boolean is_ok = false;
        for (int i = 0; i < lists.size(); i++) {
            JSONObject jsonObject = JsonUtils.getJsonObject(this.lists, i);
            String type_data = JsonUtils.getJsonString(jsonObject, "type");
            if (type_data.equals(type)) {
                return true;
            }

        }
        return is_ok;
    }

    /**
     * Linear search that returns the index of the first fragment matching the type, or -1 when
     * none matches.
     */
    public int getFragmentPosition(List<FragmentDressupSuper> fragmentList, String type) {
        for (int i = 0; i < fragmentList.size(); i++) {
            String type_data = fragmentList.get(i).getType();
            if (type == type_data) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Holds the activity's fragment list and entry list by reference, not as copies.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        private List<FragmentDressupSuper> fragments;
        private JSONArray lists;

        public MyPagerAdapter(FragmentManager fm, List<FragmentDressupSuper> fragments, JSONArray lists) {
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
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence title = "";
            // Guards against more fragments than entries; any such page gets an empty title.
            if (position < lists.size()) {
                JSONObject jsonObject = JsonUtils.getJsonObject(lists, position);
                title = JsonUtils.getJsonString(jsonObject, "title");
            }
            return title;
        }

        @Override
        public long getItemId(int position) {
            // Uses the fragment's hash code as its item id, so FragmentPagerAdapter tags each page
            // by fragment instance rather than by position.
            return fragments.get(position).hashCode();
        }

        /**
         * Reports the fragment's current index, or POSITION_NONE when no match is found, so the
         * pager drops pages whose fragment is no longer listed.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            FragmentDressupSuper superItem = (FragmentDressupSuper) object;
            int position = getFragmentPosition(fragments, superItem.getType());
            if (position != -1) {
                return position;
            }

            return POSITION_NONE;
        }

    }


    /**
     * Description text for each tab, empty until a matching EventBus event arrives; showInfoDialog
     * passes it as the dialog message.
     */
    private String input_seat_info = "";
    private String input_mount_info = "";

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(IEvent event) {
        // The event object is cast to String, so these two event types must carry a String
        // payload.
        if (event.getType().equals("event_refresh_dressup_seat_info")) {
            input_seat_info = (String) event.getObject();
        } else if (event.getType().equals("event_refresh_dressup_mount_info")) {
            input_mount_info = (String) event.getObject();
        }
        // Every event, matched or not, is also passed to onFloatEvent and onMatchEvent.
        onFloatEvent(event);
        onMatchEvent(event);
    }

    @Override
    protected void showInfoDialog(TextView tv_btn_right) {
        // Any type other than seat, including the empty string, shows the mount text.
        if("seat".equals(input_type)){
            openActivityWithExtrasAnim(DialogDressupInfo.class, "title", "说明", "message", input_seat_info, android.R.anim.fade_in);
        } else {
            openActivityWithExtrasAnim(DialogDressupInfo.class, "title", "说明", "message", input_mount_info, android.R.anim.fade_in);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name here must match the one in onPause so the analytics start and end calls
        // pair up.
        MobclickAgent.onPageStart("page_zhuangbanzhongxinye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_zhuangbanzhongxinye");
        MobclickAgent.onPause(this);
    }
}
