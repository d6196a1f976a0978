/*
 * Wraps one private SharedPreferences file in typed get and set helpers. Every call reopens the
 * file by SP_NAME through getSp. Getters fall back to the given default, and setters write through
 * commit().
 */
package net.welvetec.mixin.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharePreference 存储操作
 * 与 com.netease.nim.uikit.SharedPreferencesUtil 用同一个文件，两边读到的是同一份数据
 */
public class SharedPreferencesUtil {

    public static final String SP_NAME = "Chelsea";

    /**
     * getSharedPreferences returns the same cached instance for a name within a process, so
     * reopening it on every call does not reload the file each time.
     */
    private static SharedPreferences getSp(Context ctx) {
        return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 获取String类型数据
     */
    public static String getPrefString(Context ctx, String key, String defaultValue) {
        // A null context yields the default value, and a null context makes setters do nothing, so
        // callers need no null check.
        if (ctx == null) return defaultValue;
        return getSp(ctx).getString(key, defaultValue);
    }

    /**
     * 存储String
     */
    public static void setPrefString(Context ctx, String key, String value) {
        if (ctx == null) return;
        // commit() writes to disk synchronously on the calling thread, and its boolean result is
        // ignored.
        getSp(ctx).edit().putString(key, value).commit();
    }

    /**
     * 获取boolean类型数据
     */
    public static boolean getPrefBoolean(Context ctx, String key, boolean defaultValue) {
        if (ctx == null) return defaultValue;
        // Reading a key with a getter of a different type than it was stored with throws
        // ClassCastException from SharedPreferences.
        return getSp(ctx).getBoolean(key, defaultValue);
    }

    public static void setPrefBoolean(Context ctx, String key, boolean value) {
        if (ctx == null) return;
        getSp(ctx).edit().putBoolean(key, value).commit();
    }

    /**
     * 获取int类型数据
     */
    public static int getPrefInt(Context ctx, String key, int defaultValue) {
        if (ctx == null) return defaultValue;
        return getSp(ctx).getInt(key, defaultValue);
    }

    public static void setPrefInt(Context ctx, String key, int value) {
        if (ctx == null) return;
        getSp(ctx).edit().putInt(key, value).commit();
    }

    /**
     * 获取Long类型数据
     */
    public static long getPrefLong(Context ctx, String key, long defaultValue) {
        if (ctx == null) return defaultValue;
        return getSp(ctx).getLong(key, defaultValue);
    }

    public static void setSettingLong(Context ctx, String key, long value) {
        if (ctx == null) return;
        getSp(ctx).edit().putLong(key, value).commit();
    }
}
