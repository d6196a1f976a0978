/*
 * Wires the close and go buttons of DialogGuideChatroom to its single onClick handler and removes
 * that wiring in unbind. The one-argument constructor looks views up in the target's window decor
 * view. unbind may run only once per binder.
 */
package net.welvetec.mixin.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.welvetec.mixin.R;

public class DialogGuideChatroom_ViewBinding implements Unbinder {
  private DialogGuideChatroom target;

  private View viewImClose;

  private View viewImGo;

  @UiThread
  public DialogGuideChatroom_ViewBinding(DialogGuideChatroom target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialogGuideChatroom_ViewBinding(final DialogGuideChatroom target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id, so a missing button fails at bind time
    // rather than on click.
    view = Utils.findRequiredView(source, R.id.im_close, "method 'onClick'");
    viewImClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.im_go, "method 'onClick'");
    viewImGo = view;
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
    // A second unbind call fails here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewImClose.setOnClickListener(null);
    viewImClose = null;
    viewImGo.setOnClickListener(null);
    viewImGo = null;
  }
}
