/*
 * Wires an ActivityCompleteFirst's view fields and click handlers to its layout, and later
 * detaches them. The constructor looks up six required views into the target's fields. It also
 * attaches a debouncing click listener to five other views, each forwarding to target.onClick, and
 * keeps those five views in its own fields so unbind can remove the listeners. A second unbind
 * throws.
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
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.welvetec.mixin.R;

public class ActivityCompleteFirst_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null afterwards marks the bindings as released.
   */
  private ActivityCompleteFirst target;

  /**
   * Kept only so unbind can remove this view's click listener; the four view fields below serve
   * the same purpose.
   */
  private View view2131755304;

  private View view2131755305;

  private View view2131755308;

  private View view2131755377;

  private View view2131755372;

  @UiThread
  public ActivityCompleteFirst_ViewBinding(ActivityCompleteFirst target) {
    // Uses the window's decor view as the search root, so every id is looked up across the whole
    // activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityCompleteFirst_ViewBinding(final ActivityCompleteFirst target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, if the id is absent or the view is not of the
    // requested class. A layout that drops one of these views therefore breaks construction.
    target.rv_gift_bag = Utils.findRequiredViewAsType(source, R.id.rv_gift_bag, "field 'rv_gift_bag'", RecyclerView.class);
    target.ll_gift_describe = Utils.findRequiredViewAsType(source, R.id.ll_gift_describe, "field 'll_gift_describe'", LinearLayout.class);
    target.iv_gift_icon = Utils.findRequiredViewAsType(source, R.id.iv_gift_icon, "field 'iv_gift_icon'", ImageView.class);
    target.tv_gift_name = Utils.findRequiredViewAsType(source, R.id.tv_gift_name, "field 'tv_gift_name'", TextView.class);
    target.tv_gift_type = Utils.findRequiredViewAsType(source, R.id.tv_gift_type, "field 'tv_gift_type'", TextView.class);
    target.tv_gift_describe = Utils.findRequiredViewAsType(source, R.id.tv_gift_describe, "field 'tv_gift_describe'", TextView.class);
    // All five clickable views route to the same target.onClick, which must tell them apart by
    // view id. Wrapping each in a DebouncingOnClickListener filters rapid repeated taps.
    view = Utils.findRequiredView(source, R.id.click_to_dismiss, "method 'onClick'");
    view2131755304 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout, "method 'onClick'");
    view2131755305 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_accept, "method 'onClick'");
    view2131755308 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    view2131755377 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_gift_close, "method 'onClick'");
    view2131755372 = view;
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
    // Copying to a local and nulling the field first makes a second unbind fail with the exception
    // below instead of touching the views again.
    ActivityCompleteFirst target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the target's fields lets the view hierarchy be released even if the target outlives
    // its layout.
    target.rv_gift_bag = null;
    target.ll_gift_describe = null;
    target.iv_gift_icon = null;
    target.tv_gift_name = null;
    target.tv_gift_type = null;
    target.tv_gift_describe = null;

    // Removing the listeners stops these views from holding the anonymous listeners that reference
    // the target.
    view2131755304.setOnClickListener(null);
    view2131755304 = null;
    view2131755305.setOnClickListener(null);
    view2131755305 = null;
    view2131755308.setOnClickListener(null);
    view2131755308 = null;
    view2131755377.setOnClickListener(null);
    view2131755377 = null;
    view2131755372.setOnClickListener(null);
    view2131755372 = null;
  }
}
