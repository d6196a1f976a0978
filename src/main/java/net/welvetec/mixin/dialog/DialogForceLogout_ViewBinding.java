/*
 * Gives DialogForceLogout's cancel button a debouncing listener that calls onClick. No fields are
 * filled in, so unbind only removes that listener.
 */
package net.welvetec.mixin.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.welvetec.mixin.R;

public class DialogForceLogout_ViewBinding implements Unbinder {
  private DialogForceLogout target;

  private View tvDialogCancelOnlyView;

  @UiThread
  public DialogForceLogout_ViewBinding(DialogForceLogout target) {
    // Looks up the button from the window's decor view, so binding must follow setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialogForceLogout_ViewBinding(final DialogForceLogout target, View source) {
    this.target = target;

    tvDialogCancelOnlyView = Utils.findRequiredView(source, R.id.tv_dialog_cancel_only, "method 'onClick'");
    tvDialogCancelOnlyView.setOnClickListener(new DialogForceLogout_ViewBinding$1(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    // Checks the field itself. It is nulled on the next line, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    tvDialogCancelOnlyView.setOnClickListener(null);
    tvDialogCancelOnlyView = null;
  }
}
