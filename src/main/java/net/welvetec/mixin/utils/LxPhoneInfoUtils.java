/*
 * Reports device brand, model and OS release from Build through a lazily created singleton. A
 * static method that needs only a Context classifies the active connection as none, WiFi or
 * mobile.
 */
package net.welvetec.mixin.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * 手机信息
 */
public class LxPhoneInfoUtils {

    public static final int NET_NONE = 0;
    public static final int NET_WIFI = 1;
    public static final int NET_MOBILE = 2;

    private static LxPhoneInfoUtils instance;

    private LxPhoneInfoUtils() {
    }

    public static LxPhoneInfoUtils get() {
        // The first check avoids taking the lock on every call. The second check, inside the lock,
        // stops two racing threads from each creating an instance.
        if (instance == null) {
            synchronized (LxPhoneInfoUtils.class) {
                if (instance == null) {
                    instance = new LxPhoneInfoUtils();
                }
            }
        }
        return instance;
    }

    /** 品牌 */
    public String getPhoneBrand() {
        return Build.BRAND;
    }

    /** 型号 */
    public String getPhoneModel() {
        return Build.MODEL;
    }

    /** 系统版本，如 "10" */
    public String getPhoneRelease() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 当前网络：0 无网络，1 WiFi，2 移动网络（含其它类型）
     */
    public static int connNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is reported as no network rather than failing.
        if (cm == null) {
            return NET_NONE;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // An active network that is not yet connected also counts as NET_NONE.
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        // Every connected type other than TYPE_WIFI, for example Ethernet, is reported as
        // NET_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
    }
}
