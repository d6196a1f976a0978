/*
 * Hosts a two-tab music screen with "my" and "warehouse" pages, each a FragmentMusic built from a
 * small JSON array of type and title entries. onCreate fills lists, and setupViewPager turns each
 * entry into a fragment and a tab. Selecting a page posts a refresh_music EventBus event carrying
 * that tab's type. The activity also receives an upload URL over EventBus, and the right toolbar
 * button or an upload_music event opens MusicUploadActivity with it. EventBus registration happens
 * in onCreate and is undone in onDestroy.
 */
package net.welvetec.mixin.ui.chatroom;

import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.ui.home.fragment.FragmentMusic;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.widget.XViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicActivity extends BaseActivity {
    @BindView(R.id.viewpager)
    XViewPager viewpager;
    @BindView(R.id.tabers)
    XTabLayout tabers;

    /**
     * Holds one fragment per entry of lists, in the same order; the pager adapter holds this same
     * list object.
     */
    List<FragmentMusic> fragments = new ArrayList<>();
    private JSONArray lists = new JSONArray();

    /**
     * Type of the selected tab. It starts as "my" to match the first entry and is changed only by
     * onPageSelected, never by the initial display.
     */
    String type = "my";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_list);
        StatusBarUtil.setWhiteStatus(this);

        // The order of these calls is the tab order: index 0 is "my" and index 1 is "warehouse".
        addJson("my", "我的音乐");
        addJson("warehouse", "音乐库");
        setupViewPager(lists);

        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void addJson(String type, String title) {
        JSONObject object = new JSONObject();
        object.put("type", type);
        object.put("title", title);
        lists.add(object);
    }

    private void setupViewPager(final JSONArray array) {
        // Clearing first makes a repeated call rebuild the fragment list instead of appending to
        // it.
        fragments.clear();
        for (int i = 0; i < array.size(); i++) {
            JSONObject object = JsonUtils.getJsonObject(array, i);
            String type = JsonUtils.getJsonString(object, "type");
            fragments.add(FragmentMusic.newInstance(type));
        }
        viewpager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments, array));
        // With only two pages, a limit of 4 keeps both fragments alive while switching tabs.
        viewpager.setOffscreenPageLimit(4);
        tabers.setupWithViewPager(viewpager);

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                JSONObject object = JsonUtils.getJsonObject(array, position);
                type = JsonUtils.getJsonString(object, "type");
                // Every subscriber receives the newly selected type. No event is posted for the
                // page shown when the screen first opens.
                EventBus.getDefault().post(new IEvent("refresh_music", type));
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @OnClick({R.id.btn_left, R.id.btn_right})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right://上传歌曲
                // Guards against a double tap opening the upload screen twice.
                if (ClickUtils.isFastClick()) return;
                upload();
                break;
        }
    }

    class MyPagerAdapter extends FragmentPagerAdapter {
        private List<FragmentMusic> fragments;
        private JSONArray lists;

        public MyPagerAdapter(FragmentManager fm, List<FragmentMusic> fragments, JSONArray lists) {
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
            String title = "";
            // Positions beyond lists get an empty title instead of an out-of-range read.
            if (position < lists.size()) {
                JSONObject object = JsonUtils.getJsonObject(lists, position);
                title = JsonUtils.getJsonString(object, "title");
            }
            return title;
        }
    }

    /**
     * The last URL received through EventBus; it stays empty until an upload_url or upload_music
     * event arrives.
     */
    private String input_url = "";

    private void upload() {
        // Nothing opens until a URL has been received.
        if (StringUtil.isNull(input_url)) return;
        openActivityWithExtra(MusicUploadActivity.class, "url", input_url);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        // upload_url only stores the URL for a later button press, while upload_music stores it
        // and opens the upload screen at once.
        if (event.getType().equals("upload_url")) {
            input_url = (String) event.getObject();
        } else if (event.getType().equals("upload_music")) {
            input_url = (String) event.getObject();
            upload();
        }

        // Every event, matched or not, is also passed on to the base activity's float and match
        // handlers.
        onFloatEvent(event);
        onMatchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_beijingyinye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_beijingyinye");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
