/*
 * Connects a DialogExplain to its views. The constructor stores the message text view in the
 * dialog and gives a separate debouncing listener to both the outer layout and the inner dialog
 * view, each calling onClick. unbind clears the field and both listeners, and only one call is
 * allowed.
 */
package net.welvetec.mixin.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.welvetec.mixin.R;

public class DialogExplain_ViewBinding implements Unbinder {
  private DialogExplain target;

  private View layoutView;

  private View dialogView;

  @UiThread
  public DialogExplain_ViewBinding(DialogExplain target) {
    // The decor view is the lookup root, so this needs the activity's content view already set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialogExplain_ViewBinding(final DialogExplain target, View source) {
    this.target = target;

    target.tv_message = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tv_message'", TextView.class);
    layoutView = Utils.findRequiredView(source, R.id.layout, "method 'onClick'");
    layoutView.setOnClickListener(new DialogExplain_ViewBinding$1(this, target));
    // The dialog view gets a listener too, which makes it take taps on the dialog body so they do
    // not reach layout.
    dialogView = Utils.findRequiredView(source, R.id.dialog, "method 'onClick'");
    dialogView.setOnClickListener(new DialogExplain_ViewBinding$2(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogExplain target = this.target;
    // The first unbind sets target to null, so calling it again throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_message = null;

    layoutView.setOnClickListener(null);
    layoutView = null;
    dialogView.setOnClickListener(null);
    dialogView = null;
  }
}
