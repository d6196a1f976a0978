/*
 * Wires VideoSetActivity's views for ButterKnife. The constructor looks up the three check icons
 * into the activity's fields. It gives the three option rows and the confirm button a
 * DebouncingOnClickListener that forwards to target.onClick. The views with listeners are kept in
 * fields so unbind can detach them. unbind clears the activity's fields and those listeners, and
 * may run only once.
 */
package net.welvetec.mixin.ui.my.setup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.welvetec.mixin.R;

public class VideoSetActivity_ViewBinding implements Unbinder {
  private VideoSetActivity target;

  private View view2131756119;

  private View view2131756121;

  private View view2131756123;

  private View view2131755290;

  @UiThread
  public VideoSetActivity_ViewBinding(VideoSetActivity target) {
    // The one-argument form binds against the window's decor view, so the layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoSetActivity_ViewBinding(final VideoSetActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType and findRequiredView throw an exception naming the field or method
    // when a view is missing, instead of leaving null.
    target.iv_check_both = Utils.findRequiredViewAsType(source, R.id.iv_check_both, "field 'iv_check_both'", ImageView.class);
    target.iv_check_wifi = Utils.findRequiredViewAsType(source, R.id.iv_check_wifi, "field 'iv_check_wifi'", ImageView.class);
    target.iv_check_close = Utils.findRequiredViewAsType(source, R.id.iv_check_close, "field 'iv_check_close'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_check_both, "method 'onClick'");
    view2131756119 = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks before forwarding them to
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_check_wifi, "method 'onClick'");
    view2131756121 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_check_close, "method 'onClick'");
    view2131756123 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sure, "method 'onClick'");
    view2131755290 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoSetActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_check_both = null;
    target.iv_check_wifi = null;
    target.iv_check_close = null;

    // Removing each listener also drops that listener's reference to the activity.
    view2131756119.setOnClickListener(null);
    view2131756119 = null;
    view2131756121.setOnClickListener(null);
    view2131756121 = null;
    view2131756123.setOnClickListener(null);
    view2131756123 = null;
    view2131755290.setOnClickListener(null);
    view2131755290 = null;
  }
}
