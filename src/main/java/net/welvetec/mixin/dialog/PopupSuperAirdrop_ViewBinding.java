/*
 * Binds a PopupSuperAirdrop's view fields to views found by id under a source view, attaches click
 * listeners, and undoes both on unbind. The constructor fills each target field in layout order.
 * For each clickable view it keeps the raw view in a private field and gives it one of seven
 * listener objects, each of which forwards to the target's onClick. unbind clears those fields and
 * listeners, and it may be called only once per binding.
 */
package net.welvetec.mixin.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.opensource.svgaplayer.SVGAImageView;
import com.zhouwei.mzbanner.MZBannerView;

import net.welvetec.mixin.R;
import net.welvetec.mixin.widget.MarqueeTextView;

public class PopupSuperAirdrop_ViewBinding implements Unbinder {
  private PopupSuperAirdrop target;

  /**
   * These raw clickable views are kept apart from the target's fields so that unbind can remove
   * their listeners, even though iv_airdrop_lucky has no field on the target.
   */
  private View viewIvAirdropLucky;

  private View viewIvClose;

  private View viewFlGift1;

  private View viewFlGift2;

  private View viewFlGift3;

  private View viewLlAirdropInfo;

  private View viewLlAirdropRecord;

  /**
   * Uses the dialog window's decor view as the search root, so the window must already hold the
   * inflated layout when this runs.
   */
  @UiThread
  public PopupSuperAirdrop_ViewBinding(PopupSuperAirdrop target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each Utils.findRequiredView call throws an IllegalStateException naming the field if the id is
   * absent from source, and castView throws if the view has the wrong class, so a layout mismatch
   * fails here rather than later.
   */
  @UiThread
  public PopupSuperAirdrop_ViewBinding(final PopupSuperAirdrop target, View source) {
    this.target = target;

    View view;
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", FrameLayout.class);
    target.mZBannerView = Utils.findRequiredViewAsType(source, R.id.mZBannerView, "field 'mZBannerView'", MZBannerView.class);
    target.ll_body = Utils.findRequiredViewAsType(source, R.id.ll_body, "field 'll_body'", FrameLayout.class);
    target.svga_bg_box = Utils.findRequiredViewAsType(source, R.id.svga_bg_box, "field 'svga_bg_box'", SVGAImageView.class);
    // Each clickable view goes through four steps: find it, cast it into the target field,
    // remember it in a private field for unbind, and attach a forwarding listener.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'iv_close' and method 'onClick'");
    target.iv_close = Utils.castView(view, R.id.iv_close, "field 'iv_close'", ImageView.class);
    viewIvClose = view;
    view.setOnClickListener(new PopupSuperAirdrop_ViewBinding$1(this, target));
    target.ll_palm = Utils.findRequiredViewAsType(source, R.id.ll_palm, "field 'll_palm'", LinearLayout.class);
    target.tv_palm_title = Utils.findRequiredViewAsType(source, R.id.tv_palm_title, "field 'tv_palm_title'", MarqueeTextView.class);
    view = Utils.findRequiredView(source, R.id.fl_gift1, "field 'fl_gift1' and method 'onClick'");
    target.fl_gift1 = Utils.castView(view, R.id.fl_gift1, "field 'fl_gift1'", FrameLayout.class);
    viewFlGift1 = view;
    view.setOnClickListener(new PopupSuperAirdrop_ViewBinding$2(this, target));
    view = Utils.findRequiredView(source, R.id.fl_gift2, "field 'fl_gift2' and method 'onClick'");
    target.fl_gift2 = Utils.castView(view, R.id.fl_gift2, "field 'fl_gift2'", FrameLayout.class);
    viewFlGift2 = view;
    view.setOnClickListener(new PopupSuperAirdrop_ViewBinding$3(this, target));
    view = Utils.findRequiredView(source, R.id.fl_gift3, "field 'fl_gift3' and method 'onClick'");
    target.fl_gift3 = Utils.castView(view, R.id.fl_gift3, "field 'fl_gift3'", FrameLayout.class);
    viewFlGift3 = view;
    view.setOnClickListener(new PopupSuperAirdrop_ViewBinding$4(this, target));
    target.tv_price1 = Utils.findRequiredViewAsType(source, R.id.tv_price1, "field 'tv_price1'", TextView.class);
    target.tv_price2 = Utils.findRequiredViewAsType(source, R.id.tv_price2, "field 'tv_price2'", TextView.class);
    target.tv_price3 = Utils.findRequiredViewAsType(source, R.id.tv_price3, "field 'tv_price3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_airdrop_info, "field 'll_airdrop_info' and method 'onClick'");
    target.ll_airdrop_info = Utils.castView(view, R.id.ll_airdrop_info, "field 'll_airdrop_info'", LinearLayout.class);
    viewLlAirdropInfo = view;
    view.setOnClickListener(new PopupSuperAirdrop_ViewBinding$5(this, target));
    target.ll_airdrop = Utils.findRequiredViewAsType(source, R.id.ll_airdrop, "field 'll_airdrop'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_airdrop_record, "field 'll_airdrop_record' and method 'onClick'");
    target.ll_airdrop_record = Utils.castView(view, R.id.ll_airdrop_record, "field 'll_airdrop_record'", LinearLayout.class);
    viewLlAirdropRecord = view;
    view.setOnClickListener(new PopupSuperAirdrop_ViewBinding$6(this, target));
    target.tv_airdrop = Utils.findRequiredViewAsType(source, R.id.tv_airdrop, "field 'tv_airdrop'", TextView.class);
    // iv_airdrop_lucky is bound only for clicks, so the target gets no field for it and
    // viewIvAirdropLucky is the only reference kept to it.
    view = Utils.findRequiredView(source, R.id.iv_airdrop_lucky, "method 'onClick'");
    viewIvAirdropLucky = view;
    view.setOnClickListener(new PopupSuperAirdrop_ViewBinding$7(this, target));
  }

  /**
   * Reverses the constructor; a second call throws because the first call sets target to null.
   */
  @Override
  @CallSuper
  public void unbind() {
    PopupSuperAirdrop target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before anything else, so a second unbind hits the check above even if this
    // call fails partway through.
    this.target = null;

    // Nulling the target's fields drops its references into the view tree.
    target.layout = null;
    target.mZBannerView = null;
    target.ll_body = null;
    target.svga_bg_box = null;
    target.iv_close = null;
    target.ll_palm = null;
    target.tv_palm_title = null;
    target.fl_gift1 = null;
    target.fl_gift2 = null;
    target.fl_gift3 = null;
    target.tv_price1 = null;
    target.tv_price2 = null;
    target.tv_price3 = null;
    target.ll_airdrop_info = null;
    target.ll_airdrop = null;
    target.ll_airdrop_record = null;
    target.tv_airdrop = null;

    // Each listener holds the target, so removing them stops the views from forwarding clicks to
    // the dialog after unbind.
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
    viewFlGift1.setOnClickListener(null);
    viewFlGift1 = null;
    viewFlGift2.setOnClickListener(null);
    viewFlGift2 = null;
    viewFlGift3.setOnClickListener(null);
    viewFlGift3 = null;
    viewLlAirdropInfo.setOnClickListener(null);
    viewLlAirdropInfo = null;
    viewLlAirdropRecord.setOnClickListener(null);
    viewLlAirdropRecord = null;
    viewIvAirdropLucky.setOnClickListener(null);
    viewIvAirdropLucky = null;
  }
}
