package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.util.Log;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

/**
 * Stand-in for the Alibaba feedback SDK (not served). No feedback service can be reached here:
 * the feedback page does not open (a debug-log line says so) and the unread count answers onError.
 */
public class FeedbackAPI {
    private static final int ERROR_NOT_AVAILABLE = -1;
    private static float historyTextSize;
    private static int backIcon;

    private FeedbackAPI() {
    }

    public static void init(Application application, String appKey, String appSecret) {
    }

    public static void setHistoryTextSize(float size) {
        historyTextSize = size;
    }

    public static void setBackIcon(int resId) {
        backIcon = resId;
    }

    public static void openFeedbackActivity() {
        Log.d("FeedbackAPI", "feedback service not available");
    }

    public static void getFeedbackUnreadCount(IUnreadCountCallback callback) {
        if (callback != null) callback.onError(ERROR_NOT_AVAILABLE, "feedback service not available");
    }
}
