/*
 * Logs out through NimUIKit first, then clears the account cached in DemoCache.
 */
package net.quaroto.nim.demo.login;

import com.netease.nim.uikit.api.NimUIKit;

import net.quaroto.nim.demo.DemoCache;

/**
 * 注销云信帐号
 */
public class LogoutHelper {

    public static void logout() {
        NimUIKit.logout();
        DemoCache.clear();
    }
}
