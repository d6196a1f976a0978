/*
 * Binds FragmentDispatch's views by id from a root view and routes taps on tv_toset to the
 * fragment's onClick through a DebouncingOnClickListener. The constructor fills the fragment's
 * fields, and unbind clears them along with the click listener; it can run only once.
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

public class FragmentDispatch_ViewBinding implements Unbinder {
  private FragmentDispatch target;

  private View tvToSetClickView;

  @UiThread
  public FragmentDispatch_ViewBinding(final FragmentDispatch target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type, and the quoted text
    // names the field in that error.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
    target.ll_toset = Utils.findRequiredViewAsType(source, R.id.ll_toset, "field 'll_toset'", LinearLayout.class);
    target.tv_toset_msg = Utils.findRequiredViewAsType(source, R.id.tv_toset_msg, "field 'tv_toset_msg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_toset, "field 'tv_toset' and method 'onClick'");
    target.tv_toset = Utils.castView(view, R.id.tv_toset, "field 'tv_toset'", TextView.class);
    // Kept so that unbind can remove the listener it sets.
    tvToSetClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.load_failed = Utils.findRequiredViewAsType(source, R.id.load_failed, "field 'load_failed'", ImageView.class);
    target.tv_empty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tv_empty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentDispatch target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw above.
    this.target = null;

    target.listView = null;
    target.refreshLayout = null;
    target.ll_toset = null;
    target.tv_toset_msg = null;
    target.tv_toset = null;
    target.emptyView = null;
    target.load_failed = null;
    target.tv_empty = null;

    // Removing the listener stops the view from calling back into the fragment after unbinding.
    tvToSetClickView.setOnClickListener(null);
    tvToSetClickView = null;
  }
}
