/*
 * Shows the emoji set as a paged grid with one indicator dot per page, and reports the tapped
 * emoji to the rest of the app. `onCreate` inflates the layout, records itself in the static weak
 * reference and then calls `initView`, which builds the pages, the dots and the page-change
 * listener. Picking an emoji posts an "onCompleteEmojis" `IEvent` carrying the emoji name on the
 * default EventBus and closes the screen. The screen also closes on a background tap, a back press
 * or `finishActivity`, and each of these goes through the overridden `finish`.
 */
package net.welvetec.mixin.dialog;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.EmojisAdapter;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.utils.FaceManager;
import net.welvetec.mixin.utils.ParamsUtils;
import net.welvetec.mixin.utils.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;

public class PopupEmojis extends BaseActivity {

    @BindView(R.id.ll_body)
    LinearLayout ll_body;
    @BindView(R.id.vp_emojis)
    ViewPager vp_emojis;
    @BindView(R.id.spoter)
    LinearLayout spoter;

    /**
     * One `GridView` per page, cleared and rebuilt on each `initView` call and handed to the pager
     * adapter as its backing list.
     */
    public List<View> pagers = new ArrayList<>();
    private List<String> lists = new ArrayList<>();

    /**
     * Set in `onCreate` so that code without an instance can close the screen; being weak, it does
     * not keep a destroyed activity reachable.
     */
    public static WeakReference<PopupEmojis> mWeak;

    /**
     * Does nothing if no instance was created yet or the referenced one has been collected.
     */
    public static void finishActivity() {
        if (mWeak != null && mWeak.get() != null) {
            mWeak.get().finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.popup_emojis);
        mWeak = new WeakReference<>(this);
        initView();
    }

    public int mPageSize = 15;

    public void initView() {
        // The pager height is three fifths of the application's width value, e.g. 1080 gives 648.
        ParamsUtils.get().layoutParams(vp_emojis, -1, LXApplication.getInstance().width * 3 / 5);
        pagers.clear();
        lists = FaceManager.get().getEmojis();
        // Rounds up so a partly filled last page still counts, e.g. 40 emojis at 15 per page gives
        // 3 pages, and an empty list gives 0 pages and no dots.
        int count = (int) Math.ceil(lists.size() * 1.0 / mPageSize);
        for (int i = 0; i < count; i++) {
            GridView gridView = (GridView) LayoutInflater.from(weak.get()).inflate(R.layout.item_gridview1, null);
            // Each page's adapter gets the whole emoji list together with its page index and the
            // page size.
            EmojisAdapter emojisAdapter = new EmojisAdapter(weak.get(), lists, i, mPageSize);
            emojisAdapter.setOnSelectionListener(new EmojisAdapter.OnSelectionListener() {
                @Override
                public void onSelection(String name) {
                    EventBus.getDefault().post(new IEvent("onCompleteEmojis", name));
                    PopupEmojis.this.finish();
                }
            });
            gridView.setAdapter(emojisAdapter);
            pagers.add(gridView);
        }
        vp_emojis.setAdapter(new XPagerAdapter(pagers));
        spoter.removeAllViews();
        // Exactly one dot per page is added, so dot index and pager position match, which
        // `setSpoter` relies on.
        for (int i = 0; i < count; i++) {
            View view = new View(weak.get());
            view.setBackground(getResources().getDrawable(R.drawable.shape_border_color4_t0_r50));
            ParamsUtils.get().layoutParamsLinear(weak.get(), view, 5, 5, 2, 2, 2, 2);
            spoter.addView(view);
        }
        vp_emojis.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setSpoter(position);
            }
        });
        // Marks the first dot on start, because `onPageSelected` is not fired for the initial
        // page.
        setSpoter(0);
    }

    /**
     * Gives the dot at `position` the filled white background and all others the border
     * background; a position with no dot leaves every dot plain.
     */
    final void setSpoter(int position) {
        for (int i = 0; i < spoter.getChildCount(); i++) {
            if (i == position) {
                spoter.getChildAt(i).setBackground(getResources().getDrawable(R.drawable.shape_bg_white_r50));
            } else {
                spoter.getChildAt(i).setBackground(getResources().getDrawable(R.drawable.shape_border_color4_t0_r50));
            }
        }
    }


    @OnClick(R.id.click_to_dismiss)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.click_to_dismiss:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press closes the screen, so auto-repeat events do not
        // call `finish` again; the event is still passed to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Serves prebuilt views, so a removed page is kept in the list and can be added back later.
     */
    public class XPagerAdapter extends PagerAdapter {
        private List<View> viewList;

        public XPagerAdapter(List<View> viewList) {
            this.viewList = viewList;
        }

        @Override
        public int getCount() {
            return viewList != null ? viewList.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the view itself as the page key, which is why `isViewFromObject` can compare
            // by identity.
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Suppresses the enter animation and plays `dialog_exit` as the exit animation on every close
     * path.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.dialog_exit);
    }
}
