/*
 * Provides shared room display code through a lazily created singleton with no state.
 * setHeaderView fills up to four avatar slots from a JSON array and hides the empty ones.
 * setRankingHeader binds one ranking entry's JSON fields to the caller's views, toggling the VIP
 * badge and value views on their data and flag.
 */
package net.welvetec.mixin.utils;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;

/**
 * 房间相关的公共显示
 */
public class RoomUtitl {

    private static RoomUtitl instance;

    private RoomUtitl() {
    }

    public static RoomUtitl get() {
        if (instance == null) {
            synchronized (RoomUtitl.class) {
                if (instance == null) {
                    instance = new RoomUtitl();
                }
            }
        }
        return instance;
    }

    /**
     * 房间卡片上的头像（最多 4 个），没有头像的位置隐藏
     */
    public void setHeaderView(Context context, ImageView iv0, ImageView iv1, ImageView iv2, ImageView iv3, JSONArray avatars) {
        // Slot i always reads avatars index i, so a hidden slot does not shift later avatars
        // forward.
        ImageView[] views = {iv0, iv1, iv2, iv3};
        for (int i = 0; i < views.length; i++) {
            // Null views are skipped, so callers with fewer than four slots can pass null for the
            // rest.
            if (views[i] == null) {
                continue;
            }
            String avatar = JsonUtils.getJsonString(avatars, i);
            // For example, if only indexes 0 and 1 yield non-empty strings, iv0 and iv1 show and
            // iv2 and iv3 become GONE.
            if (StringUtil.isNotNull(avatar)) {
                views[i].setVisibility(View.VISIBLE);
                LXUtils.setImageCircle(context, LXUtils.convertUrl(avatar, 30, true), R.mipmap.ic_register_avatar_male_s, views[i]);
            } else {
                views[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * 榜单前三名中的一名：头像、昵称、贵族、VIP、榜单值
     *
     * @param from      来源（如 "chat_room_in" 房间内），只记日志
     * @param type      榜单类型，只记日志
     * @param showValue 是否显示榜单值
     */
    public void setRankingHeader(String from, Context context, String type, JSONObject obj, LinearLayout container,
                                 TextView tvNickname, ImageView ivAvatar, TextView tvValue, ImageView ivNoble,
                                 FrameLayout vipFrame, ImageView ivVip, TextView tvVip, boolean showValue) {
        // The log line runs before the null check, so every call is logged, including calls for
        // empty ranks.
        Logs.tag("ranking header from=" + from + " type=" + type);
        if (container != null) {
            // INVISIBLE rather than GONE keeps the empty rank's space, so neighbouring ranks do
            // not shift.
            container.setVisibility(obj == null ? View.INVISIBLE : View.VISIBLE);
        }
        // With no data the other views are left untouched and keep whatever they showed before.
        if (obj == null) {
            return;
        }
        // Only container is null-checked; when obj is present, tvNickname, ivAvatar, ivNoble,
        // vipFrame, ivVip, tvVip and tvValue must all be non-null.
        tvNickname.setText(JsonUtils.getJsonString(obj, "nickname"));
        LXUtils.setImageCircle(context, LXUtils.convertUrl(JsonUtils.getJsonString(obj, "avatar"), 50, true),
                R.mipmap.ic_register_avatar_male_s, ivAvatar);
        ViewUtils.checkNobility(context, ivNoble, JsonUtils.getJsonString(obj, "noble_thumb"));
        String vip_thumb = JsonUtils.getJsonString(obj, "vip_thumb");
        // vipFrame is shown only when vip_thumb is non-empty; otherwise the whole badge is hidden,
        // so a stale badge text is never visible.
        if (StringUtil.isNotNull(vip_thumb)) {
            vipFrame.setVisibility(View.VISIBLE);
            LXUtils.setImage(context, LXUtils.convertUrl(vip_thumb, 36, true), R.drawable.ic_null, ivVip);
            tvVip.setText(JsonUtils.getJsonString(obj, "vip_badge"));
        } else {
            vipFrame.setVisibility(View.GONE);
        }
        if (showValue) {
            tvValue.setVisibility(View.VISIBLE);
            tvValue.setText(JsonUtils.getJsonString(obj, "value", "0"));
        } else {
            tvValue.setVisibility(View.GONE);
        }
    }
}
