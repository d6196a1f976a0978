/*
 * Process-wide static state for the IM layer: the account, set at login and cleared by
 * LogoutHelper, and one notification config created on first use. The Context is taken from the
 * application singleton.
 */
package net.quaroto.nim.demo;

import android.content.Context;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

import net.welvetec.mixin.base.LXApplication;

/**
 * 云信相关的全局缓存: the account logged in and the default notification settings.
 */
public class DemoCache {

    private static String account;

    private static StatusBarNotificationConfig notificationConfig;

    public static Context getContext() {
        return LXApplication.getInstance();
    }

    public static void setAccount(String account) {
        DemoCache.account = account;
    }

    public static void clear() {
        account = null;
    }

    /**
     * 默认的消息提醒: ring and vibrate.
     */
    public static StatusBarNotificationConfig getNotificationConfig() {
        // The config is created only once; later calls return the same instance, so a change one
        // caller makes is seen by all callers.
        if (notificationConfig == null) {
            notificationConfig = new StatusBarNotificationConfig();
        }
        return notificationConfig;
    }
}
