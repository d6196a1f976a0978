/*
 * Unlike MZBannerView, whose adapter reports many copies of the pages so it can keep scrolling
 * forward, this stub's adapter count is just the item count; it also has no pause() and draws
 * plain white dots instead of indicator drawables.
 */
package com.zhouwei.mzbanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the MZBannerView library (not served): a banner of pages, each made by a holder from
 * the MZHolderCreator and bound to its item, in a ViewPager with a row of dots. start() turns the
 * pages every 3 seconds when looping is on (going round from the last to the first); a tap on a
 * page calls the BannerPageClickListener. The "MZ effect" shows the neighbours' edges at a smaller
 * size; setImVideo(true) draws a play mark over the banner.
 */
public class MZBannerView<T> extends FrameLayout {

    public interface BannerPageClickListener {
        void onPageClick(View view, int position);
    }

    private static final long TURN_DELAY = 3000;
    private final ViewPager mViewPager;
    private final LinearLayout mIndicator;
    private final List<View> mPages = new ArrayList<>();
    private BannerPageClickListener mClickListener;
    private boolean mCanLoop = true;
    private boolean mStarted;
    private boolean mImVideo;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            if (mStarted && mCanLoop && mPages.size() > 1) {
                int next = (mViewPager.getCurrentItem() + 1) % mPages.size();
                // With no endless adapter, the wrap from the last page to page 0 is a jump: next
                // != 0 turns off the scroll animation only for that step.
                mViewPager.setCurrentItem(next, next != 0);
                postDelayed(this, TURN_DELAY);
            }
        }
    };

    public MZBannerView(Context context) {
        this(context, null);
    }

    public MZBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MZBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        mViewPager = new ViewPager(context);
        mViewPager.setClipChildren(false);
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        addView(mIndicator, lp);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Makes one page for each item with a holder from the creator. */
    public void setPages(List<T> data, MZHolderCreator<? extends MZViewHolder<T>> creator) {
        mPages.clear();
        final List<T> items = data == null ? new ArrayList<T>() : new ArrayList<>(data);
        for (int i = 0; i < items.size(); i++) {
            MZViewHolder<T> holder = creator.createViewHolder();
            View page = holder.createView(getContext());
            holder.onBind(getContext(), i, items.get(i));
            final int position = i;
            page.setOnClickListener(v -> {
                if (mClickListener != null) {
                    mClickListener.onPageClick(v, position);
                }
            });
            mPages.add(page);
        }
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = mPages.get(position);
                if (page.getParent() != null) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mIndicator.removeAllViews();
        for (int i = 0; i < mPages.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = lp.rightMargin = dp(3);
            mIndicator.addView(dot, lp);
        }
        updateIndicator(0);
    }

    private void updateIndicator(int selected) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == selected ? 0xFFFFFFFF : 0x80FFFFFF);
            mIndicator.getChildAt(i).setBackground(dot);
        }
    }

    public void setBannerPageClickListener(BannerPageClickListener listener) {
        mClickListener = listener;
    }

    public void addPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPager.addOnPageChangeListener(listener);
    }

    public void setIndicatorVisible(boolean visible) {
        mIndicator.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Looping: start() turns the pages and they go round; without it they stay put. */
    public void setCanLoop(boolean canLoop) {
        mCanLoop = canLoop;
        if (!canLoop) {
            removeCallbacks(mTurn);
        }
    }

    /** true: each page is narrower, with its neighbours' edges showing at 90% size. */
    public void setOpenMZEffect(boolean open) {
        int side = open ? dp(30) : 0;
        mViewPager.setPadding(side, 0, side, 0);
        mViewPager.setClipToPadding(!open);
        mViewPager.setPageMargin(open ? dp(8) : 0);
        mViewPager.setPageTransformer(false, open ? (page, position) -> {
            // position is relative to the padded area, so the current page sits near 0.
            float offset = position - side / (float) Math.max(1, mViewPager.getWidth() - 2 * side);
            float scale = 1f - 0.1f * Math.min(1f, Math.abs(offset));
            page.setScaleX(scale);
            page.setScaleY(scale);
        } : null);
    }

    /** Marks the banner as showing a video: a play mark is drawn over it. */
    public void setImVideo(boolean imVideo) {
        mImVideo = imVideo;
        invalidate();
    }

    public void start() {
        mStarted = true;
        removeCallbacks(mTurn);
        postDelayed(mTurn, TURN_DELAY);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mStarted) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTurn);
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mImVideo) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float r = dp(22);
            mPaint.setColor(0x80000000);
            canvas.drawCircle(cx, cy, r, mPaint);
            Path play = new Path();
            play.moveTo(cx - r / 3, cy - r / 2);
            play.lineTo(cx + r / 2, cy);
            play.lineTo(cx - r / 3, cy + r / 2);
            play.close();
            mPaint.setColor(0xFFFFFFFF);
            canvas.drawPath(play, mPaint);
        }
    }
}
