/*
 * Wraps Android SharedPreferences behind static helpers that read and write typed values by key.
 * Every accessor first calls initialize, which fills the static sp and shared editor only while
 * they are still null. The first successful call therefore fixes which preference file all later
 * calls use. String puts go through the shared editor, the typed setters open a fresh editor each
 * time, and both commit synchronously. getUserInfo adds a JSON field lookup on top of the stored
 * "user_info" string.
 */
package com.netease.nim.uikit;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;

/**
 * SharePreference 存储操作
 */
public class SharedPreferencesUtil {

    public static SharedPreferences sp;
    public static SharedPreferences.Editor editor;
    public static final String SP_NAME = "Chelsea";
    public static SharedPreferencesUtil mSharedPreferencesUtil;
    /**
     * Parses the "user_info" text with fastjson; if it is unparsable or has no value for key (get
     * returns null, so toString throws), the exception is caught and "" is returned.
     */
    public static String getUserInfo(Context context, String key) {
        String userinfo = SharedPreferencesUtil.getPrefString(context, "user_info", "");
        JSONObject userjson = null;
        try {
            userjson = JSONObject.parseObject(userinfo);
        }catch (Exception e){
            e.printStackTrace();
        }
        if (userjson != null){
            try {
                return userjson.get(key).toString();
            } catch (Exception e){
                e.printStackTrace();
            }
        }


        return "";
    }

    /**
     * Lazily creates one instance; its constructor only fills the static fields, so the instance
     * carries no state of its own.
     */
    public static SharedPreferencesUtil getInstance(Context context){
        if (mSharedPreferencesUtil==null){
            mSharedPreferencesUtil=new SharedPreferencesUtil(context,SP_NAME);
        }

        return mSharedPreferencesUtil;
    }


    /**
     * The null checks make repeated calls no-ops, so SP_NAME takes effect only if no file was
     * opened earlier.
     */
    public static void initialize(Context ctx) {
        if (sp == null) {
            sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        if (editor == null) {
            editor = sp.edit();
        }
    }

    /**
     * Because sp is shared, spName is ignored once any file is open: after initialize(ctx) opened
     * SP_NAME, initialize(ctx, "other") keeps SP_NAME.
     */
    public static void initialize(Context ctx, String spName) {
        if (sp == null) {
            sp = ctx.getSharedPreferences(spName, Context.MODE_PRIVATE);
        }
        if (editor == null) {
            editor = sp.edit();
        }
    }

    public SharedPreferencesUtil(Context context, String spName){
        if (sp == null) {
            sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        }
        if (editor == null) {
            editor = sp.edit();
        }
    }

    /**
     * 存储键值对
     */
    public static void put(Context ctx, String key, String value) {
        // A null context returns silently, just as the getters return their default for it.
        if (ctx == null) return;
        initialize(ctx);
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 存储键值对
     */
    public static void put(Context ctx, String spName, String key, String value) {
        if (ctx == null) return;
        // Under the shared-field rule, the value lands in whichever file sp was first bound to,
        // not necessarily spName.
        initialize(ctx, spName);
        editor.putString(key, value);
        editor.commit();
    }

    public static org.json.JSONObject getJson(Context ctx, String key) {
        if (ctx == null) return null;
        try {
            initialize(ctx);
            String s = sp.getString(key, "");
            // An empty or missing entry yields null rather than an empty object; malformed JSON is
            // caught below and also yields null.
            return "".equals(s) ? null : new org.json.JSONObject(s);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取String类型数据
     */
    public static String getPrefString(Context ctx, String key, String defaultValue) {
        if (ctx == null) return defaultValue;
        initialize(ctx);
        return sp.getString(key, defaultValue);
    }

    /**
     * 获取String类型数据
     */
    public static String getPrefString(Context ctx, String spName, String key, String defaultValue) {
        if (ctx == null) return defaultValue;
        initialize(ctx, spName);
        return sp.getString(key, defaultValue);
    }

    /**
     * 存储对象值
     */
    public static void setPrefString(Context ctx, String Key, String lastname) {
        if (ctx == null) return;
        initialize(ctx);
        // Opens a new editor instead of the shared one, and commit blocks until the write
        // finishes.
        sp.edit().putString(Key, lastname).commit();
    }

    /**
     * 获取boolean类型数据
     */
    public static boolean getPrefBoolean(Context ctx, String key, boolean defaultValue) {
        if (ctx == null) return defaultValue;
        initialize(ctx);
        return sp.getBoolean(key, defaultValue);
    }

    /**
     * 存储对象值
     */
    public static void setPrefBoolean(Context ctx, String Key, boolean lastname) {
        if (ctx == null) return;
        initialize(ctx);
        sp.edit().putBoolean(Key, lastname).commit();
    }

    /**
     * 存储对象值
     */
    public static void setPrefInt(Context ctx, String Key, int lastname) {
        if (ctx == null) return;
        initialize(ctx);
        sp.edit().putInt(Key, lastname).commit();
    }

    /**
     * 获取int类型数据
     */
    public static int getPrefInt(Context ctx, String Key, int defaultValue) {
        if (ctx == null) return defaultValue;
        initialize(ctx);
        return sp.getInt(Key, defaultValue);
    }

    /**
     * 存储对象值
     */
    public static void setPrefFloat(Context ctx, String Key, float lastname) {
        if (ctx == null) return;
        initialize(ctx);
        sp.edit().putFloat(Key, lastname).commit();
    }

    /**
     * 获取float类型数据
     */
    public static float getPrefFloat(Context ctx, String key, float defaultValue) {
        if (ctx == null) return defaultValue;
        initialize(ctx);
        return sp.getFloat(key, defaultValue);
    }

    /**
     * 存储对象值
     */
    public static void setSettingLong(Context ctx, String Key, long lastname) {
        if (ctx == null) return;
        initialize(ctx);
        sp.edit().putLong(Key, lastname).commit();
    }

    /**
     * 获取Long类型数据
     */
    public static long getPrefLong(Context ctx, String key, long defaultValue) {
        if (ctx == null) return defaultValue;
        initialize(ctx);
        return sp.getLong(key, defaultValue);
    }

    /**
     * 清除所有数据
     */
    public static void clearPreference() {
        // Takes no context, so sp must already be set by an earlier call; removes every key in the
        // bound file.
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }
}
