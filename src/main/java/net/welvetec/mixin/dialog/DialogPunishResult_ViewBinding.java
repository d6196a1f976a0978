/*
 * Finds the tv_result text view and attaches debounced click listeners to the layout and dialog
 * views, forwarding both to DialogPunishResult.onClick. unbind reverses all of this, once.
 */
package net.welvetec.mixin.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.welvetec.mixin.R;

public class DialogPunishResult_ViewBinding implements Unbinder {
  private DialogPunishResult target;

  private View viewLayout;

  private View viewDialog;

  @UiThread
  public DialogPunishResult_ViewBinding(DialogPunishResult target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialogPunishResult_ViewBinding(final DialogPunishResult target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing or is not a TextView, so the screen's tv_result is non-null
    // after binding.
    target.tv_result = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tv_result'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout, "method 'onClick'");
    viewLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The dialog view is bound too, but onClick ignores its id, so tapping it does not close the
    // screen.
    view = Utils.findRequiredView(source, R.id.dialog, "method 'onClick'");
    viewDialog = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy keeps the target reachable so tv_result can be cleared after the field is
    // nulled.
    DialogPunishResult target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_result = null;

    viewLayout.setOnClickListener(null);
    viewLayout = null;
    viewDialog.setOnClickListener(null);
    viewDialog = null;
  }
}
