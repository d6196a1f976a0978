/*
 * Connects AccountBindActivity's annotated fields to views in its layout and sends clicks on the
 * WeChat, QQ and mobile rows to its onClick. The constructor looks up each required view and
 * installs debouncing listeners. It keeps the three clicked views so unbind can later clear their
 * listeners and null the target's fields.
 */
package net.welvetec.mixin.ui.my.setup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.welvetec.mixin.R;

public class AccountBindActivity_ViewBinding implements Unbinder {
  private AccountBindActivity target;

  private View view2131755259;

  private View view2131755261;

  private View view2131755257;

  @UiThread
  public AccountBindActivity_ViewBinding(AccountBindActivity target) {
    // The layout must already be set on the window, or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountBindActivity_ViewBinding(final AccountBindActivity target, View source) {
    this.target = target;

    View view;
    target.tv_mobile_bind = Utils.findRequiredViewAsType(source, R.id.tv_mobile_bind, "field 'tv_mobile_bind'", TextView.class);
    target.iv_switch_wx = Utils.findRequiredViewAsType(source, R.id.iv_switch_wx, "field 'iv_switch_wx'", ImageView.class);
    target.iv_switch_qq = Utils.findRequiredViewAsType(source, R.id.iv_switch_qq, "field 'iv_switch_qq'", ImageView.class);
    // This row is both a field and a click target, so it is found as a plain View, cast for the
    // field, and kept for unbind.
    view = Utils.findRequiredView(source, R.id.ll_account_wx, "field 'll_account_wx' and method 'onClick'");
    target.ll_account_wx = Utils.castView(view, R.id.ll_account_wx, "field 'll_account_wx'", LinearLayout.class);
    view2131755259 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_account_qq, "field 'll_account_qq' and method 'onClick'");
    target.ll_account_qq = Utils.castView(view, R.id.ll_account_qq, "field 'll_account_qq'", LinearLayout.class);
    view2131755261 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The mobile row has no field in the activity; it is kept here only so unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.ll_mobile_bind, "method 'onClick'");
    view2131755257 = view;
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
    AccountBindActivity target = this.target;
    // A second call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_mobile_bind = null;
    target.iv_switch_wx = null;
    target.iv_switch_qq = null;
    target.ll_account_wx = null;
    target.ll_account_qq = null;

    // Removing the listeners stops the views from reaching the activity through target.onClick.
    view2131755259.setOnClickListener(null);
    view2131755259 = null;
    view2131755261.setOnClickListener(null);
    view2131755261 = null;
    view2131755257.setOnClickListener(null);
    view2131755257 = null;
  }
}
