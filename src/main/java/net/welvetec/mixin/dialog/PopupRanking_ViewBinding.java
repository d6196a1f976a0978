/*
 * Finds the dialog's views inside a source view, stores five of them in the dialog's fields and
 * wires five click listeners to its onClick; unbind reverses both. Each lookup throws if its id is
 * absent or, for typed fields, if the view has the wrong class. The layout must therefore contain
 * all seven ids before binding.
 */
package net.welvetec.mixin.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.welvetec.mixin.R;
import net.welvetec.mixin.widget.XViewPager;

public class PopupRanking_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind and used to detect a second call.
   */
  private PopupRanking target;

  /**
   * The clickable views are kept only so unbind can remove their listeners.
   */
  private View firstListView;

  private View secondListView;

  private View thirdListView;

  private View clickToDismissView;

  private View dataView;

  @UiThread
  public PopupRanking_ViewBinding(PopupRanking target) {
    // Searches the window's decor view, so the dialog's layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PopupRanking_ViewBinding(final PopupRanking target, View source) {
    this.target = target;

    View view;
    target.ll_teber = Utils.findRequiredViewAsType(source, R.id.ll_teber, "field 'll_teber'", LinearLayout.class);
    // Fetched as a plain View first so the same instance can be cast into the field and also given
    // a listener.
    view = Utils.findRequiredView(source, R.id.tv_first_list, "field 'tv_first_list' and method 'onClick'");
    target.tv_first_list = Utils.castView(view, R.id.tv_first_list, "field 'tv_first_list'", TextView.class);
    firstListView = view;
    view.setOnClickListener(new PopupRanking_ViewBinding$1(this, target));
    view = Utils.findRequiredView(source, R.id.tv_second_list, "field 'tv_second_list' and method 'onClick'");
    target.tv_second_list = Utils.castView(view, R.id.tv_second_list, "field 'tv_second_list'", TextView.class);
    secondListView = view;
    view.setOnClickListener(new PopupRanking_ViewBinding$2(this, target));
    view = Utils.findRequiredView(source, R.id.tv_third_list, "field 'tv_third_list' and method 'onClick'");
    target.tv_third_list = Utils.castView(view, R.id.tv_third_list, "field 'tv_third_list'", TextView.class);
    thirdListView = view;
    view.setOnClickListener(new PopupRanking_ViewBinding$3(this, target));
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", XViewPager.class);
    // click_to_dismiss and ll_data have no dialog field; they are looked up only to receive
    // listeners.
    view = Utils.findRequiredView(source, R.id.click_to_dismiss, "method 'onClick'");
    clickToDismissView = view;
    view.setOnClickListener(new PopupRanking_ViewBinding$4(this, target));
    view = Utils.findRequiredView(source, R.id.ll_data, "method 'onClick'");
    dataView = view;
    view.setOnClickListener(new PopupRanking_ViewBinding$5(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    PopupRanking target = this.target;
    // Because target is cleared on the first call, a second unbind fails here instead of touching
    // nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_teber = null;
    target.tv_first_list = null;
    target.tv_second_list = null;
    target.tv_third_list = null;
    target.viewpager = null;

    // Removing each listener drops its references to this binding and to the dialog.
    firstListView.setOnClickListener(null);
    firstListView = null;
    secondListView.setOnClickListener(null);
    secondListView = null;
    thirdListView.setOnClickListener(null);
    thirdListView = null;
    clickToDismissView.setOnClickListener(null);
    clickToDismissView = null;
    dataView.setOnClickListener(null);
    dataView = null;
  }
}
