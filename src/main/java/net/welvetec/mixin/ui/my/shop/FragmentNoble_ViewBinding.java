/*
 * Looks up each required view of a FragmentNoble inside the given root view and stores it in the
 * matching field of the target. Taps on the left, right and confirm buttons are sent to
 * target.click through debounced listeners. Those three clicked views are also kept in fields so
 * unbind can detach their listeners. unbind clears the target's view fields and the listeners, and
 * it works only once per binding, because a second call finds target null and throws.
 */
package net.welvetec.mixin.ui.my.shop;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.opensource.svgaplayer.SVGAImageView;

import net.welvetec.mixin.R;
import net.welvetec.mixin.widget.LXGridView;

public class FragmentNoble_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the binding as already
   * released.
   */
  private FragmentNoble target;

  /**
   * Kept only so unbind can remove the click listener set on this view; the next two fields serve
   * the same purpose for the other clicked views.
   */
  private View view2131756406;

  private View view2131756407;

  private View view2131755290;

  @UiThread
  public FragmentNoble_ViewBinding(final FragmentNoble target, View source) {
    this.target = target;

    View view;
    target.svga_im_appear = Utils.findRequiredViewAsType(source, R.id.svga_im_appear, "field 'svga_im_appear'", SVGAImageView.class);
    target.iv_appear = Utils.findRequiredViewAsType(source, R.id.iv_appear, "field 'iv_appear'", ImageView.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
    // The quoted description names both the field and the click method, so a missing view is
    // reported with both. The one View is then cast for the field and also stored for unbind.
    view = Utils.findRequiredView(source, R.id.tv_btn_left, "field 'tv_btn_left' and method 'click'");
    target.tv_btn_left = Utils.castView(view, R.id.tv_btn_left, "field 'tv_btn_left'", TextView.class);
    view2131756406 = view;
    // DebouncingOnClickListener ignores repeated taps that arrive in quick succession, so a fast
    // double tap reaches click only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btn_right, "field 'tv_btn_right' and method 'click'");
    target.tv_btn_right = Utils.castView(view, R.id.tv_btn_right, "field 'tv_btn_right'", TextView.class);
    view2131756407 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sure, "field 'btn_sure' and method 'click'");
    target.btn_sure = Utils.castView(view, R.id.btn_sure, "field 'btn_sure'", TextView.class);
    view2131755290 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    target.ll_noble_give = Utils.findRequiredViewAsType(source, R.id.ll_noble_give, "field 'll_noble_give'", LinearLayout.class);
    target.tv_noble_give = Utils.findRequiredViewAsType(source, R.id.tv_noble_give, "field 'tv_noble_give'", TextView.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", LXGridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentNoble target = this.target;
    // Guards against a second unbind, because target is nulled just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.svga_im_appear = null;
    target.iv_appear = null;
    target.tv_desc = null;
    target.tv_btn_left = null;
    target.tv_btn_right = null;
    target.btn_sure = null;
    target.ll_noble_give = null;
    target.tv_noble_give = null;
    target.gridView = null;

    // Listeners are detached because each anonymous listener captures target, and the views would
    // otherwise keep it reachable.
    view2131756406.setOnClickListener(null);
    view2131756406 = null;
    view2131756407.setOnClickListener(null);
    view2131756407 = null;
    view2131755290.setOnClickListener(null);
    view2131755290 = null;
  }
}
