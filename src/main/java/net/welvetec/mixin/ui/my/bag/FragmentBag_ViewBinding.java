/*
 * Connects FragmentBag's annotated fields and click method to its inflated layout. The constructor
 * looks up each required view by id, assigns it to the fragment and routes both bottom buttons to
 * onViewClicked. unbind reverses this by nulling the fields and removing the listeners.
 */
package net.welvetec.mixin.ui.my.bag;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.welvetec.mixin.R;

public class FragmentBag_ViewBinding implements Unbinder {
  private FragmentBag target;

  /**
   * The button views are kept here so unbind can remove their listeners after the fragment fields
   * are cleared.
   */
  private View viewTvBtnLeft;

  private View viewTvBtnRight;

  @UiThread
  public FragmentBag_ViewBinding(final FragmentBag target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, so a layout change that drops
    // one of these views fails at bind time.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_bag, "field 'recyclerView'", RecyclerView.class);
    target.empty_view = Utils.findRequiredView(source, R.id.emptyView, "field 'empty_view'");
    target.refresh_bag = Utils.findRequiredViewAsType(source, R.id.refresh_bag, "field 'refresh_bag'", SmartRefreshLayout.class);
    target.bottom_btn = Utils.findRequiredView(source, R.id.bottom_btn, "field 'bottom_btn'");
    view = Utils.findRequiredView(source, R.id.tv_btn_left, "field 'tv_btn_left' and method 'onViewClicked'");
    target.tv_btn_left = Utils.castView(view, R.id.tv_btn_left, "field 'tv_btn_left'", TextView.class);
    viewTvBtnLeft = view;
    // The debouncing listener ignores a click that follows another one too closely, so a double
    // tap cannot open two screens or two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btn_right, "field 'tv_btn_right' and method 'onViewClicked'");
    target.tv_btn_right = Utils.castView(view, R.id.tv_btn_right, "field 'tv_btn_right'", TextView.class);
    viewTvBtnRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentBag target = this.target;
    // A second unbind throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are, so any later unbind call hits the check above.
    this.target = null;

    target.recyclerView = null;
    target.empty_view = null;
    target.refresh_bag = null;
    target.bottom_btn = null;
    target.tv_btn_left = null;
    target.tv_btn_right = null;

    viewTvBtnLeft.setOnClickListener(null);
    viewTvBtnLeft = null;
    viewTvBtnRight.setOnClickListener(null);
    viewTvBtnRight = null;
  }
}
