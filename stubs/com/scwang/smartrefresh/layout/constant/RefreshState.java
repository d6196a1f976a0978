package com.scwang.smartrefresh.layout.constant;

/**
 * Stand-in for the SmartRefreshLayout library (not served): the states SmartRefreshLayout goes
 * through, handed to the footer's onStateChanged.
 */
public enum RefreshState {
    None, PullDownToRefresh, Refreshing, PullUpToLoad, Loading
}
