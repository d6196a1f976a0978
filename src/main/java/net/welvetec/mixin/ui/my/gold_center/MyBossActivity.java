/*
 * Lists the bosses across three tabs. Each tab is a FragmentMyBoss built from one entry of keys,
 * and its tab title is the entry of titles at the same index. The fragment list is filled before
 * the adapter is set, because the adapter reads its count and its pages from that list.
 */
package net.welvetec.mixin.ui.my.gold_center;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import butterknife.BindView;

import com.androidkun.xtablayout.XTabLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.widget.XViewPager;

/**
 * 我的老板：下过单的老板，按时间分页（FragmentMyBoss 的 type 作为 week 发给服务端，空为全部）
 */
public class MyBossActivity extends BaseActivity {
    @BindView(R.id.tabers)
    XTabLayout tabers;
    @BindView(R.id.viewpager)
    XViewPager viewpager;

    /**
     * keys and titles must keep the same length and order. Position i shows the fragment for
     * keys[i] under the title titles[i], and an empty key means all bosses.
     */
    private final String[] keys = {"", "this_week", "last_week"};
    private final String[] titles = {"全部", "本周", "上周"};
    private List<FragmentMyBoss> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_pager);
        initTitle("我的老板");
        for (String key : keys) {
            fragments.add(FragmentMyBoss.newInstance(key));
        }
        viewpager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // With three pages, a limit of 2 on each side keeps every page attached, so switching tabs
        // does not recreate fragments.
        viewpager.setOffscreenPageLimit(2);
        // Set up after the adapter, so the tabs take their labels from getPageTitle.
        tabers.setupWithViewPager(viewpager);
    }

    class MyPagerAdapter extends FragmentPagerAdapter {
        MyPagerAdapter(FragmentManager fm) {
            super(fm);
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
            return titles[position];
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_wodelaobanye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_wodelaobanye");
        MobclickAgent.onPause(this);
    }
}
