/*
 * Android view helpers for unit conversion, bottom navigation bar height, tag colouring, profile
 * badges and show-or-hide rules driven by empty strings or zero counts. Badge data flows from a
 * JSON array through getBadges into InfoBadge objects; initFluidView then gives a TagFlowLayout an
 * adapter that builds each badge view through getChildView. All methods are static and hold no
 * state. The only outside input besides their arguments is LXApplication's width, which
 * setBannerParams reads.
 */
package net.welvetec.mixin.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.bean.InfoBadge;
import net.welvetec.mixin.widget.flowlayout.FlowLayout;
import net.welvetec.mixin.widget.flowlayout.TagAdapter;
import net.welvetec.mixin.widget.flowlayout.TagFlowLayout;

public class ViewUtils {

    /**
     * 获取NavigationBar高度
     */
    public static int getVirtualBarHeight(Context context) {
        int vh = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        // Display.getRealMetrics is looked up by reflection; if that fails, the stack trace is
        // printed and vh stays 0.
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            // Full physical height minus the usable height, e.g. 2340 real pixels and 2210 usable
            // give a 130-pixel bar.
            vh = dm.heightPixels - display.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On Xiaomi devices the bar counts only when the full-screen setting is off; elsewhere
        // hasDeviceNavigationBar decides, which casts the context to Activity.
        return (isMIUI() ? !isFullScreen(context) : hasDeviceNavigationBar(context)) ? vh : 0;
    }


    //判断是否存在底部虚拟按键

    public static boolean hasDeviceNavigationBar(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The caller must pass an Activity, or this cast throws.
            WindowManager wm = (WindowManager) ((Activity) context).getWindowManager();
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            // A bar is assumed whenever the real screen height differs from the usable height.
            return realSize.y != size.y;
        } else {
            // Older API levels fall back to key checks: a bar is reported only when there is
            // neither a permanent menu key nor a back key.
            boolean menu = ViewConfiguration.get((Activity) context).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            if (!menu && !back) {
                return true;
            }
        }
        return false;
    }

    //小米手机判断是否全面屏
    public static boolean isFullScreen(Context context) {
        // A missing setting reads as 0, so only a non-zero stored value counts as full-screen.
        return Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) != 0;
    }


    /**
     * 小米手机判断
     */
    public static boolean isMIUI() {
        // Case-insensitive match on the manufacturer string only.
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        }
        return false;
    }


    public static int dp2px(Context context, float dpValue) {
        // With no context the dp value is returned unscaled, cast to int.
        if (context == null) {
            return (int) dpValue;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel, e.g. 10dp at density 2.75
        // gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * sp转px
     */
    public static int sp2px(Context context, float sp) {
        if (context == null) {
            // Unlike dp2px, a null context yields -1 rather than the unscaled value.
            return -1;
        }
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * fontScale + 0.5f);
    }


    /**
     * dip转换为px
     */
    public static float dip2px(Context context, float dip) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Needs a non-null context, and unlike dp2px the sum is returned as a float without
        // truncation.
        float pxValue = dip * displayMetrics.density + 0.5f;
        return pxValue;
    }

    /**
     * 根据手机的分辨率从px(像素)的单位转成为dp
     */
    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest dp, e.g. 28px at density 2.75 is 10.18 + 0.5, truncated to 10.
        return (int) (pxValue / scale + 0.5f);
    }


    /**
     * 根据手机的分辨率从px(像素)的单位转成为sp
     */
    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font size setting, so the result follows that setting
        // as well as screen density.
        int spValue = (int) (pxValue / fontScale + 0.5f);
        return spValue;
    }

    public static void setViewBg(TextView tv, Context context, int style, int num, int posintion, boolean vipStyle) {
        if (vipStyle) {
            // The sum cycles through five pill backgrounds, e.g. style 0, num 3 and position 4
            // give 7 % 5 + 1 = 3; a negative sum gives 0 or less and lands on background 5.
            int idx = (style + num + posintion) % 5 + 1;
            if (idx == 1) {
                tv.setBackgroundResource(R.drawable.shape_label_full_1_r50);
            } else if (idx == 2) {
                tv.setBackgroundResource(R.drawable.shape_label_full_2_r50);
            } else if (idx == 3) {
                tv.setBackgroundResource(R.drawable.shape_label_full_3_r50);
            } else if (idx == 4) {
                tv.setBackgroundResource(R.drawable.shape_label_full_4_r50);
            } else {
                tv.setBackgroundResource(R.drawable.shape_label_full_5_r50);
            }
        } else {
            int idx;
            // num % 3 picks a position multiplier of 1, 2 or 3, e.g. num 5 with style 0 and
            // position 3 gives 0 + 5 + 6 = 11, so idx is 2 and the tag turns yellow.
            if (num % 3 == 1) {
                idx = (style + num + posintion) % 5 + 1;
            } else if (num % 3 == 2) {
                idx = (style + num + posintion * 2) % 5 + 1;
            } else {
                idx = (style + num + posintion * 3) % 5 + 1;
            }
            // idx is 1 to 5 for non-negative input, and 5 % 5 is 0, so value 5 takes the final
            // blue branch.
            if (idx % 5 == 1) {
                tv.setBackgroundResource(R.drawable.shape_label_1_r50);
                tv.setTextColor(context.getResources().getColor(R.color.color_red_tag));
            } else if (idx % 5 == 2) {
                tv.setBackgroundResource(R.drawable.shape_label_2_r50);
                tv.setTextColor(context.getResources().getColor(R.color.color_yellow_tag));
            } else if (idx % 5 == 3) {
                tv.setBackgroundResource(R.drawable.shape_label_3_r50);
                tv.setTextColor(context.getResources().getColor(R.color.color_purple_tag));
            } else if (idx % 5 == 4) {
                tv.setBackgroundResource(R.drawable.shape_label_4_r50);
                tv.setTextColor(context.getResources().getColor(R.color.color_green_tag));
            } else {
                tv.setBackgroundResource(R.drawable.shape_label_5_r50);
                tv.setTextColor(context.getResources().getColor(R.color.color_blue_tag));
            }
        }
    }

    public static void setViewBg(TextView tv, Context context, int style, int num, int posintion) {
        // Same five-way cycle as the vip branch above, using the r3 backgrounds and leaving the
        // text colour unchanged.
        int idx = (style + num + posintion) % 5 + 1;
        if (idx == 1) {
            tv.setBackgroundResource(R.drawable.shape_label_1_r3);
        } else if (idx == 2) {
            tv.setBackgroundResource(R.drawable.shape_label_2_r3);
        } else if (idx == 3) {
            tv.setBackgroundResource(R.drawable.shape_label_3_r3);
        } else if (idx == 4) {
            tv.setBackgroundResource(R.drawable.shape_label_4_r3);
        } else {
            tv.setBackgroundResource(R.drawable.shape_label_5_r3);
        }
    }

    /**
     * 光标设置到最后
     */
    public static void setEdSelect(EditText ed) {
        // Moves the cursor to the end of the current text; any failure is only printed.
        try {
            CharSequence text = ed.getText();
            ed.setSelection(text.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static boolean setInfoView(String msg, View v) {
        // Empty text hides the view with GONE and returns false; otherwise it is shown and true is
        // returned.
        if (StringUtil.isNull(msg)) {
            v.setVisibility(View.GONE);
            return false;
        } else {
            v.setVisibility(View.VISIBLE);
            // The cast sits inside the try, so a view that is not a TextView is still made visible
            // and only a stack trace is printed.
            try {
                ((TextView) v).setText(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

    }

    public static boolean setInfoView(String msg, TextView v, int resId) {
        // Empty text shows the placeholder in color_text_3; otherwise resId is used as a colour
        // resource for the real text.
        if (StringUtil.isNull(msg)) {
            v.setTextColor(v.getContext().getResources().getColor(R.color.color_text_3));
            v.setText("待完善");
            return false;
        } else {
            v.setTextColor(v.getContext().getResources().getColor(resId));
            v.setText(msg);
            return true;
        }

    }

    public static boolean setShowViewInvisible(String msg, View v) {
        // Same contract as setInfoView, but INVISIBLE keeps the view's space in the layout.
        if (StringUtil.isNull(msg)) {
            v.setVisibility(View.INVISIBLE);
            return false;
        } else {
            v.setVisibility(View.VISIBLE);
            try {
                ((TextView) v).setText(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

    }

    public static void setViewSize(int width, int height, View v) {
        // The view must already have layout params, since they are changed in place rather than
        // created.
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.height = height;
        params.width = width;
        v.setLayoutParams(params);
    }

    public static void setEmptyView(View v, int total) {
        // Only an exact zero total shows the empty view; any other count, negative included, hides
        // it.
        if (total == 0) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    public static void initFluidView(Context context, TagFlowLayout tagFlowLayout, List<InfoBadge> badges) {
        // The adapter wraps the given list, and each position is inflated on demand through
        // getChildView with the captured context and layout.
        tagFlowLayout.setAdapter(new TagAdapter<InfoBadge>(badges) {
            @Override
            public View getView(FlowLayout parent, int position, InfoBadge flowBean) {
                return getChildView(context, tagFlowLayout, flowBean);
            }
        });
    }


    public static List<InfoBadge> getBadges(JSONArray jsonArray) {
        List<InfoBadge> infoBadges = new ArrayList<>();
        // The array must be non-null; entries without a thumb are skipped, so the result can be
        // shorter than the input.
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = JsonUtils.getJsonObject(jsonArray, i);
            String type = JsonUtils.getJsonString(jsonObject, "type");
            String title = JsonUtils.getJsonString(jsonObject, "title");
            String thumb = JsonUtils.getJsonString(jsonObject, "thumb");
            InfoBadge.Builder infoBadge = new InfoBadge.Builder();
            // Known types get their own layout; any other type with a thumb keeps its type string
            // and uses the default layout.
            if ("vip".equals(type) && StringUtil.isNotNull(thumb)) {
                infoBadge.type(type).thumb(thumb).value(title).layout(R.layout.layout_badge_vip);
                infoBadges.add(infoBadge.build());
            } else if ("nobility".equals(type) && StringUtil.isNotNull(thumb)) {
                infoBadge.type(type).thumb(thumb).value(title).layout(R.layout.layout_badge_noble);
                infoBadges.add(infoBadge.build());
            } else if ("authority".equals(type) && StringUtil.isNotNull(thumb)) {
                infoBadge.type(type).thumb(thumb).value(title).layout(R.layout.layout_badge_official);
                infoBadges.add(infoBadge.build());
            } else if (StringUtil.isNotNull(thumb)) {
                infoBadge.type(type).thumb(thumb).value(title).layout(R.layout.layout_badge_default);
                infoBadges.add(infoBadge.build());
            }
        }
        return infoBadges;
    }

    public static View getChildView(Context context, FlowLayout parent, InfoBadge bean) {
        LayoutInflater from = LayoutInflater.from(context);
        // The branch follows bean.type, and the layout is inflated with attachToRoot false so the
        // FlowLayout adds the view itself.
        if ("position".equals(bean.type)) {
            View view = from.inflate(bean.layout, parent, false);
            ((TextView) view.findViewById(R.id.tv_identity)).setText(bean.value);
            return view;
        } else if ("vip".equals(bean.type)) {
            View view = from.inflate(bean.layout, parent, false);
            ImageView iv_vip = view.findViewById(R.id.iv_vip);
            TextView tv_vip = view.findViewById(R.id.tv_vip);
            // Only the vip branch sets a title; the other image branches show the thumb alone,
            // each passing a different number to LXUtils.convertUrl.
            LXUtils.setImage(context, LXUtils.convertUrl(bean.thumb, 40, true), R.drawable.ic_null, iv_vip);
            tv_vip.setText(bean.value);
            return view;
        }else if ("nobility".equals(bean.type)) {
            View view = from.inflate(bean.layout, parent, false);
            ImageView iv_noble = view.findViewById(R.id.iv_noble);
            LXUtils.setImage(context, LXUtils.convertUrl(bean.thumb, 26, true), R.drawable.ic_null, iv_noble);
            return view;
        } else {
            View view = from.inflate(bean.layout, parent, false);
            ImageView iv_thumb = view.findViewById(R.id.iv_thumb);
            LXUtils.setImage(context, LXUtils.convertUrl(bean.thumb,44, true), R.drawable.ic_null, iv_thumb);
            return view;
        }
    }

    public static void checkSexAge(LinearLayout sexContainer, ImageView imgSex, TextView userAge, String gender, int age) {
        // Only the exact strings male and female show the container; any other value, null
        // included, hides it and leaves imgSex untouched.
        if ("male".equals(gender)) {
            sexContainer.setBackgroundResource(R.drawable.shape_bg_blue_gradient_r50);
            sexContainer.setVisibility(View.VISIBLE);
            imgSex.setVisibility(View.VISIBLE);
            imgSex.setImageResource(R.mipmap.ic_sex_man_only);
        } else if ("female".equals(gender)) {
            sexContainer.setBackgroundResource(R.drawable.shape_bg_red_gradient_light_r50);
            sexContainer.setVisibility(View.VISIBLE);
            imgSex.setVisibility(View.VISIBLE);
            imgSex.setImageResource(R.mipmap.ic_sex_female_only);
        } else {
            sexContainer.setVisibility(View.GONE);
        }
        // Age 0 hides the age text; every other value, negative included, is shown.
        if (age == 0) {
            userAge.setVisibility(View.GONE);
        } else {
            userAge.setVisibility(View.VISIBLE);
            userAge.setText(String.valueOf(age));
        }
    }

    public static void checkOfficial(ImageView imgOfficial, String certificationStatus) {
        // Only the exact string Y shows the badge; null or any other value hides it.
        if ("Y".equals(certificationStatus)) {
            imgOfficial.setVisibility(View.VISIBLE);
        } else {
            imgOfficial.setVisibility(View.GONE);
        }
    }

    public static void checkVip(Context context, RelativeLayout vipContainer, ImageView imgVipThumb, TextView tvVipTitle, String vipThumb, String vipTitle) {
        // A non-empty thumb both shows the container and loads the image; the title is set without
        // its own check.
        if (StringUtil.isNotNull(vipThumb)) {
            vipContainer.setVisibility(View.VISIBLE);
            LXUtils.setImage(context, LXUtils.convertUrl(vipThumb, 36, true), R.drawable.ic_null, imgVipThumb);
            tvVipTitle.setText(vipTitle);
        } else {
            vipContainer.setVisibility(View.GONE);
        }
    }

    public static void checkNobility(Context context, ImageView imgNobility, String thumb) {
        // Visibility follows whether the thumb is empty, as in checkVip.
        if (StringUtil.isNotNull(thumb)) {
            imgNobility.setVisibility(View.VISIBLE);
            LXUtils.setImage(context, LXUtils.convertUrl(thumb, 22, true), R.drawable.ic_null, imgNobility);
        } else {
            imgNobility.setVisibility(View.GONE);
        }
    }

    public static void setTeberView(Context context, TextView tv, ImageView view, boolean isSelect, boolean isChangeColor) {
        // Selected tabs use 17sp bold and show the indicator; unselected tabs use 13sp normal with
        // the indicator INVISIBLE, so its space is kept and the tab does not shift.
        if (isSelect) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            tv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            // Colour is changed only on request, so callers can keep their own text colours.
            if (isChangeColor) {
                tv.setTextColor(context.getResources().getColor(R.color.color_text_1));
            }
            view.setVisibility(View.VISIBLE);
        } else {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tv.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            if (isChangeColor) {
                tv.setTextColor(context.getResources().getColor(R.color.color_text_2));
            }
            view.setVisibility(View.INVISIBLE);
        }
    }

    public static void setBannerParams(View v) {
        int width = LXApplication.getInstance().width;
        // Height keeps a 99:375 ratio to the width, in integer math, e.g. width 1080 gives 106920
        // / 375 = 285.
        width = width * 99 / 375;
        ParamsUtils.get().layoutParams(v, ViewGroup.LayoutParams.MATCH_PARENT, width);
    }
}
