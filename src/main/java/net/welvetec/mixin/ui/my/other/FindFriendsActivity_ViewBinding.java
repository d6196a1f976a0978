/*
 * Attaches the activity's pager and tab layout fields to views found under a root view, and sends
 * clicks on the back and confirm buttons to its onClick through debouncing listeners. unbind
 * undoes all of this: it nulls the fields and removes both listeners.
 */
package net.welvetec.mixin.ui.my.other;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;

import net.welvetec.mixin.R;
import net.welvetec.mixin.widget.XViewPager;

public class FindFriendsActivity_ViewBinding implements Unbinder {
  private FindFriendsActivity target;

  private View view2131755250;

  private View view2131755290;

  @UiThread
  public FindFriendsActivity_ViewBinding(FindFriendsActivity target) {
    // With no root given, the window's decor view is used, so every view in the activity layout
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindFriendsActivity_ViewBinding(final FindFriendsActivity target, View source) {
    this.target = target;

    View view;
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", XViewPager.class);
    target.tabers = Utils.findRequiredViewAsType(source, R.id.tabers, "field 'tabers'", XTabLayout.class);
    // The button is kept in a field so unbind can later remove its listener.
    view = Utils.findRequiredView(source, R.id.btn_left, "method 'onClick'");
    view2131755250 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sure, "method 'onClick'");
    view2131755290 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FindFriendsActivity target = this.target;
    // A second unbind call fails here, because target was already set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewpager = null;
    target.tabers = null;

    view2131755250.setOnClickListener(null);
    view2131755250 = null;
    view2131755290.setOnClickListener(null);
    view2131755290 = null;
  }
}
