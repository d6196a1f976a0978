/*
 * Butter Knife binding for `PopupEmojis`: it looks up the three required views, stores them in the
 * activity's fields, and sends clicks on `click_to_dismiss` to the activity's `onClick`. `unbind`
 * undoes all of this and may run only once.
 */
package net.welvetec.mixin.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.welvetec.mixin.R;

public class PopupEmojis_ViewBinding implements Unbinder {
    private PopupEmojis target;

    private View clickToDismiss;

    @UiThread
    public PopupEmojis_ViewBinding(PopupEmojis target) {
        // Binds against the window's decor view, so every id is searched in the whole content
        // tree.
        this(target,target.getWindow().getDecorView());
    }

    @UiThread
    public PopupEmojis_ViewBinding(final PopupEmojis target, View source) {
        this.target = target;
        target.ll_body = Utils.findRequiredViewAsType(source,R.id.ll_body,"field 'll_body'", LinearLayout.class);
        target.vp_emojis = Utils.findRequiredViewAsType(source,R.id.vp_emojis,"field 'vp_emojis'", ViewPager.class);
        target.spoter = Utils.findRequiredViewAsType(source,R.id.spoter,"field 'spoter'", LinearLayout.class);
        // Kept in a field so that `unbind` can later detach the listener.
        clickToDismiss = Utils.findRequiredView(source,R.id.click_to_dismiss,"method 'onClick'");
        clickToDismiss.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        PopupEmojis target = this.target;
        // A second `unbind` call finds the target already cleared and throws, instead of silently
        // doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.ll_body = null;
            target.vp_emojis = null;
            target.spoter = null;

            // Detaches the listener so the view no longer refers to the activity through the
            // anonymous class.
            clickToDismiss.setOnClickListener(null);
            clickToDismiss = null;
        }
    }
}
