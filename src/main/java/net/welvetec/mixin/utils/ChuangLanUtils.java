/*
 * Drives the one-key phone-number login of OneKeyLoginManager and builds the UI configs for its
 * authorization page. openClActivity asks the SDK to open the page and relays two separate streams
 * of result codes to an OnGetClTokenListener. The first stream reports whether the page opened.
 * The second reports what the user then did on it: back, success with a token, or failure.
 * getCJLoginConfig and getCJBindConfig each build a fresh ShanYanUIConfig from the given Context,
 * with a hidden loading view and custom views whose buttons close the SDK page. This class only
 * builds those configs and never hands them to the SDK itself.
 */
package net.welvetec.mixin.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import net.welvetec.mixin.R;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.ui.my.login.AbScreenUtils;
import net.welvetec.mixin.ui.my.login.LoginMobileActivity;

/**
 * Holds no state besides the singleton, so every call works through
 * OneKeyLoginManager.getInstance().
 */
public class ChuangLanUtils {

    private static ChuangLanUtils instance;

    private ChuangLanUtils() {
    }

    /**
     * Double-checked lazy creation: the outer null test skips locking once the instance exists,
     * and the inner test stops two threads that both passed the outer test from each building one.
     */
    public static ChuangLanUtils get() {
        if (instance == null) {
            synchronized (ChuangLanUtils.class) {
                if (instance == null) {
                    instance = new ChuangLanUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 拉起授权页
     */
    public void openClActivity(final OnGetClTokenListener listener) {
        // The two listeners fire at different times. The first fires when the page opens or fails
        // to open. The second fires only after the user acts on an opened page.
        OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {// 监听：授权页拉起回调
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                // Only 1000 counts as opened. Any other code calls goFail at once, so in that case
                // the caller gets goFail and never sees goBack or getSuccess.
                if (1000 == code) {
                    Logs.tag("拉起授权页成功： _code==" + code + "   _result==" + result);
                } else {
                    if (listener != null) {
                        listener.goFail();
                    }
                    Logs.tag("拉起授权页失败： _code==" + code + "   _result==" + result);
                    // For code 1031 alone it also tries to finish the SDK page. Any exception from
                    // that is printed and swallowed so the callback itself never throws.
                    if (code == 1031) {
                        try {
                            closeClActivity();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, new OneKeyLoginListener() {// 监听：获取 Token 回调
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                // 1011 calls goBack and 1000 hands over the token. Any other code is logged, hides
                // the loading view and calls goFail.
                if (1011 == code) {
                    if (listener != null) {
                        listener.goBack();
                    }
                    Logs.tag("用户点击授权页返回： _code==" + code + "   _result==" + result);
                } else if (1000 == code) {
                    Logs.tag("用户点击登录获取token成功： _code==" + code + "   _result==" + result);
                    // The loading view is hidden before the listener runs, on both the success and
                    // the failure path, so the page does not stay in its loading state.
                    OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                    // The token is read from the "token" field of the JSON result string. Whatever
                    // JsonUtils returns for a missing field is passed to getSuccess unchanged.
                    JSONObject jsonObject = JsonUtils.parseJsonObject(result);
                    String token = JsonUtils.getJsonString(jsonObject, "token");
                    if (listener != null) {
                        listener.getSuccess(token);
                    }
                } else {
                    Logs.tag("用户点击登录获取token失败： _code==" + code + "   _result==" + result);
                    OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                    if (listener != null) {
                        listener.goFail();
                    }
                }
            }
        });
    }

    /**
     * Finishes the SDK authorization page. openClActivity calls it on code 1031, and the custom
     * buttons in both configs call finishAuthActivity directly.
     */
    public void closeClActivity() {
        OneKeyLoginManager.getInstance().finishAuthActivity();
    }

    /**
     * Builds the login-page config. Each call inflates new views and registers a new click
     * listener that keeps the given Context, so the result is tied to that Context.
     */
    public ShanYanUIConfig getCJLoginConfig(final Context context) {

        AbScreenUtils.getScreenHeight(context, true);
        Drawable mPortraitBackground = context.getResources().getDrawable(R.mipmap.ic_bg_login);
        Drawable mPortraitNavReturnImgPath = context.getResources().getDrawable(R.mipmap.ic_back_black);
        Drawable mPortraitUncheckedImgPath = context.getResources().getDrawable(R.drawable.ic_checked_not_pading);
        Drawable mPortraitCheckedImgPath = context.getResources().getDrawable(R.drawable.ic_checked_red_pading);
        RelativeLayout mWindowLayout;
        // Inflated with a null parent, so the layout params must be set by hand. The view starts
        // GONE and is handed to setLoadingView, which leaves its showing to the SDK;
        // openClActivity hides it again through setLoadingVisibility(false).
        mWindowLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.shanyan_demo_dialog_layout, null);
        RelativeLayout.LayoutParams mPortraitLoadingLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWindowLayout.setLayoutParams(mPortraitLoadingLayoutParams);
        mWindowLayout.setVisibility(View.GONE);

        RelativeLayout mOtherLayout;
        mOtherLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.shanyan_demo_other_login_item, null);
        RelativeLayout.LayoutParams mPortraitOtherLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The alternative-login entry is pinned to the top of the page, centred horizontally, with
        // a 323 dp top margin. dp2px converts that margin so the gap scales with screen density.
        mPortraitOtherLayoutParams.setMargins(0, AbScreenUtils.dp2px(context, 323f), 0, 0);
        mPortraitOtherLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mPortraitOtherLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mOtherLayout.setLayoutParams(mPortraitOtherLayoutParams);
        TextView mOtherLoginTv = (TextView) mOtherLayout.findViewById(R.id.shanyan_dmeo_title);
        // A tap first finishes the SDK page and then starts LoginMobileActivity from the Context
        // given to getCJLoginConfig.
        mOtherLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OneKeyLoginManager.getInstance().finishAuthActivity();

                context.startActivity(new Intent(context, LoginMobileActivity.class));
            }
        });

        // Sizes and offsets are passed as plain numbers to the builder. The number field spans the
        // full screen width. The login button is 130 narrower: on a width of 1080 in the unit
        // getScreenWidth(context, true) returns, it gets 950. Two agreement links come from
        // WebUrl, and setPrivacyText supplies the connecting words placed around them.
        return new ShanYanUIConfig.Builder().setActivityTranslateAnim("shanyan_demo_fade_in_anim", "shanyan_dmeo_fade_out_anim")

                .setNavColor(context.getResources().getColor(R.color.white))
                .setNavText("")
                .setNavReturnBtnWidth(7)
                .setNavReturnBtnHeight(15)
                .setNavReturnBtnOffsetX(8)
                .setNavReturnImgPath(mPortraitNavReturnImgPath)
                .setNavReturnImgHidden(false)

                .setLogoHidden(true)
                .setDialogDimAmount(0)
                .setFullScreen(false)
                .setStatusBarHidden(false)

                .setLogoImgPath(context.getResources().getDrawable(R.mipmap.ic_login))
                .setLogoWidth(150)
                .setLogoHeight(61)
                .setLogoOffsetY(65)
                .setLogoHidden(false)

                .setNumberColor(context.getResources().getColor(R.color.color_text_1))
                .setNumFieldOffsetY(213)
                .setNumberSize(22)
                .setNumFieldHeight(30)
                .setNumFieldWidth(AbScreenUtils.getScreenWidth(context, true))
                .setNumFieldOffsetX(0)

                .setLogBtnText("")
                .setLogBtnTextColor(context.getResources().getColor(R.color.white))
                .setLogBtnImgPath(mPortraitBackground)
                .setLogBtnTextSize(14)
                .setLogBtnHeight(64)
                .setLogBtnOffsetY(249)
                .setLogBtnWidth(AbScreenUtils.getScreenWidth(context, true) - 130)

                .setAppPrivacyOne("用户协议", WebUrl.H5_USER_PROTOCOL)
                .setAppPrivacyTwo("隐私条款", WebUrl.H5_USER_DISCLAIMER)
                .setAppPrivacyColor(context.getResources().getColor(R.color.color_text_2), context.getResources().getColor(R.color.color_text_2))

                .setPrivacyText("登录即同意", "和", "、", "、", "")

                .setPrivacyOffsetY(404)
                .setPrivacyState(true)
                .setPrivacyTextSize(12)
                .setUncheckedImgPath(mPortraitUncheckedImgPath)
                .setCheckedImgPath(mPortraitCheckedImgPath)
                .setPrivacyNameUnderline(true)
                .setCheckBoxHidden(true)
                .setCheckBoxWH(18, 18)
                .setCheckBoxMargin(0, 0, 0, 15)
                .setSloganHidden(true)
                .setShanYanSloganTextColor(context.getResources().getColor(R.color.white))
                .setLoadingView(mWindowLayout)

                .addCustomView(mOtherLayout, false, false, null)

                .build();
    }

    /**
     * Builds the phone-binding page config on the same pattern as getCJLoginConfig. It adds a
     * second custom view near the top and sets colors for the agreement text but no agreement
     * links.
     */
    public ShanYanUIConfig getCJBindConfig(Context context) {
        Drawable mPortraitBackground = context.getResources().getDrawable(R.mipmap.ic_bg_login);
        Drawable mPortraitNavReturnImgPath = context.getResources().getDrawable(R.mipmap.ic_back_black);
        Drawable mPortraitUncheckedImgPath = context.getResources().getDrawable(R.drawable.ic_checked_not_pading);
        Drawable mPortraitCheckedImgPath = context.getResources().getDrawable(R.drawable.ic_checked_red_pading);

        RelativeLayout mWindowLayout;
        mWindowLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.shanyan_demo_dialog_layout, null);
        RelativeLayout.LayoutParams mPortraitLoadingLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWindowLayout.setLayoutParams(mPortraitLoadingLayoutParams);
        mWindowLayout.setVisibility(View.GONE);

        // A toast-style layout placed 55 dp from the top and centred. Nothing here attaches a
        // click handler to it.
        RelativeLayout mToastLayout;
        mToastLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.shanyan_demo_bind_toast, null);
        RelativeLayout.LayoutParams mPortraitOtherLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPortraitOtherLayoutParams.setMargins(0, AbScreenUtils.dp2px(context, 55f), 0, 0);
        mPortraitOtherLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mPortraitOtherLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mToastLayout.setLayoutParams(mPortraitOtherLayoutParams);

        RelativeLayout mOtherLayout;
        // The binding alternative sits at a 315 dp top margin, a little higher than the 323 dp
        // entry on the login page.
        mOtherLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.shanyan_demo_other_bind, null);
        RelativeLayout.LayoutParams mPortraitOtherLayoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPortraitOtherLayoutParams2.setMargins(0, AbScreenUtils.dp2px(context, 315f), 0, 0);
        mPortraitOtherLayoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mPortraitOtherLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mOtherLayout.setLayoutParams(mPortraitOtherLayoutParams2);
        TextView mOtherLoginTv = (TextView) mOtherLayout.findViewById(R.id.tv_bind_mobile);
        // Only finishes the SDK page. Unlike the login config, no other screen is started here.
        mOtherLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OneKeyLoginManager.getInstance().finishAuthActivity();
            }
        });

        // The numbers mostly match the login config. The differences are the button text size (15)
        // and offset (250), the privacy text size (11) and the check-box margin. setLogoHidden
        // receives true both times it is called.
        return new ShanYanUIConfig.Builder().setActivityTranslateAnim("shanyan_demo_fade_in_anim", "shanyan_dmeo_fade_out_anim")

                .setNavColor(context.getResources().getColor(R.color.white))
                .setNavText("")
                .setNavTextColor(context.getResources().getColor(R.color.color_text_1))
                .setNavTextSize(17)
                .setNavReturnBtnWidth(7)
                .setNavReturnBtnHeight(15)
                .setNavReturnBtnOffsetX(8)
                .setNavReturnImgPath(mPortraitNavReturnImgPath)
                .setNavReturnImgHidden(false)

                .setLogoHidden(true)
                .setDialogDimAmount(0)
                .setFullScreen(false)
                .setStatusBarHidden(false)

                .setLogoImgPath(context.getResources().getDrawable(R.mipmap.ic_bind_phone))
                .setLogoWidth(129)
                .setLogoHeight(116)
                .setLogoOffsetY(40)
                .setLogoHidden(true)

                .setNumberColor(context.getResources().getColor(R.color.color_text_1))
                .setNumFieldOffsetY(213)
                .setNumberSize(22)
                .setNumFieldHeight(30)
                .setNumFieldWidth(AbScreenUtils.getScreenWidth(context, true))
                .setNumFieldOffsetX(0)

                .setLogBtnText("")
                .setLogBtnTextColor(context.getResources().getColor(R.color.white))
                .setLogBtnImgPath(mPortraitBackground)
                .setLogBtnTextSize(15)
                .setLogBtnHeight(64)
                .setLogBtnOffsetY(250)
                .setLogBtnWidth(AbScreenUtils.getScreenWidth(context, true) - 130)

                .setAppPrivacyColor(context.getResources().getColor(R.color.color_text_3), context.getResources().getColor(R.color.color_text_3))

                .setPrivacyText("登录即同意", "", "", "、", "")

                .setPrivacyOffsetY(404)
                .setPrivacyState(true)
                .setPrivacyTextSize(11)
                .setUncheckedImgPath(mPortraitUncheckedImgPath)
                .setCheckedImgPath(mPortraitCheckedImgPath)
                .setCheckBoxWH(18, 18)
                .setCheckBoxMargin(0, 0, 5, 0)
                .setSloganHidden(true)
                .setPrivacyNameUnderline(true)
                .setCheckBoxHidden(true)

                .setShanYanSloganTextColor(context.getResources().getColor(R.color.white))
                .setLoadingView(mWindowLayout)

                .addCustomView(mToastLayout, false, false, null)
                .addCustomView(mOtherLayout, false, false, null)

                .build();
    }

    /**
     * Receives the outcome of openClActivity. goFail covers both a page that failed to open and a
     * failed token fetch. getSuccess and goBack come only from the second listener.
     */
    public interface OnGetClTokenListener {
        void getSuccess(String token);
        void goFail();
        void goBack();
    }

    public interface OnOpenLoginActivityListener {
        void openSuccess();
        void openFail();
    }

}
