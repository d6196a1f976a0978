/*
 * Callback for the add-friend request that IMUtils.setAlias makes when the account is not yet a
 * friend. Once the add succeeds, it sends the alias update and passes the caller's callback to
 * that request, so the caller only hears the final result. Add failures and exceptions go straight
 * to the caller's callback when one was given.
 */
package net.welvetec.mixin.utils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;

import java.util.HashMap;
import java.util.Map;

class IMUtils$1 implements RequestCallback<Void> {
    final String account;
    final String alias;
    final RequestCallbackWrapper callback;

    IMUtils$1(String alias, String account, RequestCallbackWrapper callback) {
        this.alias = alias;
        this.account = account;
        this.callback = callback;
    }

    @Override
    public void onSuccess(final Void param) {
        Map<FriendFieldEnum, Object> map = new HashMap<>();
        map.put(FriendFieldEnum.ALIAS, alias);
        NIMClient.getService(FriendService.class).updateFriendFields(account, map).setCallback(callback);
    }

    @Override
    public void onFailed(int code) {
        // The failure code is logged even when no callback was supplied.
        Logs.tag("onFailed code=" + code);
        if (callback != null) {
            callback.onFailed(code);
        }
    }

    @Override
    public void onException(Throwable exception) {
        //添加好友异常回调
        if (callback != null) {
            callback.onException(exception);
        }
    }
}
