package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Alibaba Cloud push SDK (not served): the receiver an app extends to hear about
 * its notifications. A broadcast with ACTION_NOTIFICATION_OPENED (string extras "title", "summary"
 * and "extraMap", the extra map as JSON) means the user opened a notification and is handed to
 * onNotificationOpened; other broadcasts are ignored. No push service can be reached here, so only
 * such a broadcast sent on this device calls it.
 */
public abstract class MessageReceiver extends BroadcastReceiver {

    public static final String ACTION_NOTIFICATION_OPENED = "com.alibaba.sdk.android.push.NOTIFICATION_OPENED";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            return;
        }
        onNotificationOpened(context, intent.getStringExtra("title"), intent.getStringExtra("summary"),
                intent.getStringExtra("extraMap"));
    }

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);
}
