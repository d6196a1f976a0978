/*
 * Gives DialogGuideAppraise's cancel and confirm buttons each their own debouncing listener that
 * calls onClick. No fields are filled in, so unbind only removes the two listeners, and it can run
 * only once.
 */
package net.welvetec.mixin.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.welvetec.mixin.R;

public class DialogGuideAppraise_ViewBinding implements Unbinder {
  private DialogGuideAppraise target;

  private View tvDialogCancelView;

  private View tvDialogSureView;

  @UiThread
  public DialogGuideAppraise_ViewBinding(DialogGuideAppraise target) {
    // The decor view is the lookup root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialogGuideAppraise_ViewBinding(final DialogGuideAppraise target, View source) {
    this.target = target;

    tvDialogCancelView = Utils.findRequiredView(source, R.id.tv_dialog_cancel, "method 'onClick'");
    tvDialogCancelView.setOnClickListener(new DialogGuideAppraise_ViewBinding$1(this, target));
    tvDialogSureView = Utils.findRequiredView(source, R.id.tv_dialog_sure, "method 'onClick'");
    tvDialogSureView.setOnClickListener(new DialogGuideAppraise_ViewBinding$2(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    // Checks the field directly, and it is nulled right after, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    tvDialogCancelView.setOnClickListener(null);
    tvDialogCancelView = null;
    tvDialogSureView.setOnClickListener(null);
    tvDialogSureView = null;
  }
}
