package com.chuanglan.shanyan_sdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

/**
 * Stand-in for the ChuangLan one-key login SDK (not served). One-key login needs the carrier's
 * gateway, which this device cannot reach: the number pre-fetch and the auth page both answer
 * 1023 (failed) on the main thread, so the auth page never opens and no token is given.
 */
public class OneKeyLoginManager {
    private static final int CODE_FAILED = 1023;
    private static final String NOT_AVAILABLE = "one-key login not available on this device";
    private static OneKeyLoginManager instance;
    private ShanYanUIConfig portraitConfig;
    private ShanYanUIConfig landscapeConfig;

    private OneKeyLoginManager() {
    }

    public static synchronized OneKeyLoginManager getInstance() {
        if (instance == null) instance = new OneKeyLoginManager();
        return instance;
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.getPhoneInfoStatus(CODE_FAILED, NOT_AVAILABLE);
            }
        });
    }

    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
        portraitConfig = portrait;
        landscapeConfig = landscape;
    }

    public void openLoginAuth(boolean finishOnLogin, final OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                openListener.getOpenLoginAuthStatus(CODE_FAILED, NOT_AVAILABLE);
            }
        });
    }

    /** Shows or hides the loading view of the theme (setLoadingView). */
    public void setLoadingVisibility(boolean visible) {
        View loading = portraitConfig == null ? null : portraitConfig.getLoadingView();
        if (loading != null) loading.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The auth page never opens here, so there is nothing to close. */
    public void finishAuthActivity() {
    }
}
