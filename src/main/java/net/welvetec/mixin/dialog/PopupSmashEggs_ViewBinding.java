/*
 * Looks up the popup's views by resource id under a root view, stores them in the dialog's fields,
 * and attaches ten debounced click listeners that all route to the dialog's one onClick method.
 * Each view that gets a listener is also kept in a private field so unbind can detach that
 * listener later. Build the binding once the dialog's content exists; unbind then clears the
 * fields and listeners, and a second call throws.
 */
package net.welvetec.mixin.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.opensource.svgaplayer.SVGAImageView;

import net.welvetec.mixin.R;
import net.welvetec.mixin.widget.MarqueeTextView;
import net.welvetec.mixin.widget.heartfaom.PeriscopeLayout;

public class PopupSmashEggs_ViewBinding implements Unbinder {
  /**
   * Dialog that receives the bound views; unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  private PopupSmashEggs target;

  /**
   * These view fields hold only the views that got a listener, kept so unbind can remove it; views
   * that are only assigned to dialog fields are not stored here.
   */
  private View viewIvEggsOpen;

  private View viewTvSupplyNum;

  private View viewIvCloss;

  private View viewLlSwitchFloating;

  private View viewLlSwitchEffect;

  private View viewIvEggsJian;

  private View viewIvEggsJia;

  private View viewIvAirdropInfo;

  private View viewIvAirdropRecord;

  private View viewIvAirdropLucky;

  @UiThread
  public PopupSmashEggs_ViewBinding(PopupSmashEggs target) {
    // Searches from the dialog window's decor view, so the dialog's content must already be in the
    // window or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PopupSmashEggs_ViewBinding(final PopupSmashEggs target, View source) {
    this.target = target;

    View view;
    // Every lookup is required: a missing id or a view of the wrong type throws, with the quoted
    // description in the message, so the layout must contain all of these ids.
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", FrameLayout.class);
    target.ll_body = Utils.findRequiredViewAsType(source, R.id.ll_body, "field 'll_body'", FrameLayout.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", FrameLayout.class);
    target.svga_bg_box = Utils.findRequiredViewAsType(source, R.id.svga_bg_box, "field 'svga_bg_box'", SVGAImageView.class);
    target.tv_palm_title = Utils.findRequiredViewAsType(source, R.id.tv_palm_title, "field 'tv_palm_title'", MarqueeTextView.class);
    target.tv_airdrop = Utils.findRequiredViewAsType(source, R.id.tv_airdrop, "field 'tv_airdrop'", TextView.class);
    target.ll_eggs_num = Utils.findRequiredViewAsType(source, R.id.ll_eggs_num, "field 'll_eggs_num'", LinearLayout.class);
    // The view is found first and then cast, so the same instance is assigned to the dialog field,
    // remembered for unbind, and given its listener.
    view = Utils.findRequiredView(source, R.id.iv_eggs_open, "field 'iv_eggs_open' and method 'onClick'");
    target.iv_eggs_open = Utils.castView(view, R.id.iv_eggs_open, "field 'iv_eggs_open'", ImageButton.class);
    viewIvEggsOpen = view;
    view.setOnClickListener(new PopupSmashEggs_ViewBinding$1(this, target));
    target.periscope = Utils.findRequiredViewAsType(source, R.id.periscope, "field 'periscope'", PeriscopeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_supply_num, "field 'tv_supply_num' and method 'onClick'");
    target.tv_supply_num = Utils.castView(view, R.id.tv_supply_num, "field 'tv_supply_num'", TextView.class);
    viewTvSupplyNum = view;
    view.setOnClickListener(new PopupSmashEggs_ViewBinding$2(this, target));
    target.iv_switch_floating = Utils.findRequiredViewAsType(source, R.id.iv_switch_floating, "field 'iv_switch_floating'", ImageView.class);
    target.iv_switch_effect = Utils.findRequiredViewAsType(source, R.id.iv_switch_effect, "field 'iv_switch_effect'", ImageView.class);
    // From here on the views only get listeners and are not assigned to dialog fields, which is
    // why their descriptions name just method 'onClick'.
    view = Utils.findRequiredView(source, R.id.iv_closs, "method 'onClick'");
    viewIvCloss = view;
    view.setOnClickListener(new PopupSmashEggs_ViewBinding$3(this, target));
    view = Utils.findRequiredView(source, R.id.ll_switch_floating, "method 'onClick'");
    viewLlSwitchFloating = view;
    view.setOnClickListener(new PopupSmashEggs_ViewBinding$4(this, target));
    view = Utils.findRequiredView(source, R.id.ll_switch_effect, "method 'onClick'");
    viewLlSwitchEffect = view;
    view.setOnClickListener(new PopupSmashEggs_ViewBinding$5(this, target));
    view = Utils.findRequiredView(source, R.id.iv_eggs_jian, "method 'onClick'");
    viewIvEggsJian = view;
    view.setOnClickListener(new PopupSmashEggs_ViewBinding$6(this, target));
    view = Utils.findRequiredView(source, R.id.iv_eggs_jia, "method 'onClick'");
    viewIvEggsJia = view;
    view.setOnClickListener(new PopupSmashEggs_ViewBinding$7(this, target));
    view = Utils.findRequiredView(source, R.id.iv_airdrop_info, "method 'onClick'");
    viewIvAirdropInfo = view;
    view.setOnClickListener(new PopupSmashEggs_ViewBinding$8(this, target));
    view = Utils.findRequiredView(source, R.id.iv_airdrop_record, "method 'onClick'");
    viewIvAirdropRecord = view;
    view.setOnClickListener(new PopupSmashEggs_ViewBinding$9(this, target));
    view = Utils.findRequiredView(source, R.id.iv_airdrop_lucky, "method 'onClick'");
    viewIvAirdropLucky = view;
    view.setOnClickListener(new PopupSmashEggs_ViewBinding$10(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the target into a local before clearing the field, so a second call finds null and
    // throws instead of clearing twice.
    PopupSmashEggs target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the dialog's references to its views.
    target.layout = null;
    target.ll_body = null;
    target.header = null;
    target.svga_bg_box = null;
    target.tv_palm_title = null;
    target.tv_airdrop = null;
    target.ll_eggs_num = null;
    target.iv_eggs_open = null;
    target.periscope = null;
    target.tv_supply_num = null;
    target.iv_switch_floating = null;
    target.iv_switch_effect = null;

    // Each listener holds the dialog, so it is detached before the stored view is dropped; this
    // removes the view's path back to the dialog.
    viewIvEggsOpen.setOnClickListener(null);
    viewIvEggsOpen = null;
    viewTvSupplyNum.setOnClickListener(null);
    viewTvSupplyNum = null;
    viewIvCloss.setOnClickListener(null);
    viewIvCloss = null;
    viewLlSwitchFloating.setOnClickListener(null);
    viewLlSwitchFloating = null;
    viewLlSwitchEffect.setOnClickListener(null);
    viewLlSwitchEffect = null;
    viewIvEggsJian.setOnClickListener(null);
    viewIvEggsJian = null;
    viewIvEggsJia.setOnClickListener(null);
    viewIvEggsJia = null;
    viewIvAirdropInfo.setOnClickListener(null);
    viewIvAirdropInfo = null;
    viewIvAirdropRecord.setOnClickListener(null);
    viewIvAirdropRecord = null;
    viewIvAirdropLucky.setOnClickListener(null);
    viewIvAirdropLucky = null;
  }
}
