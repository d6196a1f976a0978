package com.qiyukf.unicorn.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Qiyu customer-service SDK (not served). No customer-service server can be
 * reached here: the service page does not open (a debug-log line says so), no message arrives so
 * the unread count stays 0 and its listeners are never called, and sending the user's details
 * fails (false, or onFailed with 408, the SDK's code for no answer in time).
 */
public class Unicorn {
    private static final int CODE_TIMEOUT = 408;
    private static final List<UnreadCountChangeListener> listeners = new ArrayList<>();

    private Unicorn() {
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Log.d("Unicorn", "customer service not available: " + title);
    }

    public static boolean setUserInfo(YSFUserInfo userInfo) {
        return false;
    }

    public static void setUserInfo(YSFUserInfo userInfo, RequestCallback<Void> callback) {
        if (callback != null) callback.onFailed(CODE_TIMEOUT);
    }

    public static synchronized void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
        listeners.remove(listener);
        if (add) listeners.add(listener);
    }

    public static int getUnreadCount() {
        return 0;
    }

    public static void logout() {
    }
}
