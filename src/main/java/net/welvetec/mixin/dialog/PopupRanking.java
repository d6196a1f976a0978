/*
 * Shows ranking lists as a full-screen activity: a ViewPager of FragmentInRanking pages under two
 * or three tab labels. Intent extras decide the tab set: checkTeberView fills teber, and
 * setTeberView and setupViewPager both read it, so it must run first. Each page is built from one
 * teber entry plus the room and host extras. Switching pages restyles the tabs and refreshes the
 * fragment whose type matches. Tapping outside, pressing back or receiving an "onRushRanking"
 * event ends the activity through finish(), which plays R.anim.dialog_exit.
 */
package net.welvetec.mixin.dialog;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.ui.home.fragment.FragmentInRanking;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.ParamsUtils;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ViewUtils;
import net.welvetec.mixin.widget.XViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PopupRanking extends BaseActivity {

    @BindView(R.id.ll_teber)
    LinearLayout ll_teber;
    @BindView(R.id.tv_first_list)
    TextView tv_first_list;
    @BindView(R.id.tv_second_list)
    TextView tv_second_list;
    @BindView(R.id.tv_third_list)
    TextView tv_third_list;
    @BindView(R.id.viewpager)
    XViewPager viewpager;

    /**
     * One FragmentInRanking per teber entry, in the same order, so the page index equals the teber
     * index.
     */
    List<FragmentInRanking> fragments = new ArrayList<>();

    /**
     * Page types in tab order; empty until checkTeberView sets two or three entries.
     */
    String[] teber = {};
    private String input_type = "reward";

    private String room_id = "";
    private String host_id = "";
    private String host_avatar = "";
    private String host_name = "";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.popup_ranking);
        ButterKnife.bind(this);

        input_type = LXUtils.getIntentString(getIntent(), "type");
        room_id = LXUtils.getIntentString(getIntent(), "room_id");
        host_id = LXUtils.getIntentString(getIntent(), "host_id");
        host_avatar = LXUtils.getIntentString(getIntent(), "host_avatar");
        host_name = LXUtils.getIntentString(getIntent(), "host_name");

        checkTeberView(input_type, host_id);
        setTeberView(0);

        setupViewPager();

        viewpager.setCurrentItem(0);

        // Registers only once, so a second registration does not throw; onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    /**
     * Three tabs ("guard", "reward", "charm") with a 280 dp bar appear only for type "fm" and a
     * host_id that StringUtil accepts and that is not "0". E.g. "fm" with host_id "0" gives the
     * two-tab form ("reward", "charm", 240 dp) with the third label hidden.
     */
    private void checkTeberView(String input_type, String host_id) {
        if ("fm".equals(input_type) && StringUtil.isNotNull(host_id) && !"0".equals(host_id)) {
            //显示守护团

            ParamsUtils.get().layoutParams(ll_teber, ViewUtils.dp2px(weak.get(), 280), LinearLayout.LayoutParams.WRAP_CONTENT);

            teber = new String[]{"guard", "reward", "charm"};

            tv_first_list.setVisibility(View.VISIBLE);
            tv_second_list.setVisibility(View.VISIBLE);
            tv_third_list.setVisibility(View.VISIBLE);

            tv_first_list.setText("守护团");
            tv_second_list.setText("威望榜");
            tv_third_list.setText("魅力榜");

        } else {
            //不显示守护团

            ParamsUtils.get().layoutParams(ll_teber, ViewUtils.dp2px(weak.get(), 240), LinearLayout.LayoutParams.WRAP_CONTENT);

            teber = new String[]{"reward", "charm"};

            tv_first_list.setVisibility(View.VISIBLE);
            tv_second_list.setVisibility(View.VISIBLE);
            tv_third_list.setVisibility(View.GONE);

            tv_first_list.setText("威望榜");
            tv_second_list.setText("魅力榜");

        }
    }

    /**
     * Highlights one tab with color_text_1 and bold and sets the others to color_text_3 and
     * normal. The third label is touched only when teber has three entries, so in two-tab mode any
     * index of 2 or more leaves both visible tabs normal.
     */
    final void setTeberView(int index) {
        switch (index) {
            case 0:
                tv_first_list.setTextColor(getResources().getColor(R.color.color_text_1));
                tv_first_list.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
                tv_second_list.setTextColor(getResources().getColor(R.color.color_text_3));
                tv_second_list.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                if (teber.length >= 3) {
                    tv_third_list.setTextColor(getResources().getColor(R.color.color_text_3));
                    tv_third_list.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                }
                break;
            case 1:
                tv_first_list.setTextColor(getResources().getColor(R.color.color_text_3));
                tv_first_list.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                tv_second_list.setTextColor(getResources().getColor(R.color.color_text_1));
                tv_second_list.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
                if (teber.length >= 3) {
                    tv_third_list.setTextColor(getResources().getColor(R.color.color_text_3));
                    tv_third_list.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                }
                break;
            default:
                tv_first_list.setTextColor(getResources().getColor(R.color.color_text_3));
                tv_first_list.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                tv_second_list.setTextColor(getResources().getColor(R.color.color_text_3));
                tv_second_list.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                if (teber.length >= 3) {
                    tv_third_list.setTextColor(getResources().getColor(R.color.color_text_1));
                    tv_third_list.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
                }

                break;
        }
    }

    /**
     * In onCreate the list is still empty, so every page is created with newInstance. An existing
     * fragment at the same index has its argument bundle rewritten instead of being replaced.
     */
    private void setupViewPager() {

        for (int i = 0; i < teber.length; i++) {
            if (fragments.size() > i) {
                Bundle bundle = fragments.get(i).getArguments();
                bundle.putString("type", teber[i]);
                bundle.putString("room_id", room_id);
                bundle.putString("host_id", host_id);
                bundle.putString("host_avatar", host_avatar);
                bundle.putString("host_name", host_name);

            } else {
                fragments.add(FragmentInRanking.newInstance(teber[i], room_id, host_id, host_avatar, host_name));
            }
        }

        viewpager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments));

        // A limit of 3 covers the most pages teber can hold, so no page is destroyed while
        // swiping.
        viewpager.setOffscreenPageLimit(3);

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                setTeberView(i);

                for (int j = 0; j < fragments.size(); j++) {
                    // Refreshes only the fragment whose getType() matches the newly selected
                    // entry, e.g. selecting page 1 in three-tab mode refreshes the "reward" page.
                    if (teber[i].equals(fragments.get(j).getType())) {
                        //刷新数据
                        fragments.get(j).onRefresh();
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * Keyed by fragment identity and type so that the pager can place a fragment again after the
     * list changes.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        private List<FragmentInRanking> fragments;

        public MyPagerAdapter(FragmentManager fm, List<FragmentInRanking> fragments) {
            super(fm);
            this.fragments = fragments;
            this.notifyDataSetChanged();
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
        public long getItemId(int position) {

            // Uses the fragment's hashCode as its item id, so a new fragment instance at the same
            // position gets a different id from the one before it.
            return fragments.get(position).hashCode();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Looks up the fragment by its type; a type that is no longer in the list returns
            // POSITION_NONE.
            FragmentInRanking homeFragment = (FragmentInRanking) object;
            int position = getFragmentPosition(fragments, homeFragment.getType());
            if (position != -1) {
                return position;
            }
            return POSITION_NONE;
        }
    }


    /**
     * Returns the index of the first fragment whose getType() equals type, or -1 when none does;
     * type must not be null because equals is called on it.
     */
    public int getFragmentPosition(List<FragmentInRanking> fragments, String type) {
        int position = -1;
        for (int i = 0; i < fragments.size(); i++) {
            if (type.equals(fragments.get(i).getType())) {
                position = i;
                break;
            }
        }
        return position;
    }

    @OnClick({2131755304, 2131755571, 2131756054, 2131756057, 2131756060})
    public void onClick(View view) {
        // The outside area closes the activity, and each tab label moves the pager to pages 0, 1
        // and 2; the third tab is only visible in three-tab mode.
        switch (view.getId()) {
            case R.id.click_to_dismiss:
                finish();
                break;
            case R.id.tv_first_list:
                viewpager.setCurrentItem(0);
                break;
            case R.id.tv_second_list:
                viewpager.setCurrentItem(1);
                break;
            case R.id.tv_third_list:

                viewpager.setCurrentItem(2);

                break;
            default:
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        // Any other event type is ignored.
        if (event.getType().equals("onRushRanking")) {//排行弹框状态通知
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, with repeat count 0, calls finish; the key is still passed to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.dialog_exit);
    }
}
