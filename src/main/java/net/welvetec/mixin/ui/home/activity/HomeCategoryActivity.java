/*
 * Shows one game category's user list under a banner, with a sort bar, a location prompt and a
 * quick-match button. The list lives in a single FragmentHomeUser; this page forwards
 * pull-to-refresh, empty-view taps and gender choices to it, and ends the refresh spinner when a
 * refresh_over event comes back. The category key from the intent feeds the title, the fragment
 * and the match request.
 */
package net.welvetec.mixin.ui.home.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhouwei.mzbanner.MZBannerView;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.ui.home.fragment.FragmentHomeUser;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.StringUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 一个游戏（品类）的陪玩列表：extra "game" 为品类，"title" 为标题。
 * 顶部广告，下面是筛选栏（智能排序、性别、筛选）和这个品类的用户列表（FragmentHomeUser），右下角快速匹配。
 */
public class HomeCategoryActivity extends BaseActivity {

    MZBannerView mZBannerView;
    RefreshLayout refreshLayout;
    TextView tv_bar;
    LinearLayout ll_all_filter;
    LinearLayout ll_intelligent_sort;
    TextView tv_intelligent_sort;
    ImageView iv_intelligent_sort;
    ConstraintLayout ll_sex_sort;
    TextView tv_sex_sort;
    ImageView iv_sex_sort;
    LinearLayout ll_filter;
    TextView tv_filter;
    ImageView iv_filter;
    ConstraintLayout cl_matching;
    ImageView iv_matching;
    ImageView iv_matching_tips;
    View view_bg;
    Button btn_location;
    TextView tv_empty;
    View emptyView;
    ImageView load_failed;

    /**
     * Category key from the "game" extra; empty means the empty view is shown over the list.
     */
    private String game = "";
    /**
     * Current gender filter: empty for none, female or male, as chosen in showSexMenu.
     */
    private String input_sex = "";
    private FragmentHomeUser fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_category);
        StatusBarUtil.setWhiteStatus(this);
        game = LXUtils.getIntentString(getIntent(), "game");
        String title = LXUtils.getIntentString(getIntent(), "title");
        // Falls back to the category key when no title is given.
        tv_bar.setText(StringUtil.isNull(title) ? game : title);

        LxStorageUtils.getBannerInfo(this, "category", null, 0, new LxStorageUtils.CallBackGetInfo() {
            @Override
            public void onSuccess(JSONArray array) {
                LXUtils.setBannerAd(mZBannerView, array, HomeCategoryActivity.this, false, null);
            }
        });

        fragment = FragmentHomeUser.newInstance(game, "");
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragment).commitNow();
        // commitNow attaches the fragment at once, so the visibility hint and later refresh calls
        // reach a live fragment.
        fragment.setUserVisibleHint(true);

        // The spinner is not stopped here; onEvent ends it when the list reports refresh_over.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                fragment.refresh();
            }
        });
        // An empty category key leaves the list with nothing to show, so the empty view covers it;
        // tapping it asks the fragment to refresh.
        emptyView.setVisibility(StringUtil.isNull(game) ? View.VISIBLE : View.GONE);
        tv_empty.setText("没有找到这个品类");
        LXUtils.setImageLocal(this, R.mipmap.ic_status_empty_normal, load_failed);
        setSortView(true);
    }

    public void onClick(View view) {
        // The fast-click guard covers every case below, including back.
        if (ClickUtils.isFastClick()) return;
        switch (view.getId()) {
            case R.id.tv_bar:
                finish();
                break;
            case R.id.ll_intelligent_sort:
                // 智能排序：去掉筛选，按默认顺序
                input_sex = "";
                // Resets the label as well as the filter so the bar and the list agree; an empty
                // filter is passed to the fragment.
                tv_sex_sort.setText("性别");
                setSortView(true);
                fragment.doOperation(input_sex);
                break;
            case R.id.ll_sex_sort:
                showSexMenu();
                break;
            case R.id.ll_filter:
                // One tap shows the dim overlay and location button together, the next hides both;
                // tapping the overlay also hides them.
                boolean show = view_bg.getVisibility() != View.VISIBLE;
                view_bg.setVisibility(show ? View.VISIBLE : View.GONE);
                btn_location.setVisibility(show ? View.VISIBLE : View.GONE);
                break;
            case R.id.btn_location:
                // 打开定位后按距离推荐
                view_bg.setVisibility(View.GONE);
                btn_location.setVisibility(View.GONE);
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                break;
            case R.id.view_bg:
                view_bg.setVisibility(View.GONE);
                btn_location.setVisibility(View.GONE);
                break;
            case R.id.iv_matching:
                iv_matching_tips.setVisibility(View.GONE);
                // Builds a play_match jump for this category and hands it to LXUtils.jumpBanner.
                JSONObject object = new JSONObject();
                object.put("type", "play_match");
                object.put("value", game);
                LXUtils.jumpBanner(this, object, null);
                break;
            case R.id.emptyView:
                fragment.refresh();
                break;
        }
    }

    private void showSexMenu() {
        PopupMenu menu = new PopupMenu(this, ll_sex_sort);
        menu.getMenu().add(0, 0, 0, "不限");
        menu.getMenu().add(0, 1, 1, "只看女生");
        menu.getMenu().add(0, 2, 2, "只看男生");
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Menu item ids 0, 1 and 2 index both arrays, so they must stay in step: choosing
                // item 1 sets the filter to female, shows its label and bolds the gender tab; item
                // 0 clears the filter and bolds smart sort again.
                String[] sexs = {"", "female", "male"};
                String[] titles = {"性别", "女生", "男生"};
                input_sex = sexs[item.getItemId()];
                tv_sex_sort.setText(titles[item.getItemId()]);
                setSortView(StringUtil.isNull(input_sex));
                fragment.doOperation(input_sex);
                return true;
            }
        });
        menu.show();
    }

    private void setSortView(boolean intelligent) {
        // Exactly one of the two labels is bold at any time.
        tv_intelligent_sort.setTypeface(intelligent ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        tv_sex_sort.setTypeface(intelligent ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        // 列表加载完
        if ("refresh_over".equals(event.getType())) {
            // Ends the pull-to-refresh animation started by the refresh listener.
            refreshLayout.finishRefresh(1);
        }
        onFloatEvent(event);
        onMatchEvent(event);
    }
}
