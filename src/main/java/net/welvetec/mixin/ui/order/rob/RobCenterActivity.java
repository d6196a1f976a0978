package net.welvetec.mixin.ui.order.rob;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.androidkun.xtablayout.XTabLayout;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.widget.XViewPager;

/**
 * 接单中心：抢单（FragmentRob）和派单（FragmentDispatch）两页，有未读订单时页签带红点。
 * extras：type_page 为 give 时打开派单页；from 为来源
 */
public class RobCenterActivity extends BaseActivity {
    @BindView(R.id.tabers)
    XTabLayout tabers;
    @BindView(R.id.viewpager)
    XViewPager viewpager;

    public static WeakReference<RobCenterActivity> mWeak;

    private final String[] titles = {"抢单", "派单"};
    private final boolean[] unread = {false, false};
    private FragmentRob fragmentRob;
    private FragmentDispatch fragmentDispatch;
    private MyPagerAdapter adapter;

    /**
     * 关闭最近打开的接单中心（没有打开或已回收时什么也不做）
     */
    public static void finishActivity() {
        if (mWeak != null && mWeak.get() != null) {
            mWeak.get().finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_pager);
        mWeak = new WeakReference<>(this);
        initTitle("接单中心");
        a("接单设置", R.color.color_red, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) return;
                a(RobSetActivity.class);
            }
        });
        fragmentRob = new FragmentRob();
        fragmentDispatch = new FragmentDispatch();
        fragmentRob.setmOnRobUnReadListener(new FragmentRob.onRobUnReadListener() {
            @Override
            public void dispatchUnRead(String is_red) {
                setUnread(0, "Y".equals(is_red));
            }
        });
        fragmentDispatch.setmOnDispatchUnReadListener(new FragmentDispatch.onDispatchUnReadListener() {
            @Override
            public void dispatchUnRead(String flag) {
                setUnread(1, "Y".equals(flag));
            }
        });
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(adapter);
        viewpager.setOffscreenPageLimit(1);
        tabers.setupWithViewPager(viewpager);
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 切到抢单页即标记已读
                if (position == 0) {
                    fragmentRob.clickTab();
                }
            }
        });
        if ("give".equals(LXUtils.getIntentString(getIntent(), "type_page"))) {
            viewpager.setCurrentItem(1);
        }
    }

    private void setUnread(int position, boolean red) {
        unread[position] = red;
        // 直接改页签文字，不在页面创建中途通知适配器
        if (tabers.getTabAt(position) != null) {
            tabers.getTabAt(position).setText(adapter.getPageTitle(position));
        }
    }

    class MyPagerAdapter extends FragmentPagerAdapter {
        MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? fragmentRob : fragmentDispatch;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return unread[position] ? titles[position] + " •" : titles[position];
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_jiedanzhongxinye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_jiedanzhongxinye");
        MobclickAgent.onPause(this);
    }
}
