/*
 * Wires FeatureListActivity's layout to its fields and click handler through ButterKnife. The
 * constructor finds fourteen views under a root and stores each in an activity field. It gives
 * four of those views a listener from the numbered companion classes, and each listener calls the
 * activity's onClick. unbind reverses this by nulling the fields and detaching the four listeners,
 * and it works only once per binding.
 */
package net.welvetec.mixin.ui.order.feature;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import net.welvetec.mixin.R;

public class FeatureListActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is set in the constructor and cleared by unbind, whose null check
   * depends on it.
   */
  private FeatureListActivity target;

  /**
   * Raw views that carry listeners, kept so unbind can remove each listener without looking the
   * view up again.
   */
  private View imClearSearchView;

  private View tvSortView;

  private View tvSelectView;

  private View llCloseView;

  @UiThread
  public FeatureListActivity_ViewBinding(FeatureListActivity target) {
    // Uses the window's decor view as the search root, so every id must exist somewhere in the
    // activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeatureListActivity_ViewBinding(final FeatureListActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException naming the field when the id is absent. A
    // missing or renamed view therefore fails here, at bind time.
    target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.tv_empty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tv_empty'", TextView.class);
    target.load_failed = Utils.findRequiredViewAsType(source, R.id.load_failed, "field 'load_failed'", ImageView.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", LinearLayout.class);
    target.ed_search = Utils.findRequiredViewAsType(source, R.id.ed_search, "field 'ed_search'", EditText.class);
    // Views with a click handler are found once as a plain View and then cast, so one instance
    // fills both the field and the listener slot.
    view = Utils.findRequiredView(source, R.id.im_clear_search, "field 'im_clear_search' and method 'onClick'");
    target.im_clear_search = Utils.castView(view, R.id.im_clear_search, "field 'im_clear_search'", ImageView.class);
    imClearSearchView = view;
    view.setOnClickListener(new FeatureListActivity_ViewBinding$1(this, target));
    view = Utils.findRequiredView(source, R.id.tv_sort, "field 'tv_sort' and method 'onClick'");
    target.tv_sort = Utils.castView(view, R.id.tv_sort, "field 'tv_sort'", TextView.class);
    tvSortView = view;
    view.setOnClickListener(new FeatureListActivity_ViewBinding$2(this, target));
    target.iv_sort = Utils.findRequiredViewAsType(source, R.id.iv_sort, "field 'iv_sort'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_select, "field 'tv_select' and method 'onClick'");
    target.tv_select = Utils.castView(view, R.id.tv_select, "field 'tv_select'", TextView.class);
    tvSelectView = view;
    view.setOnClickListener(new FeatureListActivity_ViewBinding$3(this, target));
    target.iv_select = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'iv_select'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_close, "field 'll_close' and method 'onClick'");
    target.ll_close = Utils.castView(view, R.id.ll_close, "field 'll_close'", LinearLayout.class);
    llCloseView = view;
    view.setOnClickListener(new FeatureListActivity_ViewBinding$4(this, target));
    // RefreshLayout is found by id and cast to that type, so the view in the layout must implement
    // it.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.recyclerView_tags = Utils.findRequiredViewAsType(source, R.id.recyclerView_tags, "field 'recyclerView_tags'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeatureListActivity target = this.target;
    // A second unbind call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyView = null;
    target.tv_empty = null;
    target.load_failed = null;
    target.header = null;
    target.ed_search = null;
    target.im_clear_search = null;
    target.tv_sort = null;
    target.iv_sort = null;
    target.tv_select = null;
    target.iv_select = null;
    target.ll_close = null;
    target.refreshLayout = null;
    target.recyclerView = null;
    target.recyclerView_tags = null;

    // Removing the listeners drops each view's reference to the activity through its listener.
    imClearSearchView.setOnClickListener(null);
    imClearSearchView = null;
    tvSortView.setOnClickListener(null);
    tvSortView = null;
    tvSelectView.setOnClickListener(null);
    tvSelectView = null;
    llCloseView.setOnClickListener(null);
    llCloseView = null;
  }
}
