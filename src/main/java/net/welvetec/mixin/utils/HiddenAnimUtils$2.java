/*
 * Per-frame update listener for the height animation. On each tick it copies the animator's
 * current value into the view's layout height and reapplies the layout params, which makes the
 * view grow or shrink on screen.
 */
package net.welvetec.mixin.utils;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

class HiddenAnimUtils$2 implements ValueAnimator.AnimatorUpdateListener {
    final HiddenAnimUtils owner;
    final View view;

    HiddenAnimUtils$2(HiddenAnimUtils hiddenanimutils, View view) {
        owner = hiddenanimutils;
        this.view = view;

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast to Integer holds because HiddenAnimUtils always builds the animator with
        // ValueAnimator.ofInt.
        int value = (Integer) animation.getAnimatedValue();

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = value;
        view.setLayoutParams(layoutParams);
    }
}
