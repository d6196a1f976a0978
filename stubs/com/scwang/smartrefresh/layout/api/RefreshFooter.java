package com.scwang.smartrefresh.layout.api;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * Stand-in for the SmartRefreshLayout library (not served): a load-more footer. A child of
 * SmartRefreshLayout that implements it is shown below the content while loading.
 */
public interface RefreshFooter {

    @NonNull
    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(@ColorInt int... colors);

    /** Called once the layout knows the footer's height. */
    void onInitialized(RefreshKernel kernel, int height, int extendHeight);

    /** Called while the user pulls up; percent is offset / footerHeight. */
    void onPullingUp(float percent, int offset, int footerHeight, int extendHeight);

    /** Called while the footer goes back after the user let go. */
    void onPullReleasing(float percent, int offset, int footerHeight, int extendHeight);

    /** Called when loading starts. */
    void onStartAnimator(RefreshLayout layout, int height, int extendHeight);

    /** Called when loading ends; returns how many milliseconds to wait before closing. */
    int onFinish(RefreshLayout layout, boolean success);

    /** Returns true when the footer shows the "no more data" state itself. */
    boolean setLoadmoreFinished(boolean noMoreData);

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    boolean isSupportHorizontalDrag();

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
