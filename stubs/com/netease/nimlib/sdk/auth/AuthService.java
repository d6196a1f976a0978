// Stand-in for the NetEase IM SDK (not served): login, in memory. There is no server to check the
// token, so any non-empty account logs in; the other services work for the account logged in, and
// the P2P messages sent to it meanwhile come in.
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.DoneFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MsgService;

public class AuthService {

    private String account;

    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || TextUtils.isEmpty(info.getAccount())) {
            return DoneFuture.failed(ResponseCode.RES_EUIDPASS);
        }
        account = info.getAccount();
        NIMClient.getService(MsgService.class).receiveInbox();
        return DoneFuture.success(info);
    }

    public void logout() {
        account = null;
    }

    /** The account logged in, or null. */
    public String getAccount() {
        return account;
    }
}
