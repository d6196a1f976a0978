/*
 * Wires a HomeCategoryActivity to its layout. The constructor finds each required view under the
 * given root, casts it and stores it in the activity's fields. It also attaches a debouncing
 * listener to each clickable view, and every listener forwards to the activity's onClick. The
 * clickable views are also kept here so that unbind can detach them. unbind may run only once: it
 * nulls the activity's view fields, removes the listeners, and throws on any later call.
 */
package net.welvetec.mixin.ui.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zhouwei.mzbanner.MZBannerView;

import net.welvetec.mixin.R;

public class HomeCategoryActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, which marks the binding as cleared.
   */
  private HomeCategoryActivity target;

  /**
   * This field and the seven below hold the clickable views so that unbind can remove their
   * listeners. Each is set in the constructor at the point where its listener is attached.
   */
  private View view2131755542;

  private View view2131755545;

  private View view2131755548;

  private View view2131755551;

  private View view2131755562;

  private View view2131755559;

  private View view2131755558;

  private View view2131755264;

  @UiThread
  public HomeCategoryActivity_ViewBinding(HomeCategoryActivity target) {
    // Uses the window's decor view as the search root, so every id is looked up across the
    // activity's whole view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeCategoryActivity_ViewBinding(final HomeCategoryActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another type, and the
    // exception message names the field.
    target.mZBannerView = Utils.findRequiredViewAsType(source, R.id.mZBannerView, "field 'mZBannerView'", MZBannerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
    // Clickable views follow four steps: find the view, cast it into the activity's field,
    // remember it in a local field for unbind, then attach its listener.
    view = Utils.findRequiredView(source, R.id.tv_bar, "field 'tv_bar' and method 'onClick'");
    target.tv_bar = Utils.castView(view, R.id.tv_bar, "field 'tv_bar'", TextView.class);
    view2131755542 = view;
    view.setOnClickListener(new HomeCategoryActivity_ViewBinding$1(this, target));
    target.ll_all_filter = Utils.findRequiredViewAsType(source, R.id.ll_all_filter, "field 'll_all_filter'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_intelligent_sort, "field 'll_intelligent_sort' and method 'onClick'");
    target.ll_intelligent_sort = Utils.castView(view, R.id.ll_intelligent_sort, "field 'll_intelligent_sort'", LinearLayout.class);
    view2131755545 = view;
    view.setOnClickListener(new HomeCategoryActivity_ViewBinding$2(this, target));
    target.tv_intelligent_sort = Utils.findRequiredViewAsType(source, R.id.tv_intelligent_sort, "field 'tv_intelligent_sort'", TextView.class);
    target.iv_intelligent_sort = Utils.findRequiredViewAsType(source, R.id.iv_intelligent_sort, "field 'iv_intelligent_sort'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_sex_sort, "field 'll_sex_sort' and method 'onClick'");
    target.ll_sex_sort = Utils.castView(view, R.id.ll_sex_sort, "field 'll_sex_sort'", ConstraintLayout.class);
    view2131755548 = view;
    view.setOnClickListener(new HomeCategoryActivity_ViewBinding$3(this, target));
    target.tv_sex_sort = Utils.findRequiredViewAsType(source, R.id.tv_sex_sort, "field 'tv_sex_sort'", TextView.class);
    target.iv_sex_sort = Utils.findRequiredViewAsType(source, R.id.iv_sex_sort, "field 'iv_sex_sort'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_filter, "field 'll_filter' and method 'onClick'");
    target.ll_filter = Utils.castView(view, R.id.ll_filter, "field 'll_filter'", LinearLayout.class);
    view2131755551 = view;
    view.setOnClickListener(new HomeCategoryActivity_ViewBinding$4(this, target));
    target.tv_filter = Utils.findRequiredViewAsType(source, R.id.tv_filter, "field 'tv_filter'", TextView.class);
    target.iv_filter = Utils.findRequiredViewAsType(source, R.id.iv_filter, "field 'iv_filter'", ImageView.class);
    target.cl_matching = Utils.findRequiredViewAsType(source, R.id.cl_matching, "field 'cl_matching'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_matching, "field 'iv_matching' and method 'onClick'");
    target.iv_matching = Utils.castView(view, R.id.iv_matching, "field 'iv_matching'", ImageView.class);
    view2131755562 = view;
    view.setOnClickListener(new HomeCategoryActivity_ViewBinding$5(this, target));
    target.iv_matching_tips = Utils.findRequiredViewAsType(source, R.id.iv_matching_tips, "field 'iv_matching_tips'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.view_bg, "field 'view_bg' and method 'onClick'");
    // view_bg is stored as a plain View, so there is no cast step; emptyView below is handled the
    // same way.
    target.view_bg = view;
    view2131755559 = view;
    view.setOnClickListener(new HomeCategoryActivity_ViewBinding$6(this, target));
    view = Utils.findRequiredView(source, R.id.btn_location, "field 'btn_location' and method 'onClick'");
    target.btn_location = Utils.castView(view, R.id.btn_location, "field 'btn_location'", Button.class);
    view2131755558 = view;
    view.setOnClickListener(new HomeCategoryActivity_ViewBinding$7(this, target));
    target.tv_empty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tv_empty'", TextView.class);
    view = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView' and method 'onClick'");
    target.emptyView = view;
    view2131755264 = view;
    view.setOnClickListener(new HomeCategoryActivity_ViewBinding$8(this, target));
    target.load_failed = Utils.findRequiredViewAsType(source, R.id.load_failed, "field 'load_failed'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeCategoryActivity target = this.target;
    // A second call throws, because target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a failure later in this method still leaves the binding marked
    // as cleared.
    this.target = null;

    target.mZBannerView = null;
    target.refreshLayout = null;
    target.tv_bar = null;
    target.ll_all_filter = null;
    target.ll_intelligent_sort = null;
    target.tv_intelligent_sort = null;
    target.iv_intelligent_sort = null;
    target.ll_sex_sort = null;
    target.tv_sex_sort = null;
    target.iv_sex_sort = null;
    target.ll_filter = null;
    target.tv_filter = null;
    target.iv_filter = null;
    target.cl_matching = null;
    target.iv_matching = null;
    target.iv_matching_tips = null;
    target.view_bg = null;
    target.btn_location = null;
    target.tv_empty = null;
    target.emptyView = null;
    target.load_failed = null;

    // Removing the listeners cuts the link from each view back to the activity, since every
    // listener holds the activity.
    view2131755542.setOnClickListener(null);
    view2131755542 = null;
    view2131755545.setOnClickListener(null);
    view2131755545 = null;
    view2131755548.setOnClickListener(null);
    view2131755548 = null;
    view2131755551.setOnClickListener(null);
    view2131755551 = null;
    view2131755562.setOnClickListener(null);
    view2131755562 = null;
    view2131755559.setOnClickListener(null);
    view2131755559 = null;
    view2131755558.setOnClickListener(null);
    view2131755558 = null;
    view2131755264.setOnClickListener(null);
    view2131755264 = null;
  }
}
