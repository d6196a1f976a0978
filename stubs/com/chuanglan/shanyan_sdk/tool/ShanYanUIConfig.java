/*
 * Every Builder setter only stores its value in a map under a fixed key, and build() copies that
 * map and the custom views into the config. Apart from getLoadingView, nothing reads the stored
 * values back, so none of these settings shapes any page here, unlike the SDK's own config, which
 * styles its auth page.
 */
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ChuangLan one-key login SDK (not served): the look of the auth page, built
 * with Builder. The stand-in's auth page never opens, so the settings are only kept.
 */
public class ShanYanUIConfig {
    private final Map<String, Object> settings;
    private final List<View> customViews;
    private final View loadingView;

    private ShanYanUIConfig(Builder b) {
        settings = new HashMap<>(b.settings);
        customViews = new ArrayList<>(b.customViews);
        loadingView = b.loadingView;
    }

    public View getLoadingView() {
        return loadingView;
    }

    public static class Builder {
        private final Map<String, Object> settings = new HashMap<>();
        private final List<View> customViews = new ArrayList<>();
        private View loadingView;

        /**
         * A single argument is stored as it is, and several are stored as one Object array; for
         * example, setCheckBoxWH(30, 30) stores {30, 30} under "checkBoxWH". Setting the same key
         * again replaces the earlier value.
         */
        private Builder set(String key, Object... values) {
            settings.put(key, values.length == 1 ? values[0] : values);
            return this;
        }

        public Builder setActivityTranslateAnim(String enterAnim, String exitAnim) { return set("activityAnim", enterAnim, exitAnim); }
        public Builder setNavColor(int color) { return set("navColor", color); }
        public Builder setNavText(String text) { return set("navText", text); }
        public Builder setNavTextColor(int color) { return set("navTextColor", color); }
        public Builder setNavTextSize(int size) { return set("navTextSize", size); }
        public Builder setNavReturnBtnWidth(int width) { return set("navReturnBtnWidth", width); }
        public Builder setNavReturnBtnHeight(int height) { return set("navReturnBtnHeight", height); }
        public Builder setNavReturnBtnOffsetX(int x) { return set("navReturnBtnOffsetX", x); }
        public Builder setNavReturnImgPath(Drawable image) { return set("navReturnImg", image); }
        public Builder setNavReturnImgHidden(boolean hidden) { return set("navReturnImgHidden", hidden); }
        public Builder setDialogDimAmount(float amount) { return set("dialogDimAmount", amount); }
        public Builder setFullScreen(boolean fullScreen) { return set("fullScreen", fullScreen); }
        public Builder setStatusBarHidden(boolean hidden) { return set("statusBarHidden", hidden); }
        public Builder setLogoImgPath(Drawable image) { return set("logoImg", image); }
        public Builder setLogoWidth(int width) { return set("logoWidth", width); }
        public Builder setLogoHeight(int height) { return set("logoHeight", height); }
        public Builder setLogoOffsetY(int y) { return set("logoOffsetY", y); }
        public Builder setLogoHidden(boolean hidden) { return set("logoHidden", hidden); }
        public Builder setNumberColor(int color) { return set("numberColor", color); }
        public Builder setNumberSize(int size) { return set("numberSize", size); }
        public Builder setNumFieldOffsetX(int x) { return set("numFieldOffsetX", x); }
        public Builder setNumFieldOffsetY(int y) { return set("numFieldOffsetY", y); }
        public Builder setNumFieldWidth(int width) { return set("numFieldWidth", width); }
        public Builder setNumFieldHeight(int height) { return set("numFieldHeight", height); }
        public Builder setLogBtnText(String text) { return set("logBtnText", text); }
        public Builder setLogBtnTextColor(int color) { return set("logBtnTextColor", color); }
        public Builder setLogBtnImgPath(Drawable image) { return set("logBtnImg", image); }
        public Builder setLogBtnTextSize(int size) { return set("logBtnTextSize", size); }
        public Builder setLogBtnWidth(int width) { return set("logBtnWidth", width); }
        public Builder setLogBtnHeight(int height) { return set("logBtnHeight", height); }
        public Builder setLogBtnOffsetY(int y) { return set("logBtnOffsetY", y); }
        public Builder setAppPrivacyOne(String name, String url) { return set("privacyOne", name, url); }
        public Builder setAppPrivacyTwo(String name, String url) { return set("privacyTwo", name, url); }
        public Builder setAppPrivacyColor(int baseColor, int linkColor) { return set("privacyColor", baseColor, linkColor); }
        public Builder setPrivacyText(String s1, String s2, String s3, String s4, String s5) { return set("privacyText", s1, s2, s3, s4, s5); }
        public Builder setPrivacyOffsetY(int y) { return set("privacyOffsetY", y); }
        public Builder setPrivacyState(boolean checked) { return set("privacyState", checked); }
        public Builder setPrivacyTextSize(int size) { return set("privacyTextSize", size); }
        public Builder setPrivacyNameUnderline(boolean underline) { return set("privacyNameUnderline", underline); }
        public Builder setUncheckedImgPath(Drawable image) { return set("uncheckedImg", image); }
        public Builder setCheckedImgPath(Drawable image) { return set("checkedImg", image); }
        public Builder setCheckBoxHidden(boolean hidden) { return set("checkBoxHidden", hidden); }
        public Builder setCheckBoxWH(int width, int height) { return set("checkBoxWH", width, height); }
        public Builder setCheckBoxMargin(int left, int top, int right, int bottom) { return set("checkBoxMargin", left, top, right, bottom); }
        public Builder setSloganHidden(boolean hidden) { return set("sloganHidden", hidden); }
        public Builder setShanYanSloganTextColor(int color) { return set("shanYanSloganTextColor", color); }

        public Builder setLoadingView(View view) {
            loadingView = view;
            return this;
        }

        public Builder addCustomView(View view, boolean finishOnClick, boolean onNavBar, ShanYanCustomInterface listener) {
            customViews.add(view);
            return this;
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(this);
        }
    }
}
