/*
 * Connects a DialogDressupInfo to its views. The constructor finds the title and message text
 * views by id, stores them in the dialog's fields, and puts a debouncing listener on the close
 * view that calls the dialog's onClick. unbind reverses this, and it can run only once.
 */
package net.welvetec.mixin.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.welvetec.mixin.R;

public class DialogDressupInfo_ViewBinding implements Unbinder {
  private DialogDressupInfo target;

  private View ivCloseView;

  @UiThread
  public DialogDressupInfo_ViewBinding(DialogDressupInfo target) {
    // The lookup root is the window's decor view, so the dialog's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialogDressupInfo_ViewBinding(final DialogDressupInfo target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_message = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tv_message'", TextView.class);
    // findRequiredView throws if the layout has no iv_close view; the quoted text names the bound
    // method in that error.
    ivCloseView = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    ivCloseView.setOnClickListener(new DialogDressupInfo_ViewBinding$1(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogDressupInfo target = this.target;
    // The first unbind sets target to null, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_message = null;

    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
