/*
 * Binds MatchNewbieActivity's layout to its fields and click handler through ButterKnife. The
 * constructor finds sixteen views that it stores in activity fields, plus ll_select_server, which
 * is kept only for its listener. It gives eight views a listener from the numbered companion
 * classes, and each one calls the activity's onClick. unbind clears the fields and detaches those
 * eight listeners, and it works once per binding.
 */
package net.welvetec.mixin.ui.order.match;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.opensource.svgaplayer.SVGAImageView;

import net.welvetec.mixin.R;

public class MatchNewbieActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It stays non-null from construction until unbind, which treats a
   * null value as a repeated call.
   */
  private MatchNewbieActivity target;

  /**
   * Raw views for the eight click targets, each kept so unbind can detach its listener.
   */
  private View tvAllView;

  private View tvMaleView;

  private View tvFemaleView;

  private View tvAll1View;

  private View tvMale1View;

  private View tvFemale1View;

  private View btnSureView;

  private View llSelectServerView;

  @UiThread
  public MatchNewbieActivity_ViewBinding(MatchNewbieActivity target) {
    // Searches from the window's decor view, so ids anywhere in the activity's window can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MatchNewbieActivity_ViewBinding(final MatchNewbieActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException with the quoted description if the id is
    // missing, so the layout and the fields must stay in step.
    target.action_bar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'action_bar'", RelativeLayout.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", FrameLayout.class);
    target.body = Utils.findRequiredViewAsType(source, R.id.body, "field 'body'", RelativeLayout.class);
    target.rv_category = Utils.findRequiredViewAsType(source, R.id.rv_category, "field 'rv_category'", RecyclerView.class);
    target.ll_style1 = Utils.findRequiredViewAsType(source, R.id.ll_style1, "field 'll_style1'", LinearLayout.class);
    target.ll_style2 = Utils.findRequiredViewAsType(source, R.id.ll_style2, "field 'll_style2'", LinearLayout.class);
    // The tv_all, tv_male and tv_female views and their tv_all1, tv_male1 and tv_female1
    // counterparts each get their own listener instance. All six still reach the same onClick,
    // which has to tell them apart by the view it is passed.
    view = Utils.findRequiredView(source, R.id.tv_all, "field 'tv_all' and method 'onClick'");
    target.tv_all = Utils.castView(view, R.id.tv_all, "field 'tv_all'", TextView.class);
    tvAllView = view;
    view.setOnClickListener(new MatchNewbieActivity_ViewBinding$1(this, target));
    view = Utils.findRequiredView(source, R.id.tv_male, "field 'tv_male' and method 'onClick'");
    target.tv_male = Utils.castView(view, R.id.tv_male, "field 'tv_male'", TextView.class);
    tvMaleView = view;
    view.setOnClickListener(new MatchNewbieActivity_ViewBinding$2(this, target));
    view = Utils.findRequiredView(source, R.id.tv_female, "field 'tv_female' and method 'onClick'");
    target.tv_female = Utils.castView(view, R.id.tv_female, "field 'tv_female'", TextView.class);
    tvFemaleView = view;
    view.setOnClickListener(new MatchNewbieActivity_ViewBinding$3(this, target));
    view = Utils.findRequiredView(source, R.id.tv_all1, "field 'tv_all1' and method 'onClick'");
    target.tv_all1 = Utils.castView(view, R.id.tv_all1, "field 'tv_all1'", TextView.class);
    tvAll1View = view;
    view.setOnClickListener(new MatchNewbieActivity_ViewBinding$4(this, target));
    view = Utils.findRequiredView(source, R.id.tv_male1, "field 'tv_male1' and method 'onClick'");
    target.tv_male1 = Utils.castView(view, R.id.tv_male1, "field 'tv_male1'", TextView.class);
    tvMale1View = view;
    view.setOnClickListener(new MatchNewbieActivity_ViewBinding$5(this, target));
    view = Utils.findRequiredView(source, R.id.tv_female1, "field 'tv_female1' and method 'onClick'");
    target.tv_female1 = Utils.castView(view, R.id.tv_female1, "field 'tv_female1'", TextView.class);
    tvFemale1View = view;
    view.setOnClickListener(new MatchNewbieActivity_ViewBinding$6(this, target));
    target.tv_server_name = Utils.findRequiredViewAsType(source, R.id.tv_server_name, "field 'tv_server_name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_sure, "field 'btn_sure' and method 'onClick'");
    target.btn_sure = Utils.castView(view, R.id.btn_sure, "field 'btn_sure'", TextView.class);
    btnSureView = view;
    view.setOnClickListener(new MatchNewbieActivity_ViewBinding$7(this, target));
    // SVGAImageView comes from the svgaplayer library, and the element with this id must be of
    // that type or the typed lookup throws.
    target.svga_matching = Utils.findRequiredViewAsType(source, R.id.svga_matching, "field 'svga_matching'", SVGAImageView.class);
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", ImageView.class);
    // ll_select_server has no activity field, so its description names only the method, and the
    // view is kept solely in llSelectServerView.
    view = Utils.findRequiredView(source, R.id.ll_select_server, "method 'onClick'");
    llSelectServerView = view;
    view.setOnClickListener(new MatchNewbieActivity_ViewBinding$8(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    MatchNewbieActivity target = this.target;
    // Throws on a second call, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding stops referring to the activity while the local
    // copy still drives the cleanup.
    this.target = null;

    target.action_bar = null;
    target.layout = null;
    target.body = null;
    target.rv_category = null;
    target.ll_style1 = null;
    target.ll_style2 = null;
    target.tv_all = null;
    target.tv_male = null;
    target.tv_female = null;
    target.tv_all1 = null;
    target.tv_male1 = null;
    target.tv_female1 = null;
    target.tv_server_name = null;
    target.btn_sure = null;
    target.svga_matching = null;
    target.iv_avatar = null;

    // Detaching the listeners drops each view's reference to the activity, and nulling the fields
    // drops the binding's references to the views.
    tvAllView.setOnClickListener(null);
    tvAllView = null;
    tvMaleView.setOnClickListener(null);
    tvMaleView = null;
    tvFemaleView.setOnClickListener(null);
    tvFemaleView = null;
    tvAll1View.setOnClickListener(null);
    tvAll1View = null;
    tvMale1View.setOnClickListener(null);
    tvMale1View = null;
    tvFemale1View.setOnClickListener(null);
    tvFemale1View = null;
    btnSureView.setOnClickListener(null);
    btnSureView = null;
    llSelectServerView.setOnClickListener(null);
    llSelectServerView = null;
  }
}
