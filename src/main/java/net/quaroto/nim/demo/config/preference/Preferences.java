/*
 * Saves the login account and token as strings in the app-private "Demo" SharedPreferences file.
 * UserPreferences reads and writes the same file through the package-private getSharedPreferences.
 */
package net.quaroto.nim.demo.config.preference;

import android.content.Context;
import android.content.SharedPreferences;

import net.quaroto.nim.demo.DemoCache;

/**
 * 云信登录信息的本地存储
 */
public class Preferences {

    private static final String KEY_USER_ACCOUNT = "account";
    private static final String KEY_USER_TOKEN = "token";

    public static void saveUserAccount(String account) {
        saveString(KEY_USER_ACCOUNT, account);
    }

    public static void saveUserToken(String token) {
        saveString(KEY_USER_TOKEN, token);
    }

    private static void saveString(String key, String value) {
        // apply makes the value readable in memory at once and writes it to disk in the
        // background.
        getSharedPreferences().edit().putString(key, value).apply();
    }

    static SharedPreferences getSharedPreferences() {
        return DemoCache.getContext().getSharedPreferences("Demo", Context.MODE_PRIVATE);
    }
}
