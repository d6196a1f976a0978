/*
 * Hosts a three-tab pager of boss lists, one FragmentFindBoss per sex filter ("" for all, "male",
 * "female"). Tab titles come from the same JSON array that gives each fragment its key. The
 * activity registers on EventBus in onCreate and unregisters in onDestroy. Fragments post
 * "event_find_boss_note" with the note from each successful reply, onEvent stores it in
 * input_note, and the "说明" action shows whichever note arrived last in an explanation dialog. Page
 * start and end are reported to Umeng analytics in onResume and onPause.
 */
package net.welvetec.mixin.ui.my.gold_center;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.androidkun.xtablayout.XTabLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.dialog.DialogExplainNormal;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.widget.XViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发现老板
 */
public class FindBossActivity extends BaseActivity {

    @BindView(R.id.tabers)
    XTabLayout tabers;
    @BindView(R.id.viewpager)
    XViewPager viewpager;

    /**
     * Filled in setupViewPager in the same order as tebers, so index i here and index i in tebers
     * refer to the same tab.
     */
    List<FragmentFindBoss> fragmentList = new ArrayList<>();

    /**
     * Each entry is a JSON object with "key", the filter handed to the fragment, and "title", the
     * tab label.
     */
    private JSONArray tebers = new JSONArray();
    /**
     * Stays empty, so getPosition(type) resolves to the "全部" tab at index 0.
     */
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_boss);

        initView();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initView() {
        setTitle("发现老板");

        // Clearing first keeps tebers to exactly the three entries added below.
        tebers.clear();
        addTeb("", "全部");
        addTeb("male", "男生");
        addTeb("female", "女生");
        setupViewPager(tebers);
        int current = getPosition(type);
        viewpager.setCurrentItem(current);

        addTextAction("说明", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // input_note is read at click time, so the dialog shows an empty message until a
                // fragment has posted its note.
                openActivityWithTwoExtrasAnim(DialogExplainNormal.class, "title", "说明", "message", input_note, android.R.anim.fade_in);
            }
        });

    }

    private void addTeb(String key, String title) {
        JSONObject teb = new JSONObject();
        teb.put("key", key);
        teb.put("title", title);
        tebers.add(teb);
    }

    private void setupViewPager(JSONArray array) {

        // Fragments are appended to fragmentList, so that list must start empty for its positions
        // to line up with array.
        for (int i=0; i < array.size(); i ++) {
            JSONObject teb = JsonUtils.getJsonObject(array, i);
            String type = JsonUtils.getJsonString(teb, "key");
            FragmentFindBoss fragment = FragmentFindBoss.newInstance(type);
            fragmentList.add(fragment);
        }

        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), fragmentList, array);

        viewpager.setAdapter(adapter);

        // With three pages, a limit of 2 keeps every page within reach of the current one, so none
        // of the three fragment views is torn down when switching tabs.
        viewpager.setOffscreenPageLimit(2);
        tabers.setupWithViewPager(viewpager);
        int current = getPosition(type);
        viewpager.setCurrentItem(current);
    }

    class MyPagerAdapter extends FragmentPagerAdapter {

        private List<FragmentFindBoss> fragments;
        private JSONArray tebers;

        public MyPagerAdapter(FragmentManager fm, List<FragmentFindBoss> fragments, JSONArray tebers) {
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
            // A position past the end of tebers gets an empty title instead of an index error.
            if (position < tebers.size()) {
                JSONObject teb = JsonUtils.getJsonObject(tebers, position);
                return JsonUtils.getJsonString(teb, "title");
            }
            return "";
        }

        @Override
        public long getItemId(int position) {
            // The id comes from the fragment's hashCode, so it follows the fragment object rather
            // than its position.
            return (long)fragments.get(position).hashCode();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // The cast holds because getItem only returns entries of fragments. A fragment whose
            // type is still in the list keeps that index; one not found reports POSITION_NONE, so
            // the pager drops it.
            FragmentFindBoss fragment = (FragmentFindBoss)object;
            int position = getFragmentPosition(fragments, fragment.getType());
            if(position != -1) {
                return position;
            }
            return POSITION_NONE;
        }

    }

    /**
     * Linear search of tebers by key that returns the first matching index, or 0 when nothing
     * matches; for example, "female" gives 2 and "unknown" gives 0.
     */
    private int getPosition(String k) {
        int position = 0;

        for (int i = 0; i < tebers.size(); i++) {
            JSONObject object = JsonUtils.getJsonObject(tebers, i);
            String key = JsonUtils.getJsonString(object, "key");
            if (k.equals(key)) {
                position = i;
                break;
            }
        }

        return position;
    }

    /**
     * Unlike getPosition, this returns -1 for a missing type, which getItemPosition turns into
     * POSITION_NONE; type must not be null, since equals is called on it.
     */
    public int getFragmentPosition(List<FragmentFindBoss> list, String type) {
        int position = -1;

        for (int i = 0; i < list.size(); i ++) {
            FragmentFindBoss fragment = list.get(i);
            if (type.equals(fragment.getType())) {
                position = i;
                break;
            }
        }
        return position;
    }

    String input_note = "";
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent em) {
        // Every fragment posts this event after each successful load, so input_note ends up
        // holding the note from the most recent reply, whichever tab sent it.
        if ("event_find_boss_note".equals(em.getType())) {
            input_note = em.getObject().toString();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_faxianlaobanye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_faxianlaobanye");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Matches the register call in onCreate; without it, EventBus would keep a reference to
        // the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
