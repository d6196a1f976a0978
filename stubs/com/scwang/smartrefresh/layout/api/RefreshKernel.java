package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for the SmartRefreshLayout library (not served): the handle a layout passes to its
 * footer in onInitialized. The app's footer keeps nothing from it.
 */
public interface RefreshKernel {
}
