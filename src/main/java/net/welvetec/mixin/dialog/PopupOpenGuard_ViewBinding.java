/*
 * Finds the empty view, data layout, view pager and tab bar of a PopupOpenGuard and stores them in
 * its fields. It also routes clicks on the dismiss area and on the layout to the activity's
 * onClick. unbind reverses this once: it nulls the four fields, removes both listeners and throws
 * if the bindings are already cleared.
 */
package net.welvetec.mixin.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;

import net.welvetec.mixin.R;
import net.welvetec.mixin.widget.XViewPager;

public class PopupOpenGuard_ViewBinding implements Unbinder {
  private PopupOpenGuard target;

  private View clickToDismissView;

  private View layoutView;

  @UiThread
  public PopupOpenGuard_ViewBinding(PopupOpenGuard target) {
    // Searches from the activity window's decor view, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PopupOpenGuard_ViewBinding(final PopupOpenGuard target, View source) {
    this.target = target;

    View view;
    target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.layout_data = Utils.findRequiredViewAsType(source, R.id.layout_data, "field 'layout_data'", LinearLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", XViewPager.class);
    target.tabers = Utils.findRequiredViewAsType(source, R.id.tabers, "field 'tabers'", XTabLayout.class);
    // These two views only get listeners, so they are kept here rather than in the activity, which
    // lets unbind detach them.
    view = Utils.findRequiredView(source, R.id.click_to_dismiss, "method 'onClick'");
    clickToDismissView = view;
    view.setOnClickListener(new PopupOpenGuard_ViewBinding$1(this, target));
    view = Utils.findRequiredView(source, R.id.layout, "method 'onClick'");
    layoutView = view;
    view.setOnClickListener(new PopupOpenGuard_ViewBinding$2(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    PopupOpenGuard target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyView = null;
    target.layout_data = null;
    target.viewpager = null;
    target.tabers = null;

    clickToDismissView.setOnClickListener(null);
    clickToDismissView = null;
    layoutView.setOnClickListener(null);
    layoutView = null;
  }
}
