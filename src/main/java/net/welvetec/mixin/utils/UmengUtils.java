/*
 * Ties Umeng analytics sessions to a user id on login and clears that tie on logout.
 */
package net.welvetec.mixin.utils;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计账号
 */
public class UmengUtils {

    public static void onLogin(String uid) {
        // A null or empty uid is skipped, so no profile is signed in under a blank id.
        if (StringUtil.isNull(uid)) {
            return;
        }
        MobclickAgent.onProfileSignIn(uid);
    }

    public static void onLogout() {
        MobclickAgent.onProfileSignOff();
    }
}
