package com.fm.openinstall;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

/**
 * Stand-in for the OpenInstall SDK (not served). With no attribution service the install carries
 * no channel and no data: getInstall answers an empty AppData on the main thread. No intent is a
 * recognised wake-up link, so getWakeUp calls nothing. Reports only go to the debug log.
 */
public class OpenInstall {
    private static final String TAG = "OpenInstall";

    private OpenInstall() {
    }

    public static void getInstall(final AppInstallAdapter adapter) {
        if (adapter == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adapter.onInstall(new AppData("", ""));
            }
        });
    }

    public static void getWakeUp(Intent intent, AppWakeUpAdapter adapter) {
    }

    public static void reportRegister() {
        Log.d(TAG, "register");
    }

    public static void reportEffectPoint(String pointId, long value) {
        Log.d(TAG, "effect point " + pointId + " = " + value);
    }
}
