/*
 * Attaches debounced click listeners to the close, jump and layout views, all forwarding to
 * DialogMakeMoney.onClick, which switches on the view id. The views are kept in fields only so
 * that unbind can detach the listeners later.
 */
package net.welvetec.mixin.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.welvetec.mixin.R;

public class DialogMakeMoney_ViewBinding implements Unbinder {
  private DialogMakeMoney target;

  private View viewIvClose;

  private View viewIvJump;

  private View viewLayout;

  @UiThread
  public DialogMakeMoney_ViewBinding(DialogMakeMoney target) {
    // Views are looked up from the target's decor view, so this must run after setContentView has
    // installed the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialogMakeMoney_ViewBinding(final DialogMakeMoney target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    viewIvClose = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until its posted
    // re-enable runs, so two near-simultaneous taps produce one onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_jump, "method 'onClick'");
    viewIvJump = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout, "method 'onClick'");
    viewLayout = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the listeners are removed, so a repeat call fails at the check
    // above.
    target = null;

    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
    viewIvJump.setOnClickListener(null);
    viewIvJump = null;
    viewLayout.setOnClickListener(null);
    viewLayout = null;
  }
}
