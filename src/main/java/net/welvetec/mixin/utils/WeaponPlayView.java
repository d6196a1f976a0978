/*
 * A FrameLayout that inflates view_weapon_play and keeps its eight weapon ImageViews in seat
 * order. setWeapon reads each seat's weapon_thumb from the given array, hides seats without one,
 * and loads the image and starts a bobbing animation on the rest. stopPlay clears every animation
 * and hides all eight.
 */
package net.welvetec.mixin.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;

/**
 * PK 房麦位武器：8 个麦位（左 4 蓝队、右 4 红队）上方显示各自武器（weapon_thumb），播放时上下浮动
 */
public class WeaponPlayView extends FrameLayout {

    /**
     * Index i is seat i in the array passed to setWeapon and matches the order of the ids array in
     * the constructor.
     */
    private final ImageView[] weapons = new ImageView[8];

    public WeaponPlayView(Context context) {
        this(context, null);
    }

    public WeaponPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeaponPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.view_weapon_play, this, true);
        // The order of these ids fixes which ImageView belongs to which seat.
        int[] ids = {R.id.iv_weapon_0, R.id.iv_weapon_1, R.id.iv_weapon_2, R.id.iv_weapon_3,
                R.id.iv_weapon_4, R.id.iv_weapon_5, R.id.iv_weapon_6, R.id.iv_weapon_7};
        for (int i = 0; i < ids.length; i++) {
            weapons[i] = view.findViewById(ids[i]);
        }
    }

    /**
     * 按麦位顺序显示武器，没有武器的麦位空着
     */
    public void setWeapon(JSONArray list_sequence) {
        for (int i = 0; i < weapons.length; i++) {
            // Every one of the eight slots is either filled or hidden on each call, so no seat
            // keeps an image from an earlier call.
            JSONObject seat = JsonUtils.getJsonObject(list_sequence, i);
            String thumb = JsonUtils.getJsonString(seat, "weapon_thumb");
            ImageView iv = weapons[i];
            // Cleared first so that a seat which now has no weapon loses its old animation, and a
            // seat that keeps one restarts its float cleanly.
            iv.clearAnimation();
            if (StringUtil.isNull(thumb)) {
                iv.setVisibility(View.INVISIBLE);
                continue;
            }
            iv.setVisibility(View.VISIBLE);
            LXUtils.setImage(getContext(), LXUtils.convertUrl(thumb, 30, true), R.drawable.ic_null, iv);
            iv.startAnimation(floatAnimation(i));
        }
    }

    /**
     * 停止播放并隐藏所有武器
     */
    public void stopPlay() {
        for (ImageView iv : weapons) {
            iv.clearAnimation();
            iv.setVisibility(View.INVISIBLE);
        }
    }

    private Animation floatAnimation(int index) {
        // The view moves up 6dp and back; REVERSE brings it back to rest and INFINITE keeps it
        // going until clearAnimation is called.
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -ViewUtils.dp2px(getContext(), 6));
        anim.setDuration(600);
        // Each seat starts 80ms after the one before it, so seat 7 begins 560ms after seat 0 and
        // the weapons bob out of step.
        anim.setStartOffset(index * 80L);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        return anim;
    }
}
