// Stand-in for the NetEase IM UIKit (not served): told when accounts go on or off line.
package com.netease.nim.uikit.api.model.main;

import java.util.Set;

public interface OnlineStateChangeObserver {
    void onlineStateChange(Set<String> accounts);
}
