package com.zhouwei.mzbanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.List;

/**
 * Stand-in (not served) for the profile-top banner the app imports from the MZBannerView library's
 * package: an MZBannerView that also tells a BannerPageIndicatorListener which page it left and
 * which it moved to.
 */
public class InfoTopBannerView<T> extends MZBannerView<T> {

    public interface BannerPageIndicatorListener {
        void onPageIndicator(int oldIndex, int nextIndex);
    }

    private BannerPageIndicatorListener mIndicatorListener;
    private int mCurrent;

    public InfoTopBannerView(Context context) {
        this(context, null);
    }

    public InfoTopBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfoTopBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int old = mCurrent;
                mCurrent = position;
                if (mIndicatorListener != null) {
                    mIndicatorListener.onPageIndicator(old, position);
                }
            }
        });
    }

    @Override
    public void setPages(List<T> data, MZHolderCreator<? extends MZViewHolder<T>> creator) {
        mCurrent = 0;
        super.setPages(data, creator);
    }

    public void setBannerPageIndicatorListener(BannerPageIndicatorListener listener) {
        mIndicatorListener = listener;
    }
}
