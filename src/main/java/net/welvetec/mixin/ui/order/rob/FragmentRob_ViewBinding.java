/*
 * Connects the fragment's annotated view fields and the tv_toset click handler by looking up each
 * id in the inflated layout, and clears them again in unbind.
 */
package net.welvetec.mixin.ui.order.rob;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import net.welvetec.mixin.R;

public class FragmentRob_ViewBinding implements Unbinder {
  private FragmentRob target;

  /**
   * Kept only so that unbind can remove the click listener it set.
   */
  private View stiveView;

  @UiThread
  public FragmentRob_ViewBinding(final FragmentRob target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type, so the layout must
    // contain all of these views.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
    target.ll_toset = Utils.findRequiredViewAsType(source, R.id.ll_toset, "field 'll_toset'", LinearLayout.class);
    target.tv_toset_msg = Utils.findRequiredViewAsType(source, R.id.tv_toset_msg, "field 'tv_toset_msg'", TextView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.load_failed = Utils.findRequiredViewAsType(source, R.id.load_failed, "field 'load_failed'", ImageView.class);
    target.tv_empty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tv_empty'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_toset, "method 'onClick'");
    stiveView = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // in addition to the check in onClick.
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
    FragmentRob target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.refreshLayout = null;
    target.ll_toset = null;
    target.tv_toset_msg = null;
    target.emptyView = null;
    target.load_failed = null;
    target.tv_empty = null;

    stiveView.setOnClickListener(null);
    stiveView = null;
  }
}
