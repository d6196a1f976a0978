// Stand-in for the NetEase IM UIKit (not served): told when what is shown for some accounts changes.
package com.netease.nim.uikit.api.model.user;

import java.util.List;

public interface UserInfoObserver {
    void onUserInfoChanged(List<String> accounts);
}
