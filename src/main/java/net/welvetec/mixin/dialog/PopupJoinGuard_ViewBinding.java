/*
 * Connects PopupJoinGuard's annotated fields and click handler to views. The one-argument
 * constructor searches the window's decor view, and the two-argument constructor looks up each
 * required view by id and stores it in the activity's fields. It then attaches debounced click
 * listeners to click_to_dismiss and btn_sure that forward to onClick. unbind reverses all of this
 * and may be called only once.
 */
package net.welvetec.mixin.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.welvetec.mixin.R;

public class PopupJoinGuard_ViewBinding implements Unbinder {
  private PopupJoinGuard target;

  /**
   * Both views are kept only so unbind can detach their listeners.
   */
  private View clickToDismissView;
  private View btnSureView;

  @UiThread
  public PopupJoinGuard_ViewBinding(PopupJoinGuard target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PopupJoinGuard_ViewBinding(final PopupJoinGuard target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field if the id is missing from source
    // or the view has a different type.
    target.ll_body = Utils.findRequiredViewAsType(source, R.id.ll_body, "field 'll_body'", LinearLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);

    target.iv_exclusive_thum = Utils.findRequiredViewAsType(source, R.id.iv_exclusive_thum, "field 'iv_exclusive_thum'", ImageView.class);
    target.tv_exclusive_title = Utils.findRequiredViewAsType(source, R.id.tv_exclusive_title, "field 'tv_exclusive_title'", TextView.class);
    target.iv_guard_thum = Utils.findRequiredViewAsType(source, R.id.iv_guard_thum, "field 'iv_guard_thum'", ImageView.class);
    target.tv_guard_title = Utils.findRequiredViewAsType(source, R.id.tv_guard_title, "field 'tv_guard_title'", TextView.class);

    target.iv_group_thum = Utils.findRequiredViewAsType(source, R.id.iv_group_thum, "field 'iv_group_thum'", ImageView.class);
    target.tv_group_title = Utils.findRequiredViewAsType(source, R.id.tv_group_title, "field 'tv_group_title'", TextView.class);

    view = Utils.findRequiredView(source, R.id.click_to_dismiss, "method 'onClick'");
    clickToDismissView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before PopupJoinGuard applies its
    // own fast-click check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sure, "method 'onClick'");
    btnSureView = view;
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
    PopupJoinGuard target = this.target;
    // A second call throws instead of clearing nothing. target is nulled right after the check, so
    // the check catches every later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_body = null;
    target.tv_title = null;

    target.iv_exclusive_thum = null;
    target.tv_exclusive_title = null;
    target.iv_guard_thum = null;
    target.tv_guard_title = null;

    target.iv_group_thum = null;
    target.tv_group_title = null;

    // Removing the listeners stops the views from referencing the activity through the anonymous
    // listener classes.
    clickToDismissView.setOnClickListener(null);
    clickToDismissView = null;
    btnSureView.setOnClickListener(null);
    btnSureView = null;
  }
}
