/*
 * Converts skill types between the server names and the page names. It also routes the user to the
 * next certification screen based on a status value, and writes certification progress text into
 * the given TextViews. The two mappings are inverses for their two known values. Any other value
 * passes through, and null becomes the empty string. Routing and setStatus read the same status
 * codes: wait, success and fail.
 */
package net.welvetec.mixin.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.ui.my.gold_apply.GoldApplyInfoActivity;
import net.welvetec.mixin.ui.my.gold_apply.GoldEditInfoActivity;

/**
 * 陪玩认证
 * 服务端技能类型：hunter(上分) / girl(陪玩)；页面使用：score / play
 */
public class GoldApplyUtils {

    /**
     * setStatus is the only instance method. Everything else is static and needs no instance.
     */
    private static GoldApplyUtils instance;

    private GoldApplyUtils() {
    }

    public static GoldApplyUtils get() {
        if (instance == null) {
            synchronized (GoldApplyUtils.class) {
                if (instance == null) {
                    instance = new GoldApplyUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 服务端类型转页面类型：hunter -> score，girl -> play，其它原样
     */
    public static String getPlayType(String type) {
        if ("hunter".equals(type)) {
            return "score";
        } else if ("girl".equals(type)) {
            return "play";
        }
        // Because "score" maps to itself, getPlayType("score") returns "score". So converting an
        // already converted value changes nothing.
        return type == null ? "" : type;
    }

    /**
     * 页面类型转服务端类型：score -> hunter，play -> girl，其它原样
     */
    public static String getGirlType(String type) {
        if ("score".equals(type)) {
            return "hunter";
        } else if ("play".equals(type)) {
            return "girl";
        }
        // Likewise getGirlType("hunter") returns "hunter", so either form can be passed.
        return type == null ? "" : type;
    }

    /**
     * 按认证状态(data.status)去下一步：审核中只提示；已认证且从技能列表进入时去编辑资料；
     * 未申请或未通过时去填写认证资料
     *
     * @param fromList 是否从技能列表进入（编辑提交后为 false）
     */
    public static void goApproveDetail(Context context, JSONObject data, String gold_type, String game, String game_title, boolean fromList) {
        // A missing status or null data reads as "". Like "fail", that falls through to the apply
        // page.
        String status = JsonUtils.getJsonString(data, "status");
        if ("wait".equals(status)) {
            ToastUtils.toastShort("资料正在审核中,请耐心等待");
        } else if ("success".equals(status)) {
            // When the status is success but fromList is false, nothing happens: no toast and no
            // page.
            if (fromList) {
                Intent intent = new Intent(context, GoldEditInfoActivity.class);
                // is_listened defaults to "N" when absent or empty.
                intent.putExtra("is_listened", JsonUtils.getJsonString(data, "is_listened", "N"));
                intent.putExtra("game_name", game);
                intent.putExtra("game_title", game_title);
                // gold_type is always converted to the page form first, so callers may pass either
                // "hunter" or "score".
                intent.putExtra("gold_type", getPlayType(gold_type));
                context.startActivity(intent);
            }
        } else {
            Intent intent = new Intent(context, GoldApplyInfoActivity.class);
            // The apply page receives the whole status object as JSON text, or "" when data is
            // null.
            intent.putExtra("object", data == null ? "" : data.toJSONString());
            intent.putExtra("game_name", game);
            intent.putExtra("game_title", game_title);
            intent.putExtra("gold_type", getPlayType(gold_type));
            context.startActivity(intent);
        }
    }

    /**
     * 认证进度：头像审核、资料审核（底部和顶部两处）、申请人数说明
     */
    public void setStatus(Context context, JSONObject status, TextView tv_status_avatar, TextView tv_status_info,
                          TextView tv_num_info, TextView tv_status_info_top) {
        String avatar = statusText(JsonUtils.getJsonString(status, "avatar_status"));
        String info = statusText(JsonUtils.getJsonString(status, "status"));
        String reason = JsonUtils.getJsonString(status, "reason");
        // A reason is appended only when the status is fail and the reason is non-empty. Then the
        // text becomes the failed label, a full-width colon, and the reason.
        if ("fail".equals(JsonUtils.getJsonString(status, "status")) && StringUtil.isNotNull(reason)) {
            info = info + "：" + reason;
        }
        // Each TextView may be null and is then skipped, so callers can pass only the views their
        // layout has.
        if (tv_status_avatar != null) tv_status_avatar.setText(avatar);
        if (tv_status_info != null) tv_status_info.setText(info);
        if (tv_status_info_top != null) tv_status_info_top.setText(info);
        if (tv_num_info != null) {
            String num = JsonUtils.getJsonString(status, "num_desc");
            tv_num_info.setText(num);
            // The count line is hidden when num_desc is missing or empty, and shown otherwise.
            tv_num_info.setVisibility(StringUtil.isNull(num) ? View.GONE : View.VISIBLE);
        }
    }

    private static String statusText(String status) {
        if ("wait".equals(status)) {
            return "审核中";
        } else if ("success".equals(status)) {
            return "已通过";
        } else if ("fail".equals(status)) {
            return "未通过";
        }
        // Any other status, including a missing one, shows as not submitted.
        return "未提交";
    }
}
