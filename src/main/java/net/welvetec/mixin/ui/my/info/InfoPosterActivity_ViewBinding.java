/*
 * Binds InfoPosterActivity's annotated view fields to views found by id in a source view and wires
 * tv_cancel's click to onClick; unbind reverses both steps. The one-argument constructor uses the
 * window's decor view as the source. Every lookup is required, so a layout missing any of these
 * ids fails during construction with an exception naming the field or method.
 */
package net.welvetec.mixin.ui.my.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.welvetec.mixin.R;

public class InfoPosterActivity_ViewBinding implements Unbinder {
  private InfoPosterActivity target;

  /**
   * Kept so unbind can detach the click listener installed on tv_cancel.
   */
  private View view2131755415;

  @UiThread
  public InfoPosterActivity_ViewBinding(InfoPosterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InfoPosterActivity_ViewBinding(final InfoPosterActivity target, View source) {
    this.target = target;

    View view;
    target.cv_poster = Utils.findRequiredViewAsType(source, R.id.cv_poster, "field 'cv_poster'", CardView.class);
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", ImageView.class);
    target.tv_nickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tv_nickname'", TextView.class);
    target.tv_area = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tv_area'", TextView.class);
    target.ll_sex = Utils.findRequiredViewAsType(source, R.id.ll_sex, "field 'll_sex'", LinearLayout.class);
    target.im_sex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'im_sex'", ImageView.class);
    target.tv_age = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tv_age'", TextView.class);
    target.tv_signature = Utils.findRequiredViewAsType(source, R.id.tv_signature, "field 'tv_signature'", TextView.class);
    target.tv_id = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tv_id'", TextView.class);
    target.iv_thumb = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'iv_thumb'", ImageView.class);
    target.gv_share = Utils.findRequiredViewAsType(source, R.id.gv_share, "field 'gv_share'", GridView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    view2131755415 = view;
    // DebouncingOnClickListener filters rapid repeated clicks before calling doClick, so onClick
    // can receive fewer calls than there were taps.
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
    InfoPosterActivity target = this.target;
    // Unbinding works once. A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeat call fails at the check above without
    // touching the activity.
    this.target = null;

    target.cv_poster = null;
    target.iv_avatar = null;
    target.tv_nickname = null;
    target.tv_area = null;
    target.ll_sex = null;
    target.im_sex = null;
    target.tv_age = null;
    target.tv_signature = null;
    target.tv_id = null;
    target.iv_thumb = null;
    target.gv_share = null;

    // Removing the listener drops the closure that holds the activity through the captured target.
    view2131755415.setOnClickListener(null);
    view2131755415 = null;
  }
}
