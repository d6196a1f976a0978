package com.scwang.smartrefresh.layout.constant;

/**
 * Stand-in for the SmartRefreshLayout library (not served): how a footer moves; Translate means it
 * slides in with the content, the only way SmartRefreshLayout here moves it.
 */
public enum SpinnerStyle {
    Translate
}
