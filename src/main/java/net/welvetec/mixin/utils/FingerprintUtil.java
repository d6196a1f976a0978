/*
 * Returns the ID stored under "id_uuid" in preferences, and creates and stores it on the first
 * call. A digit string built from Build field lengths and the hash of Build.FINGERPRINT become the
 * two halves of a UUID. Devices with identical build data produce the same value.
 */
package net.welvetec.mixin.utils;

import android.content.Context;
import android.os.Build;

import java.util.UUID;

/**
 * 设备指纹：由机型信息生成的伪唯一 ID，首次生成后保存，之后不变
 */
public class FingerprintUtil {

    public static String getUniquePsuedoID(Context context) {
        String saved = SharedPreferencesUtil.getPrefString(context, "id_uuid", "");
        if (StringUtil.isNotNull(saved)) {
            return saved;
        }
        // 各字段取长度的个位，拼成与 IMEI 等长的数字串
        String devIDShort = "35" + len(Build.BOARD) + len(Build.BRAND)
                + len(Build.DEVICE) + len(Build.DISPLAY)
                + len(Build.HOST) + len(Build.ID)
                + len(Build.MANUFACTURER) + len(Build.MODEL)
                + len(Build.PRODUCT) + len(Build.TAGS)
                + len(Build.TYPE) + len(Build.USER);
        String fingerprint = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
        // Both String hash codes are ints, widened to longs for the most and least significant
        // bits of the UUID.
        String uuid = new UUID(devIDShort.hashCode(), fingerprint.hashCode()).toString();
        SharedPreferencesUtil.setPrefString(context, "id_uuid", uuid);
        return uuid;
    }

    private static int len(String s) {
        // Only the last digit of each length is used. A BOARD of length 13 contributes "3", and a
        // null field contributes "0".
        return s == null ? 0 : s.length() % 10;
    }
}
