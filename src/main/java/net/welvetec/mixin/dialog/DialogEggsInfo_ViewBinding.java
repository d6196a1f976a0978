/*
 * Connects a DialogEggsInfo to its views. The constructor stores the message text view in the
 * dialog and puts a debouncing close-view listener that calls onClick. unbind clears both, and
 * only one call is allowed.
 */
package net.welvetec.mixin.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.welvetec.mixin.R;

public class DialogEggsInfo_ViewBinding implements Unbinder {
  private DialogEggsInfo target;

  private View ivCloseView;

  @UiThread
  public DialogEggsInfo_ViewBinding(DialogEggsInfo target) {
    // Views are looked up from the window's decor view, so the layout must be in place before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialogEggsInfo_ViewBinding(final DialogEggsInfo target, View source) {
    this.target = target;

    target.tv_message = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tv_message'", TextView.class);
    ivCloseView = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    ivCloseView.setOnClickListener(new DialogEggsInfo_ViewBinding$1(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogEggsInfo target = this.target;
    // Clearing target below makes any repeated unbind throw at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_message = null;

    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
