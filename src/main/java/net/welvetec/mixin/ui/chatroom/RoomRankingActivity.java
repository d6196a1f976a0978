/*
 * Shows room rankings as pages of a ViewPager, with a tab row whose contents depend on the "type"
 * extra. "home_room" gets four lists keyed charm, reward, week and gift; "fm_room" gets two, keyed
 * guard and star. onCreate runs checkTeberView to fill teber and the tab labels, then
 * setupViewPager to build one FragmentRanking per key, then checkViewPagerKey to jump to the page
 * named by the "key" extra. Each page change restyles the tabs and updates key. It also refreshes
 * the matching fragment and recolours the status bar and tab strip from Constants.RankTopColor.
 * Explanation texts arrive as EventBus events, and the right button shows the one that fits the
 * current key.
 */
package net.welvetec.mixin.ui.chatroom;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.Constants;
import net.welvetec.mixin.dialog.DialogExplainNormal;
import net.welvetec.mixin.ui.home.fragment.FragmentRanking;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.widget.XViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//排行榜
public class RoomRankingActivity extends BaseActivity {

    @BindView(R.id.btn_left)
    ImageView btn_left;

    @BindView(R.id.ll_teber)
    LinearLayout ll_teber;
    @BindView(R.id.ll_first_list)
    LinearLayout ll_first_list;
    @BindView(R.id.tv_first_list)
    TextView tv_first_list;
    @BindView(R.id.v_first_line)
    View v_first_line;
    @BindView(R.id.ll_second_list)
    LinearLayout ll_second_list;
    @BindView(R.id.tv_second_list)
    TextView tv_second_list;
    @BindView(R.id.v_second_line)
    View v_second_line;
    @BindView(R.id.ll_third_list)
    LinearLayout ll_third_list;
    @BindView(R.id.tv_third_list)
    TextView tv_third_list;
    @BindView(R.id.v_third_line)
    View v_third_line;
    @BindView(R.id.ll_four_list)
    LinearLayout ll_four_list;
    @BindView(R.id.tv_four_list)
    TextView tv_four_list;
    @BindView(R.id.v_four_line)
    View v_four_line;

    @BindView(R.id.viewpager)
    XViewPager viewpager;

    /**
     * fragments is kept index-aligned with teber. teber stays empty for any type other than the
     * two handled ones, which leaves the pager with no pages.
     */
    List<FragmentRanking> fragments = new ArrayList<>();
    String[] teber = new String[]{};


    /**
     * setTeberView sets key from the page index using the home_room names even in fm_room: page 0
     * gives "charm" and page 1 gives "reward". The guard and star pages therefore show rank_info
     * in the explanation dialog.
     */
    private String key = "reward";
    String type = "home_room";
    /**
     * These stay "" until the matching refresh event arrives. A dialog opened earlier shows an
     * empty message.
     */
    private String rank_info = "";
    private String giftrank_info = "";
    private String week_rank_info = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_ranking);

        StatusBarUtil.setStatusBarColorDetailString(this, Constants.RankTopColor[0]);
        type = LXUtils.getIntentString(getIntent(),"type");
        key = LXUtils.getIntentString(getIntent(),"key");

        // The order matters. setupViewPager reads the teber filled here, and checkViewPagerKey
        // needs the adapter already set.
        checkTeberView(type);
        setupViewPager();
        checkViewPagerKey(type, key);

        // The check is needed because EventBus rejects a second registration of the same
        // subscriber.
        if(!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    private void checkTeberView(String type) {
        if ("home_room".equals(type)){
            teber = new String[]{"charm","reward","week","gift"};

            ll_first_list.setVisibility(View.VISIBLE);
            ll_second_list.setVisibility(View.VISIBLE);
            ll_third_list.setVisibility(View.VISIBLE);
            ll_four_list.setVisibility(View.VISIBLE);
            tv_first_list.setText("魅力榜");
            tv_second_list.setText("威望榜");
            tv_third_list.setText("周星榜");
            tv_four_list.setText("礼物榜");

            JSONArray hset = new JSONArray();
            hset.add("charm");
            hset.add("reward");
            hset.add("week");
            hset.add("gift");

        } else if ("fm_room".equals(type)){
            teber = new String[]{"guard","star"};

            ll_first_list.setVisibility(View.VISIBLE);
            ll_second_list.setVisibility(View.VISIBLE);
            ll_third_list.setVisibility(View.GONE);
            ll_four_list.setVisibility(View.GONE);
            tv_first_list.setText("守护榜");
            tv_second_list.setText("明星榜");

        }
    }

    /**
     * In home_room each known key selects its page and tab strip colour. An unknown key leaves the
     * pager on page 0 with whatever colour the layout gives the strip. In fm_room any key other
     * than "guard" opens page 1.
     */
    private void checkViewPagerKey(String type, String key) {
        if ("home_room".equals(type)){
            if ("charm".equals(key)){
                viewpager.setCurrentItem(0);
                ll_teber.setBackgroundColor(Color.parseColor(Constants.RankTopColor[0]));

            }else if ("reward".equals(key)){
                viewpager.setCurrentItem(1);
                ll_teber.setBackgroundColor(Color.parseColor(Constants.RankTopColor[1]));

            }else if ("week".equals(key)){
                viewpager.setCurrentItem(2);
                ll_teber.setBackgroundColor(Color.parseColor(Constants.RankTopColor[2]));

            }else if ("gift".equals(key)){
                viewpager.setCurrentItem(3);
                ll_teber.setBackgroundColor(Color.parseColor(Constants.RankTopColor[3]));
            }

        } else if ("fm_room".equals(type)){
            if ("guard".equals(key)){
                viewpager.setCurrentItem(0);
            }else {
                viewpager.setCurrentItem(1);
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        // The event type decides which explanation text is stored. The payload is cast to String,
        // so each of these three events must carry a String.
        if(event.getType().equals("refresh_rank_info")) {
            rank_info = (String) event.getObject();

        } else if(event.getType().equals("refresh_giftrank_info")) {
            giftrank_info = (String) event.getObject();

        } else if(event.getType().equals("refresh_week_rank_info")) {
            week_rank_info = (String) event.getObject();
        }

        // Every event, including the three handled above, is also passed to the two base-class
        // handlers.
        onFloatEvent(event);
        onMatchEvent(event);
    }

    /**
     * The selected tab gets a bold 18sp label with its underline visible, and the others get
     * normal 14sp labels with hidden underlines. The third and fourth tabs are only restyled in
     * home_room. For example, position 2 in home_room sets key to "week" and makes the third tab
     * bold.
     */
    final void setTeberView(String type, int position){
        if ( position == 0) {
            key = "charm";

            tv_first_list.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
            tv_first_list.setTextSize(18.0f);
            v_first_line.setVisibility(View.VISIBLE);

            tv_second_list.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            tv_second_list.setTextSize(14.0f);
            v_second_line.setVisibility(View.INVISIBLE);

            if ("home_room".equals(type)){
                tv_third_list.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                tv_third_list.setTextSize(14.0f);
                v_third_line.setVisibility(View.INVISIBLE);

                tv_four_list.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                tv_four_list.setTextSize(14.0f);
                v_four_line.setVisibility(View.INVISIBLE);
            }

        } else if (position == 1){
            key = "reward";

            tv_first_list.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            tv_first_list.setTextSize(14.0f);
            v_first_line.setVisibility(View.INVISIBLE);

            tv_second_list.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
            tv_second_list.setTextSize(18.0f);
            v_second_line.setVisibility(View.VISIBLE);

            if ("home_room".equals(type)){
                tv_third_list.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                tv_third_list.setTextSize(14.0f);
                v_third_line.setVisibility(View.INVISIBLE);

                tv_four_list.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                tv_four_list.setTextSize(14.0f);
                v_four_line.setVisibility(View.INVISIBLE);
            }

        } else if (position == 2) {
            key = "week";

            tv_first_list.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            tv_first_list.setTextSize(14.0f);
            v_first_line.setVisibility(View.INVISIBLE);

            tv_second_list.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            tv_second_list.setTextSize(14.0f);
            v_second_line.setVisibility(View.INVISIBLE);

            if ("home_room".equals(type)){
                tv_third_list.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
                tv_third_list.setTextSize(18.0f);
                v_third_line.setVisibility(View.VISIBLE);

                tv_four_list.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                tv_four_list.setTextSize(14.0f);
                v_four_line.setVisibility(View.INVISIBLE);
            } else {
                tv_third_list.setVisibility(View.GONE);
                tv_four_list.setVisibility(View.GONE);
            }

        } else if (position == 3) {
            key = "gift";

            tv_first_list.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            tv_first_list.setTextSize(14.0f);
            v_first_line.setVisibility(View.INVISIBLE);

            tv_second_list.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            tv_second_list.setTextSize(14.0f);
            v_second_line.setVisibility(View.INVISIBLE);

            if ("home_room".equals(type)){
                tv_third_list.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                tv_third_list.setTextSize(14.0f);
                v_third_line.setVisibility(View.INVISIBLE);

                tv_four_list.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
                tv_four_list.setTextSize(18.0f);
                v_four_line.setVisibility(View.VISIBLE);
            } else {
                tv_third_list.setVisibility(View.GONE);
                tv_four_list.setVisibility(View.GONE);
            }
        }
    }

    /**
     * An existing fragment at index i only has its "type" argument rewritten, while missing slots
     * get a new instance. Starting from an empty list in home_room, the loop creates four
     * fragments for charm, reward, week and gift.
     */
    private void setupViewPager() {
        for (int i = 0; i < teber.length; i++) {
            if (fragments.size() > i) {
                fragments.get(i).getArguments().putString("type", teber[i]);
            } else {
                fragments.add(FragmentRanking.newInstance(teber[i]));
            }
        }
        viewpager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments));
        // A limit of 3 keeps all four home_room pages alive next to any selected page, so
        // switching tabs does not recreate them.
        viewpager.setOffscreenPageLimit(3);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageSelected(int i) {
                setTeberView(type, i);

                // The fragment to refresh is found by comparing its getType with teber[i], not by
                // its index.
                for(int j=0; j<fragments.size(); j++) {
                    if(teber[i].equals(fragments.get(j).getType())) {
                        fragments.get(j).onMyRefresh();
                    }
                }

                // The colour is the RankTopColor entry at the page index. fm_room pages 0 and 1
                // therefore reuse the first two colours.
                if (i == 0) {
                    StatusBarUtil.setStatusBarColorDetailString(RoomRankingActivity.this, Constants.RankTopColor[0]);
                    ll_teber.setBackgroundColor(Color.parseColor(Constants.RankTopColor[0]));

                }else if (i == 1) {
                    StatusBarUtil.setStatusBarColorDetailString(RoomRankingActivity.this, Constants.RankTopColor[1]);
                    ll_teber.setBackgroundColor(Color.parseColor(Constants.RankTopColor[1]));

                }else if (i == 2) {
                    StatusBarUtil.setStatusBarColorDetailString(RoomRankingActivity.this, Constants.RankTopColor[2]);
                    ll_teber.setBackgroundColor(Color.parseColor(Constants.RankTopColor[2]));

                }else if (i == 3) {
                    StatusBarUtil.setStatusBarColorDetailString(RoomRankingActivity.this, Constants.RankTopColor[3]);
                    ll_teber.setBackgroundColor(Color.parseColor(Constants.RankTopColor[3]));
                }
            }
        });
    }

    /**
     * 获取类型对应index(不存在返回-1)
     * @param fragments
     * @param type
     * @return
     */
    public int getFragmentPosition(List<FragmentRanking> fragments, String type) {
        // A linear search that returns the first fragment whose type matches, or -1 when none
        // does. getItemPosition relies on that -1.
        for(int i=0; i<fragments.size(); i++) {
            if( type.equals(fragments.get(i).getType())) {
                return i;
            }
        }
        return -1;
    }

    @OnClick({R.id.btn_left, R.id.btn_right, R.id.tv_first_list, R.id.tv_second_list,
            R.id.tv_third_list, R.id.tv_four_list})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                if (ClickUtils.isFastClick()) return;

                // "gift" shows giftrank_info and "week" shows week_rank_info. Every other key,
                // including charm and reward, shows rank_info.
                if ("gift".equals(key)){
                    startDialogActivity(DialogExplainNormal.class,
                            "title","榜单说明",
                            "message", giftrank_info,
                            android.R.anim.fade_in);

                }else if ("week".equals(key)){
                    startDialogActivity(DialogExplainNormal.class,
                            "title","榜单说明",
                            "message", week_rank_info,
                            android.R.anim.fade_in);

                }else {
                    startDialogActivity(DialogExplainNormal.class,
                            "title","榜单说明",
                            "message", rank_info,
                            android.R.anim.fade_in);
                }
                break;
            // Tab taps only change the page. The page listener then updates key, styling and
            // colours.
            case R.id.tv_first_list:
                viewpager.setCurrentItem(0);
                break;
            case R.id.tv_second_list:
                viewpager.setCurrentItem(1);
                break;
            case R.id.tv_third_list:
                viewpager.setCurrentItem(2);
                break;
            case R.id.tv_four_list:
                viewpager.setCurrentItem(3);
                break;
            default:
                break;
        }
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
        super.onDestroy();
        // Pairs with the registration in onCreate, so the destroyed activity stops receiving
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * PagerAdapter(数据是否变化)
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * This holds the activity's own list rather than a copy of it, so entries added later
         * become visible after notifyDataSetChanged.
         */
        private List<FragmentRanking> fragments;

        public MyPagerAdapter(FragmentManager fm, List<FragmentRanking> fragments) {
            super(fm);
            this.fragments = fragments;
            this.notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter builds each fragment's tag from this id. Using the instance
            // hash keeps the id fixed for a given fragment object.
            return fragments.get(position).hashCode();
        }

        /**
         * Reports a fragment's current index by its type, or POSITION_NONE when no fragment in the
         * list has that type. During notifyDataSetChanged the pager then moves or removes that
         * page.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            FragmentRanking fragment =(FragmentRanking) object;
            int position = getFragmentPosition(fragments, fragment.getType());

            if (position != -1) {
                return position;
            }
            return POSITION_NONE;
        }
    }
}
