/*
 * Saves only the ring and vibrate flags of a StatusBarNotificationConfig, as a small JSON object
 * under one key in the "Demo" preferences file. Reading builds a new config from those two flags,
 * and every other field keeps its default.
 */
package net.quaroto.nim.demo.config.preference;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * 用户的消息提醒设置, kept as JSON beside the login information.
 */
public class UserPreferences {

    private static final String KEY_STATUS_BAR_NOTIFICATION_CONFIG = "KEY_STATUS_BAR_NOTIFICATION_CONFIG";

    /**
     * The saved settings, or null if none were saved yet.
     */
    public static StatusBarNotificationConfig getStatusConfig() {
        // The null default lets the caller tell "never saved" apart from a saved config with both
        // flags off.
        String json = Preferences.getSharedPreferences().getString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, null);
        if (json == null) {
            return null;
        }
        JSONObject object;
        try {
            object = JSONObject.parseObject(json);
        } catch (Exception e) {
            e.printStackTrace();
            // A stored string that cannot be parsed is treated the same as nothing saved.
            return null;
        }
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        // getBooleanValue gives false for a missing key, so a stored {"ring":true} reads back with
        // ring on and vibrate off.
        config.ring = object.getBooleanValue("ring");
        config.vibrate = object.getBooleanValue("vibrate");
        return config;
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        JSONObject object = new JSONObject();
        // A config with ring on and vibrate off is stored as {"ring":true,"vibrate":false}; config
        // must not be null.
        object.put("ring", config.ring);
        object.put("vibrate", config.vibrate);
        Preferences.getSharedPreferences().edit().putString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, object.toJSONString()).apply();
    }
}
