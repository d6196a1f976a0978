// Stand-in for the NetEase IM SDK (not served): login, in memory. There is no server to check the
// token, so any non-empty account logs in; the other services work for the account logged in, and
// the P2P messages sent to it meanwhile come in. One account is online on one client at a time: the
// app's client is NIMClient's AuthService, another client is another AuthService; a login puts the
// client that held the account offline, and the app's client tells its online-status observers.
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.DoneFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.MsgService;

import java.util.HashMap;
import java.util.Map;

public class AuthService {

    /** The client each account is online on. */
    private static final Map<String, AuthService> online = new HashMap<>();

    private String account;

    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || TextUtils.isEmpty(info.getAccount())) {
            return DoneFuture.failed(ResponseCode.RES_EUIDPASS);
        }
        online.remove(account, this);
        account = info.getAccount();
        AuthService other = online.put(account, this);
        if (other != null && other != this) {
            other.account = null;
            if (other == NIMClient.getService(AuthService.class)) {
                NIMClient.getService(AuthServiceObserver.class).notifyOnlineStatus(StatusCode.KICKOUT);
            }
        }
        NIMClient.getService(MsgService.class).receiveInbox();
        return DoneFuture.success(info);
    }

    public void logout() {
        online.remove(account, this);
        account = null;
    }

    /** The account logged in, or null. */
    public String getAccount() {
        return account;
    }
}
