/*
 * Wires a FragmentGroup to its inflated layout. The constructor looks up seven views by id, stores
 * them in the fragment's fields, and sends clicks on the publish image to the fragment's onClick
 * through a debouncing listener. unbind undoes all of this. The binding must be created after the
 * layout exists, and it may be unbound only once.
 */
package net.welvetec.mixin.ui.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import net.welvetec.mixin.R;
import net.welvetec.mixin.widget.XCRecyclerView;

public class FragmentGroup_ViewBinding implements Unbinder {
  private FragmentGroup target;

  /**
   * Keeps the clickable publish view so that unbind can detach its listener even after the
   * fragment's own field has been set to null.
   */
  private View view2131755730;

  @UiThread
  public FragmentGroup_ViewBinding(final FragmentGroup target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", XCRecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
    target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.tv_empty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tv_empty'", TextView.class);
    target.load_failed = Utils.findRequiredViewAsType(source, R.id.load_failed, "field 'load_failed'", ImageView.class);
    // One lookup serves both the field and the click handler, so the view is found once and then
    // cast to ImageView.
    view = Utils.findRequiredView(source, R.id.iv_publish, "field 'iv_publish' and method 'onClick'");
    target.iv_publish = Utils.castView(view, R.id.iv_publish, "field 'iv_publish'", ImageView.class);
    view2131755730 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_loading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'iv_loading'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentGroup target = this.target;
    // The first unbind clears target, so a second unbind throws here and never touches views that
    // were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
    target.emptyView = null;
    target.tv_empty = null;
    target.load_failed = null;
    target.iv_publish = null;
    target.iv_loading = null;

    view2131755730.setOnClickListener(null);
    view2131755730 = null;
  }
}
