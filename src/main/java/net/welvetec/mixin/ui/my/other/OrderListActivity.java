/*
 * Shows two order-list tabs for either the orders the user took or the orders the user placed,
 * chosen by the order_mode extra. Both FragmentOrderList pages are built once in onCreate. The
 * adapter hands them out by position and takes each title from the same index.
 */
package net.welvetec.mixin.ui.my.other;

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
import net.welvetec.mixin.ui.order.order_list.FragmentOrderList;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.widget.XViewPager;

/**
 * 订单列表：extra "order_mode" 为 hunter（我接的单）或 boss（我下的单），各分陪玩订单和淘服务订单两页
 */
public class OrderListActivity extends BaseActivity {
    @BindView(R.id.tabers)
    XTabLayout tabers;
    @BindView(R.id.viewpager)
    XViewPager viewpager;

    private final String[] titles = {"陪玩订单", "淘服务订单"};
    private List<FragmentOrderList> fragments = new ArrayList<>();
    private String order_mode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_pager);
        // A missing extra defaults to boss, and any value other than "hunter" is also treated as
        // boss, so the list types are always hunter_* or boss_*.
        order_mode = LXUtils.getIntentString(getIntent(), "order_mode", "boss");
        initTitle("hunter".equals(order_mode) ? "接单记录" : "我的订单");
        String mode = "hunter".equals(order_mode) ? "hunter" : "boss";
        // The order here must match titles: index 0 is the normal list and index 1 the feature
        // list.
        fragments.add(FragmentOrderList.newInstance(mode + "_normal"));
        fragments.add(FragmentOrderList.newInstance(mode + "_feature"));
        viewpager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // With two pages, a limit of 1 keeps the other page alive while one is shown.
        viewpager.setOffscreenPageLimit(1);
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
        // Analytics page timing, paired between onResume and onPause.
        MobclickAgent.onPageStart("page_dingdanliebiaoye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_dingdanliebiaoye");
        MobclickAgent.onPause(this);
    }
}
