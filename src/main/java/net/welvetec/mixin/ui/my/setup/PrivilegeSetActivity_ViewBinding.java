/*
 * Connects PrivilegeSetActivity to its layout. Five display views are found and cast into the
 * activity's fields. The visit switch and the VIP badge row get debouncing click listeners that
 * call the activity's onClick. Both clickable views are kept here so unbind can remove their
 * listeners. unbind nulls every bound field and works only once.
 */
package net.welvetec.mixin.ui.my.setup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.welvetec.mixin.R;

public class PrivilegeSetActivity_ViewBinding implements Unbinder {
  private PrivilegeSetActivity target;

  private View ivSwitchVisitView;
  private View llVipBadgeView;

  @UiThread
  public PrivilegeSetActivity_ViewBinding(PrivilegeSetActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivilegeSetActivity_ViewBinding(final PrivilegeSetActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view is not of the given type, so the layout
    // must contain all five.
    target.tv_vip_badge = Utils.findRequiredViewAsType(source, R.id.tv_vip_badge, "field 'tv_vip_badge'", TextView.class);
    target.ll_vip = Utils.findRequiredViewAsType(source, R.id.ll_vip, "field 'll_vip'", RelativeLayout.class);
    target.iv_vip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'iv_vip'", ImageView.class);
    target.tv_vip = Utils.findRequiredViewAsType(source, R.id.tv_vip, "field 'tv_vip'", TextView.class);
    target.tv_vip_visit = Utils.findRequiredViewAsType(source, R.id.tv_vip_visit, "field 'tv_vip_visit'", TextView.class);
    // The switch is both a field and a click target, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.iv_switch_visit, "field 'iv_switch_visit' and method 'onClick'");
    target.iv_switch_visit = Utils.castView(view, R.id.iv_switch_visit, "field 'iv_switch_visit'", ImageView.class);
    ivSwitchVisitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The badge row is only a click target, and the activity gets no field for it.
    view = Utils.findRequiredView(source, R.id.ll_vip_badge, "method 'onClick'");
    llVipBadgeView = view;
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
    PrivilegeSetActivity target = this.target;
    // target is cleared below, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_vip_badge = null;
    target.ll_vip = null;
    target.iv_vip = null;
    target.tv_vip = null;
    target.tv_vip_visit = null;
    target.iv_switch_visit = null;

    ivSwitchVisitView.setOnClickListener(null);
    ivSwitchVisitView = null;
    llVipBadgeView.setOnClickListener(null);
    llVipBadgeView = null;
  }
}
