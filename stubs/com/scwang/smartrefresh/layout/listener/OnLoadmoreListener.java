package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Stand-in for the SmartRefreshLayout library (not served): called when a load-more starts. */
public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
