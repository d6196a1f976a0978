/*
 * Connects PrivacySetActivity to its layout. It finds the position switch and the privacy row in
 * the view tree, stores the switch in the activity's field, and sends clicks on both to the
 * activity's onClick through debouncing listeners. unbind clears those references and listeners,
 * and a second call throws.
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

public class PrivacySetActivity_ViewBinding implements Unbinder {
  private PrivacySetActivity target;

  private View ivSwitchPositionView;
  private View llPrivacyView;

  @UiThread
  public PrivacySetActivity_ViewBinding(PrivacySetActivity target) {
    // Searches from the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivacySetActivity_ViewBinding(final PrivacySetActivity target, View source) {
    this.target = target;

    View view;
    // A missing view fails here, and the description names the field and method that needed it.
    view = Utils.findRequiredView(source, R.id.iv_switch_position, "field 'iv_switch_position' and method 'onClick'");
    target.iv_switch_position = Utils.castView(view, R.id.iv_switch_position, "field 'iv_switch_position'", ImageView.class);
    // Kept so unbind can detach the listener later.
    ivSwitchPositionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_privacy, "method 'onClick'");
    llPrivacyView = view;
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
    PrivacySetActivity target = this.target;
    // A second unbind fails instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_switch_position = null;

    ivSwitchPositionView.setOnClickListener(null);
    ivSwitchPositionView = null;
    llPrivacyView.setOnClickListener(null);
    llPrivacyView = null;
  }
}
