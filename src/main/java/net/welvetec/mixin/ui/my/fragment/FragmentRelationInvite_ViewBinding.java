/*
 * Binds the views of a FragmentRelationInvite layout to the fragment's fields and routes clicks on
 * the clear-search icon to its onClick. The constructor resolves each id under source and casts it
 * wherever the field has a specific type. It keeps the raw clear-search view so that unbind can
 * detach its listener. unbind nulls every bound field and may run only once per binding.
 */
package net.welvetec.mixin.ui.my.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import net.welvetec.mixin.R;

public class FragmentRelationInvite_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. A null here marks the binding as already released.
   */
  private FragmentRelationInvite target;
  private View clearSearchView;

  /**
   * Must run on the UI thread. A missing id or a view of the wrong type throws
   * IllegalStateException naming the field. So ed_search must be an EditText, listView_relation a
   * ListView, and refreshLayout a view implementing RefreshLayout.
   */
  @UiThread
  public FragmentRelationInvite_ViewBinding(final FragmentRelationInvite target, View source) {
    this.target = target;

    target.ed_search = Utils.findRequiredViewAsType(source, R.id.ed_search, "field 'ed_search'", EditText.class);
    // The clear-search icon is both a field and a click target. It is fetched untyped, cast for
    // the field, and stored raw in clearSearchView for unbind.
    View view = Utils.findRequiredView(source, R.id.im_clear_search, "field 'im_clear_search' and method 'onClick'");
    target.im_clear_search = Utils.castView(view, R.id.im_clear_search, "field 'im_clear_search'", ImageView.class);
    clearSearchView = view;
    view.setOnClickListener(new FragmentRelationInvite_ViewBinding$1(this, target));
    target.iv_search = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'iv_search'", ImageView.class);
    target.listView_relation = Utils.findRequiredViewAsType(source, R.id.listView_relation, "field 'listView_relation'", ListView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
    // emptyView is kept as a plain View, so its type in the layout is not checked.
    target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.load_failed = Utils.findRequiredViewAsType(source, R.id.load_failed, "field 'load_failed'", ImageView.class);
    target.tv_empty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tv_empty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentRelationInvite target = this.target;
    // Calling unbind twice throws rather than touching the listener view that is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ed_search = null;
    target.im_clear_search = null;
    target.iv_search = null;
    target.listView_relation = null;
    target.refreshLayout = null;
    target.emptyView = null;
    target.load_failed = null;
    target.tv_empty = null;

    // Removing the listener releases the view's reference to the fragment, which the listener
    // holds.
    clearSearchView.setOnClickListener(null);
    clearSearchView = null;
  }
}
