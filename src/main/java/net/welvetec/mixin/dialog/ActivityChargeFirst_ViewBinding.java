/*
 * Wires the views of ActivityChargeFirst into its fields and attaches click handling, then undoes
 * all of it in unbind. The constructor looks up seven views and stores them directly on the
 * target. It also finds four clickable views, keeps each in a field of its own, and routes their
 * clicks to the target's single onClick method. unbind must run only once, after which the
 * target's view fields and these listeners are cleared.
 */
package net.welvetec.mixin.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.welvetec.mixin.R;

public class ActivityChargeFirst_ViewBinding implements Unbinder {
  /**
   * Non-null while bindings are live; unbind sets it to null and uses that null as the "already
   * cleared" marker.
   */
  private ActivityChargeFirst target;

  /**
   * Kept only so unbind can detach this view's click listener; the other three view fields below
   * serve the same purpose.
   */
  private View view2131755304;

  private View view2131755305;

  private View view2131755308;

  private View view2131755314;

  @UiThread
  public ActivityChargeFirst_ViewBinding(ActivityChargeFirst target) {
    // Uses the activity window's decor view as the root, so every id is searched across the whole
    // window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityChargeFirst_ViewBinding(final ActivityChargeFirst target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout or the view is not of the
    // given class, so a layout change that drops one of these ids fails here at bind time.
    target.rv_gift_bag = Utils.findRequiredViewAsType(source, R.id.rv_gift_bag, "field 'rv_gift_bag'", RecyclerView.class);
    target.rv_gift_bag1 = Utils.findRequiredViewAsType(source, R.id.rv_gift_bag1, "field 'rv_gift_bag1'", RecyclerView.class);
    target.ll_gift_details = Utils.findRequiredViewAsType(source, R.id.ll_gift_details, "field 'll_gift_details'", FrameLayout.class);
    target.iv_thumb = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'iv_thumb'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tv_type'", TextView.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.click_to_dismiss, "method 'onClick'");
    view2131755304 = view;
    // The debouncing listener drops rapid repeat taps; all four listeners call the same
    // target.onClick, which must tell them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout, "method 'onClick'");
    view2131755305 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_accept, "method 'onClick'");
    view2131755308 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_details_close, "method 'onClick'");
    view2131755314 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    ActivityChargeFirst target = this.target;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_gift_bag = null;
    target.rv_gift_bag1 = null;
    target.ll_gift_details = null;
    target.iv_thumb = null;
    target.tv_title = null;
    target.tv_type = null;
    target.tv_desc = null;

    // Listeners are removed so the views no longer hold anonymous classes that reference the
    // target activity.
    view2131755304.setOnClickListener(null);
    view2131755304 = null;
    view2131755305.setOnClickListener(null);
    view2131755305 = null;
    view2131755308.setOnClickListener(null);
    view2131755308 = null;
    view2131755314.setOnClickListener(null);
    view2131755314 = null;
  }
}
