/*
 * Animator end listener that finishes a collapse. When the height animation built by
 * HiddenAnimUtils ends, it sets the view to GONE so the view no longer takes layout space.
 */
package net.welvetec.mixin.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HiddenAnimUtils$1 extends AnimatorListenerAdapter {
    final HiddenAnimUtils owner;
    final View view;

    HiddenAnimUtils$1(HiddenAnimUtils hiddenanimutils, View view) {
        super();
        owner = hiddenanimutils;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setVisibility(View.GONE);
    }
}
