/*
 * Connects a FragmentGuard to its inflated layout. The constructor fills fourteen view fields by
 * id, checking each view's type, and sends clicks on both the renew text and the confirm button to
 * one onClick, which tells them apart by view id. unbind clears every field, detaches both
 * listeners and may run only once. It must be created after inflation, because the lookups fail
 * when a required id is missing from the layout.
 */
package net.welvetec.mixin.ui.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.welvetec.mixin.R;
import net.welvetec.mixin.widget.AmountView;

public class FragmentGuard_ViewBinding implements Unbinder {
  private FragmentGuard target;

  /**
   * Kept only so that unbind can remove the renew text's click listener after the fragment field
   * is cleared.
   */
  private View view2131756236;

  /**
   * Kept only so that unbind can remove the confirm button's click listener after the fragment
   * field is cleared.
   */
  private View view2131755290;

  @UiThread
  public FragmentGuard_ViewBinding(final FragmentGuard target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_exclusive_thum = Utils.findRequiredViewAsType(source, R.id.iv_exclusive_thum, "field 'iv_exclusive_thum'", ImageView.class);
    target.tv_exclusive_title = Utils.findRequiredViewAsType(source, R.id.tv_exclusive_title, "field 'tv_exclusive_title'", TextView.class);
    target.iv_guard_thum = Utils.findRequiredViewAsType(source, R.id.iv_guard_thum, "field 'iv_guard_thum'", ImageView.class);
    target.tv_guard_title = Utils.findRequiredViewAsType(source, R.id.tv_guard_title, "field 'tv_guard_title'", TextView.class);
    target.iv_group_thum = Utils.findRequiredViewAsType(source, R.id.iv_group_thum, "field 'iv_group_thum'", ImageView.class);
    target.tv_group_title = Utils.findRequiredViewAsType(source, R.id.tv_group_title, "field 'tv_group_title'", TextView.class);
    target.ll_upper_wheat = Utils.findRequiredViewAsType(source, R.id.ll_upper_wheat, "field 'll_upper_wheat'", LinearLayout.class);
    target.tv_guard_desc = Utils.findRequiredViewAsType(source, R.id.tv_guard_desc, "field 'tv_guard_desc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_guard_renew, "field 'tv_guard_renew' and method 'onClick'");
    target.tv_guard_renew = Utils.castView(view, R.id.tv_guard_renew, "field 'tv_guard_renew'", TextView.class);
    view2131756236 = view;
    // Debouncing drops a click that comes in quick succession after another, so a double tap does
    // not run onClick twice. This matters most for the confirm button, which can send a pay
    // request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ll_guard_buy = Utils.findRequiredViewAsType(source, R.id.ll_guard_buy, "field 'll_guard_buy'", LinearLayout.class);
    target.av_guard_buy = Utils.findRequiredViewAsType(source, R.id.av_guard_buy, "field 'av_guard_buy'", AmountView.class);
    target.tv_guard_price = Utils.findRequiredViewAsType(source, R.id.tv_guard_price, "field 'tv_guard_price'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_sure, "field 'btn_sure' and method 'onClick'");
    target.btn_sure = Utils.castView(view, R.id.btn_sure, "field 'btn_sure'", Button.class);
    view2131755290 = view;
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
    FragmentGuard target = this.target;
    // Reading target into a local and then nulling the field makes a repeated unbind throw here
    // instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.iv_exclusive_thum = null;
    target.tv_exclusive_title = null;
    target.iv_guard_thum = null;
    target.tv_guard_title = null;
    target.iv_group_thum = null;
    target.tv_group_title = null;
    target.ll_upper_wheat = null;
    target.tv_guard_desc = null;
    target.tv_guard_renew = null;
    target.ll_guard_buy = null;
    target.av_guard_buy = null;
    target.tv_guard_price = null;
    target.btn_sure = null;

    // Removing the listeners stops these views from holding anonymous listeners that still
    // reference the fragment.
    view2131756236.setOnClickListener(null);
    view2131756236 = null;
    view2131755290.setOnClickListener(null);
    view2131755290 = null;
  }
}
