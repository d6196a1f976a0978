package net.welvetec.mixin.widget;

import android.support.design.widget.AppBarLayout;

/**
 * Turns AppBarLayout offsets into three states. onStateChanged fires only when the state changes;
 * onOffsetChanged(AppBarLayout) fires on every offset, for callers that fade views while scrolling.
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,   // 完全展开
        COLLAPSED,  // 完全折叠
        IDLE        // 中间状态
    }

    private State mCurrentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        State state;
        if (verticalOffset == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            state = State.COLLAPSED;
        } else {
            state = State.IDLE;
        }
        if (state != mCurrentState) {
            mCurrentState = state;
            onStateChanged(appBarLayout, state);
        }
        onOffsetChanged(appBarLayout);
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);

    public void onOffsetChanged(AppBarLayout appBarLayout) {
    }
}
