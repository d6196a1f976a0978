/*
 * Connects a DialogExplainNormal to its views. The constructor stores the title and message text
 * views in the dialog and gives the close view a debouncing listener that calls onClick. unbind
 * clears the fields and the listener so the views stop referring back to the dialog.
 */
package net.welvetec.mixin.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.welvetec.mixin.R;

public class DialogExplainNormal_ViewBinding implements Unbinder {
  private DialogExplainNormal target;

  private View ivCloseView;

  @UiThread
  public DialogExplainNormal_ViewBinding(DialogExplainNormal target) {
    // Binds against the window's decor view, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialogExplainNormal_ViewBinding(final DialogExplainNormal target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_message = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tv_message'", TextView.class);
    // Throws if iv_close is missing; the quoted text names the bound method in that error.
    ivCloseView = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    ivCloseView.setOnClickListener(new DialogExplainNormal_ViewBinding$1(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogExplainNormal target = this.target;
    // target is nulled right after this check, so only the first unbind gets past it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_message = null;

    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
