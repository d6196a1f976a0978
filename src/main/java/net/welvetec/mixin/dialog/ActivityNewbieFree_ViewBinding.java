/*
 * Connects an ActivityNewbieFree to its layout. The constructor looks up six views by id and
 * stores them in the activity's fields. It then attaches a debouncing listener to each of five
 * clickable views, and all five call the activity's onClick. unbind undoes this: it clears the
 * activity's fields and detaches the listeners. The constructor must run after the layout is set,
 * and unbind may run only once.
 */
package net.welvetec.mixin.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.welvetec.mixin.R;

public class ActivityNewbieFree_ViewBinding implements Unbinder {
  private ActivityNewbieFree target;

  private View clickToDismissView;

  private View layoutView;

  private View ivTofreeView;

  private View ivCloseView;

  private View ivGiftCloseView;

  /**
   * Uses the window's decor view as the search root, so the content view must already be set, or
   * the required lookups fail.
   */
  @UiThread
  public ActivityNewbieFree_ViewBinding(ActivityNewbieFree target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityNewbieFree_ViewBinding(final ActivityNewbieFree target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if the id is missing or the view
    // has another type, so a layout change breaks binding here instead of later.
    target.rv_gift_bag = Utils.findRequiredViewAsType(source, R.id.rv_gift_bag, "field 'rv_gift_bag'", RecyclerView.class);
    target.ll_gift_describe = Utils.findRequiredViewAsType(source, R.id.ll_gift_describe, "field 'll_gift_describe'", LinearLayout.class);
    target.iv_gift_icon = Utils.findRequiredViewAsType(source, R.id.iv_gift_icon, "field 'iv_gift_icon'", ImageView.class);
    target.tv_gift_name = Utils.findRequiredViewAsType(source, R.id.tv_gift_name, "field 'tv_gift_name'", TextView.class);
    target.tv_gift_type = Utils.findRequiredViewAsType(source, R.id.tv_gift_type, "field 'tv_gift_type'", TextView.class);
    target.tv_gift_describe = Utils.findRequiredViewAsType(source, R.id.tv_gift_describe, "field 'tv_gift_describe'", TextView.class);
    // The clickable views are kept in this binding's fields only so unbind can detach their
    // listeners; the activity gets no reference to them.
    view = Utils.findRequiredView(source, R.id.click_to_dismiss, "method 'onClick'");
    clickToDismissView = view;
    view.setOnClickListener(new ActivityNewbieFree_ViewBinding$1(this, target));
    view = Utils.findRequiredView(source, R.id.layout, "method 'onClick'");
    layoutView = view;
    view.setOnClickListener(new ActivityNewbieFree_ViewBinding$2(this, target));
    view = Utils.findRequiredView(source, R.id.iv_tofree, "method 'onClick'");
    ivTofreeView = view;
    view.setOnClickListener(new ActivityNewbieFree_ViewBinding$3(this, target));
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    ivCloseView = view;
    view.setOnClickListener(new ActivityNewbieFree_ViewBinding$4(this, target));
    view = Utils.findRequiredView(source, R.id.iv_gift_close, "method 'onClick'");
    ivGiftCloseView = view;
    view.setOnClickListener(new ActivityNewbieFree_ViewBinding$5(this, target));
  }

  /**
   * Clearing target first makes a second call throw instead of clearing things twice; after unbind
   * the activity's six view fields are null.
   */
  @Override
  @CallSuper
  public void unbind() {
    ActivityNewbieFree target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_gift_bag = null;
    target.ll_gift_describe = null;
    target.iv_gift_icon = null;
    target.tv_gift_name = null;
    target.tv_gift_type = null;
    target.tv_gift_describe = null;

    clickToDismissView.setOnClickListener(null);
    clickToDismissView = null;
    layoutView.setOnClickListener(null);
    layoutView = null;
    ivTofreeView.setOnClickListener(null);
    ivTofreeView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    ivGiftCloseView.setOnClickListener(null);
    ivGiftCloseView = null;
  }
}
