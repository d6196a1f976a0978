/*
 * Hosts the shop as three swipeable tabs (noble, seat and bag) in a ViewPager titled by a
 * SlidingTabLayout. onCreate builds the three fragments and then requests the noble list. The
 * reply reaches handler() through the weakly held UIHndler, and the first entry of data.list is
 * pushed into fragmentNoble via refreshData. A noble refresh event repeats that request, and every
 * event is also forwarded to onFloatEvent and onMatchEvent.
 */
package net.welvetec.mixin.ui.my.shop;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.flyco.tablayout.SlidingTabLayout;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商城界面
 */
public class ShopActivity extends BaseActivity {
    @BindView(R.id.viewpager) ViewPager viewpager;
    @BindView(R.id.tabLayout) SlidingTabLayout tabLayout;
    private FragmentNoble fragmentNoble;
    private FragmentSeat fragmentSeat;
    private FragmentShopBag fragmentShopBag;
    private List<Fragment> list_fragments = new ArrayList<>();
    /**
     * The order must match list_fragments. getCount uses this array's length, so a title without a
     * fragment makes getItem fail, and a fragment without a title is never shown.
     */
    private String[] mTitles = {"贵族","座位框","背包"};
    private MyPagerAdapter mAdapter;
    /**
     * The shop type keys; "noble" is passed to FragmentNoble.newInstance in initView.
     */
    public static final String SHOP_TYPE_NOBLE = "noble";
    public static final String SHOP_TYPE_SEAT = "seat";
    public static final String SHOP_TYPE_BAG = "bag";
    public static final String BTN_BUY_DESC = "立即购买";
    public static final String BTN_RENEW_DESC = "立即续费";
    public static final String BTN_CANCEL_DESC = "取消装扮";
    public static final String BTN_SET_DESC = "立即装扮";
    public static final String BUY_TYPE_BUY = "buy";
    public static final String BUY_TYPE_RENEW = "renew";
    public static final String BUY_TYPE_GIVE = "give";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        initView();
        getNobleList();
    }

    /**
     * 贵族页显示贵族列表的第一个（同 NobleActivity，买到后按 event_bus_shop_refresh_noble 重新获取）
     */
    private void getNobleList() {
        // Sends an empty request body with request code 1; the reply is handled in handler().
        LxRequest.getInstance().request(weak.get(), WebUrl.CHAT_SHOP_NOBLE_LIST, new org.json.JSONObject(), handler, 1, false, "");
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        if ("event_bus_shop_refresh_noble".equals(event.getType())) {
            getNobleList();
        }
        // Every event is passed on to these two methods, whether or not it matched above.
        onFloatEvent(event);
        onMatchEvent(event);
    }

    private void handler(Message msg) {
        if (msg.what == 2114) {
            JSONObject json = (JSONObject) msg.obj;
            if (json.getInteger("status") == 0) {
                // Reads data.list[0]. When that lookup yields null, refreshData is skipped and the
                // noble fragment keeps the empty object it was created with.
                JSONObject noble = JsonUtils.getJsonObject(JsonUtils.getJsonArray(JsonUtils.getJsonObject(json, "data"), "list"), 0);
                if (noble != null) fragmentNoble.refreshData(noble);
            } else {
                ToastUtils.toastShort(json.getString("message"));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending noble-list reply so handler() does not touch fragmentNoble after
        // destruction.
        handler.removeCallbacksAndMessages(null);
    }

    private void initView() {
        a("我的商城");

        // Starts with an empty JSONObject; the real first noble entry arrives later through
        // handler().
        fragmentNoble = FragmentNoble.newInstance(SHOP_TYPE_NOBLE, new JSONObject());
        fragmentSeat = new FragmentSeat();
        fragmentShopBag = new FragmentShopBag();
        list_fragments.add(fragmentNoble);
        list_fragments.add(fragmentSeat);
        list_fragments.add(fragmentShopBag);
        mAdapter = new MyPagerAdapter(getSupportFragmentManager(),this,list_fragments);
        viewpager.setAdapter(mAdapter);
        // With three pages, a limit of 3 keeps every page's view alive while swiping, so none is
        // torn down and rebuilt.
        viewpager.setOffscreenPageLimit(3);
        tabLayout.setViewPager(viewpager);

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_wodeshangchengye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_wodeshangchengye");
        MobclickAgent.onPause(this);
    }

    private Handler handler = new UIHndler(this);

    /**
     * Same weak-reference pattern as in the bag fragment: messages for a collected activity are
     * dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<ShopActivity> activityRef;

        public UIHndler(ShopActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ShopActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }

    /**
     * Returns the three prebuilt fragment instances by position and takes the count and titles
     * from mTitles.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public MyPagerAdapter(FragmentManager fm, Context context, List<Fragment> list) {
            super(fm);
            this.fragments = list;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }
}
