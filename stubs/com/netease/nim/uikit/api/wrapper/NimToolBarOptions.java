// Stand-in for the NetEase IM UIKit (not served): what a chat screen's tool bar shows.
package com.netease.nim.uikit.api.wrapper;

public class NimToolBarOptions {

    /** The title; null keeps the tool bar's own. */
    public String titleString;

    /** Whether the tool bar's navigation button goes back. */
    public boolean isNeedNavigate = true;
}
