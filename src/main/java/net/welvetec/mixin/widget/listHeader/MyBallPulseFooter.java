/*
 * Wraps a MyBallPulseView as a SmartRefreshLayout load-more footer. Every constructor builds and
 * adds the ball view, and this view group measures it and centers it. The refresh callbacks start
 * its animation when the layout starts its animator and stop it on finish; the pull and drag
 * callbacks leave it alone. Colors come from defaults, from setPrimaryColors or from the fluent
 * setters, all delegated to the ball view, and the spinner style read at construction is what
 * getSpinnerStyle reports.
 */
package net.welvetec.mixin.widget.listHeader;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import net.welvetec.mixin.R;

public class MyBallPulseFooter extends ViewGroup implements RefreshFooter {

    /**
     * Created in initView, which every constructor calls, so the setters and callbacks can use it
     * without a null check.
     */
    private MyBallPulseView mBallPulseView;
    /**
     * Default style; initView overwrites it from the styled attributes and falls back to this
     * value's ordinal.
     */
    private SpinnerStyle mSpinnerStyle = SpinnerStyle.Translate;

    public MyBallPulseFooter(@NonNull Context context) {
        super(context);
        initView(context, null, 0);
    }

    public MyBallPulseFooter(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public MyBallPulseFooter(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        mBallPulseView = new MyBallPulseView(context);
        // Fixed child size of 50dp by 10dp, converted to pixels.
        addView(mBallPulseView, DensityUtil.dp2px(50), DensityUtil.dp2px(10));

        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{
                R.attr.textSize,
                R.attr.title,
                R.attr.tl_indicator_gravity});
        // Both colors are hard-coded black; parseColor yields opaque black, which is non-zero, so
        // both setters below run.
        String color = "#000000";
        String sel_color = "#000000";
        int Int_color = Color.parseColor(color);
        int Int_sel_color = Color.parseColor(sel_color);
        if (Int_color != 0) mBallPulseView.setNormalColor(Int_color);
        if (Int_sel_color != 0) mBallPulseView.setAnimatingColor(Int_sel_color);
        // Index 1 of the requested attribute array is read as an ordinal into
        // SpinnerStyle.values(); when that attribute is absent the current Translate ordinal is
        // kept, so any value set there must be a valid ordinal.
        mSpinnerStyle = SpinnerStyle.values()[ta.getInt(1, mSpinnerStyle.ordinal())];
        // Releases the TypedArray, which must not be read after this.
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The child may take up to the size the parent offers, whatever the parent's mode, so the
        // child's own size decides.
        int width = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST);
        int height = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
        mBallPulseView.measure(width, height);
        // resolveSize reconciles the child's size with each parent spec; for example, an EXACTLY
        // spec replaces the child's size with the spec's size.
        setMeasuredDimension(
                resolveSize(mBallPulseView.getMeasuredWidth(), widthMeasureSpec),
                resolveSize(mBallPulseView.getMeasuredHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int pw = mBallPulseView.getMeasuredWidth();
        int ph = mBallPulseView.getMeasuredHeight();
        // Centers the child. For example, a width of 300 and pw of 150 give a left of 75; integer
        // division can shift the child by a pixel for odd sizes.
        int paddingLeft = width / 2 - pw / 2;
        int paddingTop = height / 2 - ph / 2;
        mBallPulseView.layout(paddingLeft, paddingTop, paddingLeft + pw, paddingTop + ph);
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {
    }

    @Override
    public void onPullingUp(float percent, int offset, int footerHeight, int extendHeight) {

    }

    @Override
    public void onPullReleasing(float percent, int offset, int footerHeight, int extendHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int extendHeight) {
        // The ball animation runs only between this call and onFinish.
        mBallPulseView.startAnim();
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        mBallPulseView.stopAnim();
        return 0;
    }

    @Override
    @Deprecated
    public void setPrimaryColors(@ColorInt int... colors) {
        // With two or more colors, index 1 becomes the resting color and index 0 the animating
        // one. With exactly one, the resting color is semi-transparent white (0x99ffffff)
        // composited over it, giving a lighter tint. An empty array changes nothing.
        if (colors.length > 1) {
            mBallPulseView.setNormalColor(colors[1]);
            mBallPulseView.setAnimatingColor(colors[0]);
        } else if (colors.length > 0) {
            mBallPulseView.setNormalColor(ColorUtils.compositeColors(0x99ffffff, colors[0]));
            mBallPulseView.setAnimatingColor(colors[0]);
        }
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return mSpinnerStyle;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    /**
     * Only changes what getSpinnerStyle reports afterwards; returns this so calls can be chained.
     */
    public MyBallPulseFooter setSpinnerStyle(SpinnerStyle mSpinnerStyle) {
        this.mSpinnerStyle = mSpinnerStyle;
        return this;
    }

    public MyBallPulseFooter setIndicatorColor(@ColorInt int color) {
        mBallPulseView.setIndicatorColor(color);
        return this;
    }

    public MyBallPulseFooter setNormalColor(@ColorInt int color) {
        mBallPulseView.setNormalColor(color);
        return this;
    }

    public MyBallPulseFooter setAnimatingColor(@ColorInt int color) {
        mBallPulseView.setAnimatingColor(color);
        return this;
    }

    @Override
    public boolean setLoadmoreFinished(boolean noMoreData) {
        // Returns false regardless of noMoreData.
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

    }

}
