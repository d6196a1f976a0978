/*
 * Stores server JSON as text in preferences through SharedPreferencesUtil and reads it back
 * through JsonUtils. Each section has a fixed key, and home users have one key per game. The save
 * methods for config and list caches skip null data, so an empty response leaves the stored copy
 * in place; saveUserInfo instead clears on null. getSystemInfo and getSystemInfoMoments call
 * LxRequest only on a cache miss. getBannerInfo requests on every call that passes a handler.
 * Either way the response arrives on the handler under the given what.
 */
package net.welvetec.mixin.utils;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;

import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;

/**
 * 本地缓存（SharedPreferences）：用户信息、系统配置、广告位、首页数据等
 * 缓存没有时返回标记串（"system_null"、"system_null_moments"）或空值，并在给了 handler 时向服务器请求，
 * 由页面在回调里保存
 */
public class LxStorageUtils {

    /**
     * Each section is stored as one JSON string under its own key.
     */
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_SYSTEM_INFO = "system_info";
    private static final String KEY_SYSTEM_INFO_MOMENTS = "system_info_moments";
    private static final String KEY_BANNER_INFO = "banner_info";
    private static final String KEY_SPLASH = "splash_info";
    private static final String KEY_MATCH_GAME = "match_game";
    private static final String KEY_GAME_APPEND = "game_append";
    private static final String KEY_CHAT_BACKGROUND = "chat_background";
    private static final String KEY_CHAT_BACKGROUND_FM = "chat_background_fm";
    private static final String KEY_PK_COUNTDOWN = "pk_countdown_time";
    /**
     * This is only a prefix: the game value is appended, so a game of "x" is stored under
     * "home_user_x".
     */
    private static final String KEY_HOME_USER = "home_user_";
    private static final String KEY_HOME_INFO = "home_info";

    /**
     * These markers let callers tell "config not loaded yet" apart from an empty field value.
     * Compare them with equals.
     */
    public static final String SYSTEM_NULL = "system_null";
    public static final String SYSTEM_NULL_MOMENTS = "system_null_moments";

    /**
     * getBannerInfo calls this synchronously with the cached list. The server response goes to the
     * handler, not to this callback.
     */
    public interface CallBackGetInfo {
        void onSuccess(JSONArray data);
    }

    //////////////////////////////// 用户信息 ////////////////////////////////

    /**
     * 登录/注册返回的 token，之后每个请求都带上
     */
    public static void saveToken(Context context, JSONObject object, boolean isLogin) {
        String token = JsonUtils.getJsonString(object, "token");
        // Logs only whether a token came back, never the token itself.
        Logs.tag((isLogin ? "login" : "register") + " token saved: " + StringUtil.isNotNull(token));
        // The token is written only when it is present, so a response without one keeps the
        // previous token.
        if (StringUtil.isNotNull(token)) {
            SharedPreferencesUtil.setPrefString(context, "liexiang_token", token);
        }
    }

    public static void saveUserAccountId(Context context, String account_id) {
        SharedPreferencesUtil.setPrefString(context, "user_account_id", account_id);
    }

    /**
     * 保存用户信息：merge 为 true 时把字段合并进已有信息，false 时整体替换；object 为 null 清空
     */
    public static void saveUserInfo(Context context, JSONObject object, boolean merge) {
        if (object == null) {
            SharedPreferencesUtil.setPrefString(context, KEY_USER_INFO, "");
            return;
        }
        // Only merge mode reads the stored info. In replace mode info starts empty, so stored
        // fields that are missing from object are dropped.
        JSONObject info = merge ? getJson(context, KEY_USER_INFO) : null;
        // This covers both replace mode and a merge when nothing has been cached yet.
        if (info == null) {
            info = new JSONObject();
        }
        // Fields in object win. Stored {a:1,b:2} merged with {b:3} becomes {a:1,b:3}.
        info.putAll(object);
        SharedPreferencesUtil.setPrefString(context, KEY_USER_INFO, info.toJSONString());
    }

    /**
     * 修改用户信息的一个字段
     */
    public static void setUserInfo(Context context, String key, String value) {
        JSONObject info = getJson(context, KEY_USER_INFO);
        if (info == null) {
            info = new JSONObject();
        }
        // The value is stored as a string, even if the field held a number or an object before.
        info.put(key, value);
        SharedPreferencesUtil.setPrefString(context, KEY_USER_INFO, info.toJSONString());
    }

    /**
     * 用户信息的一个字段（对象、数组为 JSON 文本），没有时返回 ""
     */
    public static String getUserInfo(Context context, String key) {
        return JsonUtils.getJsonString(getJson(context, KEY_USER_INFO), key);
    }

    //////////////////////////////// 系统配置 ////////////////////////////////

    public static void saveSystemInfo(Context context, JSONObject data) {
        if (data != null) {
            SharedPreferencesUtil.setPrefString(context, KEY_SYSTEM_INFO, data.toJSONString());
        }
    }

    /**
     * 系统配置的一个字段，key 为 "all" 时返回整个配置；没有缓存时返回 "system_null"，
     * 并在给了 handler 时请求系统配置（结果按 what 回到 handler）
     */
    public static String getSystemInfo(Context context, String key, Handler handler, int what) {
        // A null result is treated as a cache miss.
        JSONObject system = getJson(context, KEY_SYSTEM_INFO);
        if (system == null) {
            // Without a handler nothing is fetched, and the caller only gets the marker.
            if (handler != null) {
                LxRequest.getInstance().getSystemInfoRequest(context, handler, what);
            }
            return SYSTEM_NULL;
        }
        // The key "all" returns the whole cached config as JSON text instead of one field.
        if ("all".equals(key)) {
            return system.toJSONString();
        }
        return JsonUtils.getJsonString(system, key);
    }

    /**
     * 系统配置的一个字段，没有时返回 ""
     */
    public static String getSystemInfo(Context context, String key) {
        // Unlike the four-argument overload, this never requests and never returns SYSTEM_NULL. A
        // missing cache therefore looks the same as a missing field.
        return JsonUtils.getJsonString(getJson(context, KEY_SYSTEM_INFO), key);
    }

    public static void saveSystemInfoMoments(Context context, JSONObject data) {
        if (data != null) {
            SharedPreferencesUtil.setPrefString(context, KEY_SYSTEM_INFO_MOMENTS, data.toJSONString());
        }
    }

    /**
     * 动态通用配置的一个字段，没有缓存时返回 "system_null_moments" 并请求
     */
    public static String getSystemInfoMoments(Context context, String key, Handler handler, int what) {
        JSONObject system = getJson(context, KEY_SYSTEM_INFO_MOMENTS);
        if (system == null) {
            if (handler != null) {
                // Uses the moments config request, separate from the system config. Its response
                // belongs in saveSystemInfoMoments.
                LxRequest.getInstance().getMomentsSystemInfoRequest(context, handler, what);
            }
            return SYSTEM_NULL_MOMENTS;
        }
        if ("all".equals(key)) {
            return system.toJSONString();
        }
        return JsonUtils.getJsonString(system, key);
    }

    /**
     * 是否用 RTM 处理上下麦、踢人（系统配置 is_open_rtm），没有配置时为否
     */
    public static boolean isOpenRtm(Context context) {
        // Uses the overload that never requests. Only the exact text "Y" turns RTM on, so "y", "N"
        // or no cache all give false.
        return "Y".equals(getSystemInfo(context, "is_open_rtm"));
    }

    /**
     * 是否开放私聊下单（系统配置 is_open_p2p），没有配置时为开
     */
    public static boolean isOpenP2p(Context context) {
        // Reads the cache directly rather than through getSystemInfo. It must tell "no config at
        // all" (open) apart from "config without Y" (closed).
        JSONObject system = getJson(context, KEY_SYSTEM_INFO);
        return system == null || "Y".equals(JsonUtils.getJsonString(system, "is_open_p2p"));
    }

    //////////////////////////////// 广告位 ////////////////////////////////

    public static void saveBannerInfo(Context context, JSONObject data) {
        if (data != null) {
            SharedPreferencesUtil.setPrefString(context, KEY_BANNER_INFO, data.toJSONString());
        }
    }

    /**
     * 先用缓存回调 key 对应的广告列表（没有缓存为空数组），给了 handler 时再请求最新的
     */
    public static void getBannerInfo(Context context, String key, Handler handler, int what, CallBackGetInfo callBack) {
        JSONObject banner = getJson(context, KEY_BANNER_INFO);
        if (callBack != null) {
            // Runs before any request, using the cached data for key.
            callBack.onSuccess(JsonUtils.getJsonArray(banner, key));
        }
        if (handler != null) {
            // The request body is an empty org.json object, not a fastjson one, because that is
            // the type this LxRequest.request call takes.
            LxRequest.getInstance().request(context, WebUrl.UTIL_AD_INFO, new org.json.JSONObject(), handler, what, false, "");
        }
    }

    //////////////////////////////// 其它缓存 ////////////////////////////////

    public static void saveSplash(Context context, JSONObject data) {
        if (data != null) {
            SharedPreferencesUtil.setPrefString(context, KEY_SPLASH, data.toJSONString());
        }
    }

    /**
     * 启动页配置，没有时返回 null
     */
    public static JSONObject getSplash(Context context) {
        return getJson(context, KEY_SPLASH);
    }

    public static void saveMatchGame(Context context, JSONObject data) {
        if (data != null) {
            SharedPreferencesUtil.setPrefString(context, KEY_MATCH_GAME, data.toJSONString());
        }
    }

    /**
     * 匹配游戏配置的一个字段（如 "play_games"），没有时返回 ""
     */
    public static String getMatchGame(Context context, String key) {
        return JsonUtils.getJsonString(getJson(context, KEY_MATCH_GAME), key);
    }

    public static void saveGameAppend(Context context, JSONArray array) {
        if (array != null) {
            SharedPreferencesUtil.setPrefString(context, KEY_GAME_APPEND, array.toJSONString());
        }
    }

    public static JSONArray getGameAppend(Context context) {
        // The stored text is parsed on each call. Changes to the returned array are kept only if
        // it is passed back to saveGameAppend.
        return JsonUtils.parseJsonArray(SharedPreferencesUtil.getPrefString(context, KEY_GAME_APPEND, ""));
    }

    public static void saveChatBackground(Context context, JSONArray array) {
        if (array != null) {
            SharedPreferencesUtil.setPrefString(context, KEY_CHAT_BACKGROUND, array.toJSONString());
        }
    }

    /**
     * 房间背景列表（JSON 文本），没有时返回 ""
     */
    public static String getChatBackground(Context context) {
        // Returns the raw stored text, unlike getGameAppend, so the caller parses it.
        return SharedPreferencesUtil.getPrefString(context, KEY_CHAT_BACKGROUND, "");
    }

    public static void saveChatBackgroundFm(Context context, JSONArray array) {
        if (array != null) {
            SharedPreferencesUtil.setPrefString(context, KEY_CHAT_BACKGROUND_FM, array.toJSONString());
        }
    }

    public static String getChatBackgroundFm(Context context) {
        return SharedPreferencesUtil.getPrefString(context, KEY_CHAT_BACKGROUND_FM, "");
    }

    public static void savePkCountdownTime(Context context, JSONArray array) {
        if (array != null) {
            SharedPreferencesUtil.setPrefString(context, KEY_PK_COUNTDOWN, array.toJSONString());
        }
    }

    public static JSONArray getPkCountdownTime(Context context) {
        return JsonUtils.parseJsonArray(SharedPreferencesUtil.getPrefString(context, KEY_PK_COUNTDOWN, ""));
    }

    /**
     * 首页某个分类第一页的用户列表
     */
    public static void saveHomeUser(Context context, String game, JSONArray array) {
        if (array != null) {
            // A null game still forms a key through string concatenation, namely "home_user_null".
            SharedPreferencesUtil.setPrefString(context, KEY_HOME_USER + game, array.toJSONString());
        }
    }

    public static JSONArray getHomeUser(Context context, String game) {
        return JsonUtils.parseJsonArray(SharedPreferencesUtil.getPrefString(context, KEY_HOME_USER + game, ""));
    }

    public static void saveHomeInfo(Context context, JSONObject data) {
        if (data != null) {
            SharedPreferencesUtil.setPrefString(context, KEY_HOME_INFO, data.toJSONString());
        }
    }

    /**
     * 首页数据，没有缓存时返回 null
     */
    public static JSONObject getHomeInfo(Context context) {
        return getJson(context, KEY_HOME_INFO);
    }

    /**
     * 消息提示音开关，默认开
     */
    public static boolean getIsShowVoice(Context context) {
        // The default is true, so the sound stays on until setIsShowVoice(false) has been stored.
        return SharedPreferencesUtil.getPrefBoolean(context, "is_show_voice", true);
    }

    public static void setIsShowVoice(Context context, boolean isShow) {
        SharedPreferencesUtil.setPrefBoolean(context, "is_show_voice", isShow);
    }

    /**
     * 删除目录下的所有文件（不删子目录里的内容，也不删目录本身）
     */
    public static void deleteFilesByDirectory(File directory) {
        // Returns without doing anything for null, a missing path, or a path that is a regular
        // file.
        if (directory == null || !directory.exists() || !directory.isDirectory()) {
            return;
        }
        File[] files = directory.listFiles();
        // listFiles returns null on an I/O error, so the loop is guarded.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Subdirectories and their contents are skipped. Each delete result is ignored, so a
            // file that cannot be removed stays without notice.
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * Every JSON getter above shares this read. An unsaved key reads as "" before parsing, and
     * callers treat a null result as no cache.
     */
    private static JSONObject getJson(Context context, String key) {
        return JsonUtils.parseJsonObject(SharedPreferencesUtil.getPrefString(context, key, ""));
    }
}
