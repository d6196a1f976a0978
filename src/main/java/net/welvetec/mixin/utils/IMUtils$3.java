/*
 * Receives the result of the login started by IMUtils.login. Every outcome first dismisses the
 * progress dialog. On success it records the account in DemoCache, saves the account and token,
 * sets up notifications and then notifies the optional listener. Failures and exceptions are not
 * reported to the listener.
 */
package net.welvetec.mixin.utils;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

import net.quaroto.nim.demo.DemoCache;

class IMUtils$3 implements RequestCallback<LoginInfo> {
    final String account;
    final IMUtils.ImLoginSuccessListener listener;
    final String token;

    IMUtils$3(String account, String token, IMUtils.ImLoginSuccessListener listener) {
        this.account = account;
        this.token = token;
        this.listener = listener;
    }

    @Override
    public void onSuccess(final LoginInfo param) {
        Logs.tag("网易云信-----登录成功");
        IMUtils.onLoginFinished();
        DemoCache.setAccount(account);
        IMUtils.saveLoginInfo(account, token);

        // 初始化消息提醒
        IMUtils.setupNotifications();

        if (listener != null) {
            listener.onLoginSuccess();
        }
    }

    @Override
    public void onFailed(int code) {
        IMUtils.onLoginFinished();
        // Codes 302 and 404 get their own log message; any other code is logged with its number.
        if (code == 302 || code == 404) {
            Logs.tag("帐号或密码错误");
        } else {
            Logs.tag("登录失败 code=" + code);
        }
    }

    @Override
    public void onException(Throwable exception) {
        IMUtils.onLoginFinished();
    }
}
