/*
 * Binds ActivityRule to its layout: the constructor fills tv_app_name and tv_desc, then puts a
 * debouncing listener on tv_sure and on tv_cancel, and both listeners call OnClick. The
 * one-argument form searches from the window's decor view, so setContentView must come first.
 */
package net.welvetec.mixin.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.welvetec.mixin.R;

public class ActivityRule_ViewBinding implements Unbinder {
  private ActivityRule target;

  private View tvSureView;

  private View tvCancelView;

  @UiThread
  public ActivityRule_ViewBinding(ActivityRule target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityRule_ViewBinding(final ActivityRule target, View source) {
    this.target = target;

    View view;
    target.tv_app_name = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'tv_app_name'", TextView.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_sure, "method 'OnClick'");
    tvSureView = view;
    view.setOnClickListener(new ActivityRule_ViewBinding$1(this, target));
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'OnClick'");
    tvCancelView = view;
    view.setOnClickListener(new ActivityRule_ViewBinding$2(this, target));
  }

  /**
   * Nulling target before anything else makes a repeated unbind throw; afterwards the activity's
   * two text fields are null and neither button has a listener.
   */
  @Override
  @CallSuper
  public void unbind() {
    ActivityRule target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_app_name = null;
    target.tv_desc = null;

    tvSureView.setOnClickListener(null);
    tvSureView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
  }
}
