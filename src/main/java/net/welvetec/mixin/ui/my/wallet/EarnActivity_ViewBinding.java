/*
 * Fills EarnActivity's four view fields from its layout by id, and clears them on unbind. The
 * one-argument constructor looks in the window's decor view, so the content view must already be
 * set. A second unbind throws IllegalStateException, because the first one sets target to null.
 */
package net.welvetec.mixin.ui.my.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.welvetec.mixin.R;

public class EarnActivity_ViewBinding implements Unbinder {
  private EarnActivity target;

  @UiThread
  public EarnActivity_ViewBinding(EarnActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EarnActivity_ViewBinding(EarnActivity target, View source) {
    this.target = target;

    target.tv_earn = Utils.findRequiredViewAsType(source, R.id.tv_earn, "field 'tv_earn'", TextView.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
    target.tv_type_desc = Utils.findRequiredViewAsType(source, R.id.tv_type_desc, "field 'tv_type_desc'", TextView.class);
    target.btn_sure = Utils.findRequiredViewAsType(source, R.id.btn_sure, "field 'btn_sure'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EarnActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references keeps the activity from holding its views after unbind.
    target.tv_earn = null;
    target.tv_desc = null;
    target.tv_type_desc = null;
    target.btn_sure = null;
  }
}
