/*
 * Shows three room lists as tabs over a pager and opens the tab named by the "type" extra. Types,
 * titles and fragments are kept in parallel arrays indexed by page, and events either close the
 * page or move from the first tab to the second.
 */
package net.welvetec.mixin.ui.chatroom;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import butterknife.BindView;

import com.androidkun.xtablayout.XTabLayout;

import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.ui.home.fragment.FragmentRoomCenter;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.widget.XViewPager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 房间中心：我的房间、足迹、收藏三个列表（FragmentRoomCenter），extra "type" 选中对应的页（空时为我的房间）。
 * 从列表进房后（close_draw_layout）关闭本页。
 */
public class RoomCenterActivity extends BaseActivity {

    @BindView(R.id.tabers)
    XTabLayout tabers;
    @BindView(R.id.viewpager)
    XViewPager viewpager;

    /**
     * Page order for both the fragments and the "type" extra; titles must stay the same length and
     * order.
     */
    private final String[] types = {"my", "history", "collection"};
    private final String[] titles = {"我的房间", "足迹", "收藏"};
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_center);
        StatusBarUtil.setWhiteStatus(this);
        setTitleText("房间中心");

        for (String type : types) {
            fragments.add(FragmentRoomCenter.newInstance(type, "room_center"));
        }
        viewpager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // A limit of 2 keeps all three pages alive, so switching tabs does not rebuild a list.
        viewpager.setOffscreenPageLimit(2);
        tabers.setupWithViewPager(viewpager);

        String type = LXUtils.getIntentString(getIntent(), "type");
        // An empty or unknown type matches nothing and leaves the pager on the first page.
        for (int i = 0; i < types.length; i++) {
            if (types[i].equals(type)) {
                viewpager.setCurrentItem(i);
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        if ("close_draw_layout".equals(event.getType())) {
            // 已从列表进入房间
            finish();
        } else if ("event_bus_refresh_room_teber".equals(event.getType())) {
            // 我的房间为空（"N"）时转到足迹
            if ("N".equals(event.getObject()) && viewpager.getCurrentItem() == 0) {
                // Only moves when the user is still on the first tab, so a tab already chosen by
                // hand is left alone.
                viewpager.setCurrentItem(1);
            }
        }
        onFloatEvent(event);
        onMatchEvent(event);
    }

    /**
     * Inner class so it can read the activity's fragments and titles; getItem hands back the
     * prebuilt instance for each position.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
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
}
