// Stand-in for the NetEase IM UIKit (not served): the name shown for an account: the alias the user
// gave the friend, else the account itself (the in-memory SDK holds no profiles).
package com.netease.nim.uikit.business.uinfo;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class UserInfoHelper {

    public static String getUserTitleName(String id, SessionTypeEnum sessionType) {
        Friend friend = NIMClient.getService(FriendService.class).getFriendByAccount(id);
        if (friend != null && !TextUtils.isEmpty(friend.getAlias())) {
            return friend.getAlias();
        }
        return id;
    }
}
