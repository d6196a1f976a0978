/*
 * Connects a FragmentMessageIm to its inflated layout. The constructor looks up each required view
 * in source, stores the typed views in the fragment's fields, and attaches debounced click
 * listeners to five clickable views. Every one of those listeners forwards to target.onClick. The
 * listener-bearing views are also kept in this object's own fields so that unbind can detach them
 * later. After unbind the fragment's view fields are null and no listener remains.
 */
package net.welvetec.mixin.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import net.welvetec.mixin.R;

public class FragmentMessageIm_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value here is how a second unbind call is detected.
   */
  private FragmentMessageIm target;

  private View llOrderCenterView;
  private View rlKfView;
  private View rlSystemView;
  private View rlDynamicView;
  private View rlOrderView;

  @UiThread
  public FragmentMessageIm_ViewBinding(final FragmentMessageIm target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming this description if the id is missing from
    // source, so a layout lacking any of these ids fails at construction rather than leaving a
    // null field.
    view = Utils.findRequiredView(source, R.id.ll_order_center, "field 'll_order_center' and method 'onClick'");
    // castView checks that the found view really is a LinearLayout before it is assigned.
    target.ll_order_center = Utils.castView(view, R.id.ll_order_center, "field 'll_order_center'", LinearLayout.class);
    llOrderCenterView = view;
    // The debouncing listener ignores rapid repeat clicks, so one tap reaches onClick once; the
    // fragment tells the five views apart by v.getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_unread_num_system = Utils.findRequiredViewAsType(source, R.id.tv_unread_num_system, "field 'tv_unread_num_system'", TextView.class);
    target.tv_unread_num_dynamic = Utils.findRequiredViewAsType(source, R.id.tv_unread_num_dynamic, "field 'tv_unread_num_dynamic'", TextView.class);
    target.tv_unread_num_order = Utils.findRequiredViewAsType(source, R.id.tv_unread_num_order, "field 'tv_unread_num_order'", TextView.class);
    target.tv_rob_num = Utils.findRequiredViewAsType(source, R.id.tv_rob_num, "field 'tv_rob_num'", TextView.class);
    target.tv_kf = Utils.findRequiredViewAsType(source, R.id.tv_kf, "field 'tv_kf'", TextView.class);
    target.im_kf = Utils.findRequiredViewAsType(source, R.id.im_kf, "field 'im_kf'", ImageView.class);
    target.tv_unread_num_kf = Utils.findRequiredViewAsType(source, R.id.tv_unread_num_kf, "field 'tv_unread_num_kf'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
    // rl_kf and the three views after it are only clicked, never stored on the fragment, so this
    // binding holds the only reference used to detach them.
    view = Utils.findRequiredView(source, R.id.rl_kf, "method 'onClick'");
    rlKfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_system, "method 'onClick'");
    rlSystemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_dynamic, "method 'onClick'");
    rlDynamicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_order, "method 'onClick'");
    rlOrderView = view;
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
    FragmentMessageIm target = this.target;
    // A second call throws instead of silently doing nothing, because the first call already
    // cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_order_center = null;
    target.tv_unread_num_system = null;
    target.tv_unread_num_dynamic = null;
    target.tv_unread_num_order = null;
    target.tv_rob_num = null;
    target.tv_kf = null;
    target.im_kf = null;
    target.tv_unread_num_kf = null;
    target.refreshLayout = null;

    // Listeners are removed before the references are dropped, so these views no longer call back
    // into the fragment after unbind.
    llOrderCenterView.setOnClickListener(null);
    llOrderCenterView = null;
    rlKfView.setOnClickListener(null);
    rlKfView = null;
    rlSystemView.setOnClickListener(null);
    rlSystemView = null;
    rlDynamicView.setOnClickListener(null);
    rlDynamicView = null;
    rlOrderView.setOnClickListener(null);
    rlOrderView = null;
  }
}
