/*
 * Connects FragmentInfoPost's view fields to views in the inflated layout and sends taps on the
 * publish button to its onClick; unbind undoes both.
 */
package net.welvetec.mixin.ui.my.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.welvetec.mixin.R;
import net.welvetec.mixin.widget.XCRecyclerView;

public class FragmentInfoPost_ViewBinding implements Unbinder {
  private FragmentInfoPost target;

  private View tvPublishView;

  @UiThread
  public FragmentInfoPost_ViewBinding(final FragmentInfoPost target, View source) {
    this.target = target;

    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    target.ll_post = Utils.findRequiredViewAsType(source, R.id.ll_post, "field 'll_post'", FrameLayout.class);
    target.rv_post = Utils.findRequiredViewAsType(source, R.id.rv_post, "field 'rv_post'", XCRecyclerView.class);
    target.ll_moments_empty = Utils.findRequiredViewAsType(source, R.id.ll_moments_empty, "field 'll_moments_empty'", LinearLayout.class);
    target.tv_empty_message = Utils.findRequiredViewAsType(source, R.id.tv_empty_message, "field 'tv_empty_message'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_publish, "field 'tv_publish' and method 'onClick'");
    target.tv_publish = Utils.castView(view, R.id.tv_publish, "field 'tv_publish'", TextView.class);
    // Kept so unbind can remove the click listener.
    tvPublishView = view;
    // The debouncing listener filters repeated taps before onClick, which adds its own fast-click
    // check.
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
    FragmentInfoPost target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.ll_post = null;
    target.rv_post = null;
    target.ll_moments_empty = null;
    target.tv_empty_message = null;
    target.tv_publish = null;

    tvPublishView.setOnClickListener(null);
    tvPublishView = null;
  }
}
