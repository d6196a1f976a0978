/*
 * Connects a FragmentHomeUser to its inflated layout: the constructor fills the four view fields
 * and routes taps on tv_toset to onClick through a debouncing listener, and unbind clears all of
 * them again. A missing required view makes its lookup throw with the quoted field name, and a
 * second unbind throws IllegalStateException.
 */
package net.welvetec.mixin.ui.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.welvetec.mixin.R;

public class FragmentHomeUser_ViewBinding implements Unbinder {
  private FragmentHomeUser target;

  /**
   * Keeps the tv_toset view so unbind can still remove its click listener after the target's field
   * is cleared.
   */
  private View view2131755645;

  @UiThread
  public FragmentHomeUser_ViewBinding(final FragmentHomeUser target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.empty_list = Utils.findRequiredView(source, R.id.empty_list, "field 'empty_list'");
    target.tv_empty_list = Utils.findRequiredViewAsType(source, R.id.tv_empty_list, "field 'tv_empty_list'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_toset, "field 'tv_toset' and method 'onClick'");
    target.tv_toset = Utils.castView(view, R.id.tv_toset, "field 'tv_toset'", TextView.class);
    view2131755645 = view;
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
    FragmentHomeUser target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what lets a repeated unbind be detected by the check above.
    this.target = null;

    target.recyclerView = null;
    target.empty_list = null;
    target.tv_empty_list = null;
    target.tv_toset = null;

    view2131755645.setOnClickListener(null);
    view2131755645 = null;
  }
}
