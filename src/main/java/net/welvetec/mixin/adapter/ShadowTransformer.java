package net.welvetec.mixin.adapter;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;

/**
 * 智能匹配的卡片翻页效果：当前卡片放大并抬高阴影，滑动时按偏移量在当前卡片和即将到来的卡片之间过渡。
 * It listens to the pager's scrolling itself (registered in the constructor); the transformPage
 * hook is not needed for this and does nothing.
 */
public class ShadowTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    /**
     * The front card is drawn this much larger, e.g. 0.1 makes it 110%.
     */
    private static final float SCALE_GAIN = 0.1f;

    private ViewPager mViewPager;
    private MatchCardAdapter mAdapter;
    private float mLastOffset;
    private boolean mScalingEnabled;

    public ShadowTransformer(ViewPager viewPager, MatchCardAdapter adapter) {
        mViewPager = viewPager;
        mAdapter = adapter;
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Turns the enlarged front card on or off at once; the pager must already have laid out its
     * current page for the card to exist.
     */
    public void enableScaling(boolean enable) {
        mScalingEnabled = enable;
        CardView current = mAdapter.getCardViewAt(mViewPager.getCurrentItem());
        if (current != null) {
            float scale = enable ? 1 + SCALE_GAIN : 1;
            current.animate().scaleX(scale).scaleY(scale);
        }
    }

    @Override
    public void transformPage(View page, float position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float baseElevation = mAdapter.getBaseElevation();
        // Scrolling left-to-right (towards a lower position) reports the previous page as
        // position with a falling offset, so the roles of the two cards swap.
        boolean goingLeft = mLastOffset > positionOffset;
        int current;
        int next;
        float progress;
        if (goingLeft) {
            current = position + 1;
            next = position;
            progress = 1 - positionOffset;
        } else {
            current = position;
            next = position + 1;
            progress = positionOffset;
        }
        mLastOffset = positionOffset;
        if (next >= mAdapter.getCount() || current >= mAdapter.getCount()) {
            return;
        }
        // progress 0 means the current card is fully in front; 1 means the next one is.
        setCard(mAdapter.getCardViewAt(current), 1 - progress, baseElevation);
        setCard(mAdapter.getCardViewAt(next), progress, baseElevation);
    }

    /**
     * front is how much the card is in front, from 0 (resting) to 1 (front).
     */
    private void setCard(CardView card, float front, float baseElevation) {
        if (card == null) {
            return;
        }
        if (mScalingEnabled) {
            card.setScaleX(1 + SCALE_GAIN * front);
            card.setScaleY(1 + SCALE_GAIN * front);
        }
        card.setCardElevation(baseElevation + baseElevation * (MatchCardAdapter.MAX_ELEVATION_FACTOR - 1) * front);
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
