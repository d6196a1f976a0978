/*
 * Connects a GoldCenterActivity to its layout: the constructor looks up each required view by
 * resource id, casts it to the field's type, stores it in the activity and attaches a listener to
 * each clickable view. All fourteen listeners call the activity's single onClick, so that method
 * must tell the views apart by the view it receives. The binding keeps its own reference to every
 * clickable view so unbind can detach the listeners later. Call unbind once after construction; it
 * clears the activity's view fields and the listeners, and a second call throws.
 */
package net.welvetec.mixin.ui.my.gold_center;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhouwei.mzbanner.MZBannerView;

import net.welvetec.mixin.R;

public class GoldCenterActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. It becomes null in unbind, and that null is how a repeated unbind is
   * detected.
   */
  private GoldCenterActivity target;

  /**
   * Each clickable view is held here so unbind can remove its listener. Most of them, from
   * ll_money on, have no field in the activity, so these fields are their only reference.
   */
  private View llDispatchView;

  private View btnBarLeftView;

  private View llMoneyView;

  private View btnBarLeftHeadView;

  private View llMoneyTopView;

  private View llGodScoreView;

  private View ivMenuOrderListView;

  private View ivMenuFindBossView;

  private View ivMenuMyBossView;

  private View ivMenuBossCommentView;

  private View llOrderSetView;

  private View llTimeView;

  private View llNoticeSetView;

  private View btnSureView;

  /**
   * Binds against the window's decor view, so ids are searched across the whole window. The
   * content view must already be set, or the first required lookup throws.
   */
  @UiThread
  public GoldCenterActivity_ViewBinding(GoldCenterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup is required: if an id is missing from source or has the wrong type, Utils throws
   * with the quoted description in the message. Binding then stops part way, and the fields
   * assigned before the failure stay set.
   */
  @UiThread
  public GoldCenterActivity_ViewBinding(final GoldCenterActivity target, View source) {
    this.target = target;

    // Reused for every clickable view, holding it from lookup through cast, storage and listener
    // attachment.
    View view;
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.mZBannerView = Utils.findRequiredViewAsType(source, R.id.mZBannerView, "field 'mZBannerView'", MZBannerView.class);
    target.tv_receipt_dese = Utils.findRequiredViewAsType(source, R.id.tv_receipt_dese, "field 'tv_receipt_dese'", TextView.class);
    // For a view that is both a field and a click target, the plain View is found first and then
    // cast. The same object is then stored in the activity, kept by the binding and given the
    // listener.
    view = Utils.findRequiredView(source, R.id.ll_dispatch, "field 'll_dispatch' and method 'onClick'");
    target.ll_dispatch = Utils.castView(view, R.id.ll_dispatch, "field 'll_dispatch'", LinearLayout.class);
    llDispatchView = view;
    // Each listener receives this binding and the target; a click on ll_dispatch reaches
    // target.onClick(view).
    view.setOnClickListener(new GoldCenterActivity_ViewBinding$1(this, target));
    target.tv_dispatch_dese = Utils.findRequiredViewAsType(source, R.id.tv_dispatch_dese, "field 'tv_dispatch_dese'", TextView.class);
    target.tv_title_feature = Utils.findRequiredViewAsType(source, R.id.tv_title_feature, "field 'tv_title_feature'", TextView.class);
    target.tv_title_normal = Utils.findRequiredViewAsType(source, R.id.tv_title_normal, "field 'tv_title_normal'", TextView.class);
    target.rv_skill_normal = Utils.findRequiredViewAsType(source, R.id.rv_skill_normal, "field 'rv_skill_normal'", RecyclerView.class);
    target.rv_skill_feature = Utils.findRequiredViewAsType(source, R.id.rv_skill_feature, "field 'rv_skill_feature'", RecyclerView.class);
    target.ll_skill_normal = Utils.findRequiredViewAsType(source, R.id.ll_skill_normal, "field 'll_skill_normal'", LinearLayout.class);
    target.ll_god = Utils.findRequiredViewAsType(source, R.id.ll_god, "field 'll_god'", LinearLayout.class);
    target.ll_earn = Utils.findRequiredViewAsType(source, R.id.ll_earn, "field 'll_earn'", LinearLayout.class);
    target.ll_freeze = Utils.findRequiredViewAsType(source, R.id.ll_freeze, "field 'll_freeze'", LinearLayout.class);
    target.tv_frozen_desc = Utils.findRequiredViewAsType(source, R.id.tv_frozen_desc, "field 'tv_frozen_desc'", TextView.class);
    target.tv_frozen_note = Utils.findRequiredViewAsType(source, R.id.tv_frozen_note, "field 'tv_frozen_note'", TextView.class);
    target.tv_month_money = Utils.findRequiredViewAsType(source, R.id.tv_month_money, "field 'tv_month_money'", TextView.class);
    target.tv_month_money_top = Utils.findRequiredViewAsType(source, R.id.tv_month_money_top, "field 'tv_month_money_top'", TextView.class);
    target.tv_month_god_score = Utils.findRequiredViewAsType(source, R.id.tv_month_god_score, "field 'tv_month_god_score'", TextView.class);
    target.tv_god_grade = Utils.findRequiredViewAsType(source, R.id.tv_god_grade, "field 'tv_god_grade'", TextView.class);
    target.tv_time_desc = Utils.findRequiredViewAsType(source, R.id.tv_time_desc, "field 'tv_time_desc'", TextView.class);
    target.action_bar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'action_bar'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_bar_left, "field 'btn_bar_left' and method 'onClick'");
    target.btn_bar_left = Utils.castView(view, R.id.btn_bar_left, "field 'btn_bar_left'", ImageView.class);
    btnBarLeftView = view;
    view.setOnClickListener(new GoldCenterActivity_ViewBinding$2(this, target));
    target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
    target.action_bar_head = Utils.findRequiredViewAsType(source, R.id.action_bar_head, "field 'action_bar_head'", FrameLayout.class);
    target.app_bar_layout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'app_bar_layout'", AppBarLayout.class);
    target.ll_tool = Utils.findRequiredViewAsType(source, R.id.ll_tool, "field 'll_tool'", LinearLayout.class);
    target.scroll_view = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scroll_view'", NestedScrollView.class);
    // From here on the click targets have no activity field, only the binding's own field, which
    // unbind needs to detach the listener.
    view = Utils.findRequiredView(source, R.id.ll_money, "method 'onClick'");
    llMoneyView = view;
    view.setOnClickListener(new GoldCenterActivity_ViewBinding$3(this, target));
    view = Utils.findRequiredView(source, R.id.btn_bar_left_head, "method 'onClick'");
    btnBarLeftHeadView = view;
    view.setOnClickListener(new GoldCenterActivity_ViewBinding$4(this, target));
    view = Utils.findRequiredView(source, R.id.ll_money_top, "method 'onClick'");
    llMoneyTopView = view;
    view.setOnClickListener(new GoldCenterActivity_ViewBinding$5(this, target));
    view = Utils.findRequiredView(source, R.id.ll_god_score, "method 'onClick'");
    llGodScoreView = view;
    view.setOnClickListener(new GoldCenterActivity_ViewBinding$6(this, target));
    view = Utils.findRequiredView(source, R.id.iv_menu_order_list, "method 'onClick'");
    ivMenuOrderListView = view;
    view.setOnClickListener(new GoldCenterActivity_ViewBinding$7(this, target));
    view = Utils.findRequiredView(source, R.id.iv_menu_find_boss, "method 'onClick'");
    ivMenuFindBossView = view;
    view.setOnClickListener(new GoldCenterActivity_ViewBinding$8(this, target));
    view = Utils.findRequiredView(source, R.id.iv_menu_my_boss, "method 'onClick'");
    ivMenuMyBossView = view;
    view.setOnClickListener(new GoldCenterActivity_ViewBinding$9(this, target));
    view = Utils.findRequiredView(source, R.id.iv_menu_boss_comment, "method 'onClick'");
    ivMenuBossCommentView = view;
    view.setOnClickListener(new GoldCenterActivity_ViewBinding$10(this, target));
    view = Utils.findRequiredView(source, R.id.ll_order_set, "method 'onClick'");
    llOrderSetView = view;
    view.setOnClickListener(new GoldCenterActivity_ViewBinding$11(this, target));
    view = Utils.findRequiredView(source, R.id.ll_time, "method 'onClick'");
    llTimeView = view;
    view.setOnClickListener(new GoldCenterActivity_ViewBinding$12(this, target));
    view = Utils.findRequiredView(source, R.id.ll_notice_set, "method 'onClick'");
    llNoticeSetView = view;
    view.setOnClickListener(new GoldCenterActivity_ViewBinding$13(this, target));
    view = Utils.findRequiredView(source, R.id.btn_sure, "method 'onClick'");
    btnSureView = view;
    view.setOnClickListener(new GoldCenterActivity_ViewBinding$14(this, target));
  }

  /**
   * Reverses the constructor in three steps: it drops the target, nulls every activity view field,
   * then removes every listener the constructor attached and nulls the binding's view fields.
   */
  @Override
  @CallSuper
  public void unbind() {
    GoldCenterActivity target = this.target;
    // A null target means unbind already ran. Throwing here stops the later steps from calling
    // setOnClickListener on view fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so that once this point is passed the binding no longer refers to the
    // activity.
    this.target = null;

    // After unbind, activity code that reads these view fields gets null and must not use them.
    target.refreshLayout = null;
    target.mZBannerView = null;
    target.tv_receipt_dese = null;
    target.ll_dispatch = null;
    target.tv_dispatch_dese = null;
    target.tv_title_feature = null;
    target.tv_title_normal = null;
    target.rv_skill_normal = null;
    target.rv_skill_feature = null;
    target.ll_skill_normal = null;
    target.ll_god = null;
    target.ll_earn = null;
    target.ll_freeze = null;
    target.tv_frozen_desc = null;
    target.tv_frozen_note = null;
    target.tv_month_money = null;
    target.tv_month_money_top = null;
    target.tv_month_god_score = null;
    target.tv_god_grade = null;
    target.tv_time_desc = null;
    target.action_bar = null;
    target.btn_bar_left = null;
    target.toolbar_title = null;
    target.action_bar_head = null;
    target.app_bar_layout = null;
    target.ll_tool = null;
    target.scroll_view = null;

    // Each listener holds the activity, so removing it breaks the chain from view to listener to
    // activity. The binding's field is then nulled so it keeps no view either.
    llDispatchView.setOnClickListener(null);
    llDispatchView = null;
    btnBarLeftView.setOnClickListener(null);
    btnBarLeftView = null;
    llMoneyView.setOnClickListener(null);
    llMoneyView = null;
    btnBarLeftHeadView.setOnClickListener(null);
    btnBarLeftHeadView = null;
    llMoneyTopView.setOnClickListener(null);
    llMoneyTopView = null;
    llGodScoreView.setOnClickListener(null);
    llGodScoreView = null;
    ivMenuOrderListView.setOnClickListener(null);
    ivMenuOrderListView = null;
    ivMenuFindBossView.setOnClickListener(null);
    ivMenuFindBossView = null;
    ivMenuMyBossView.setOnClickListener(null);
    ivMenuMyBossView = null;
    ivMenuBossCommentView.setOnClickListener(null);
    ivMenuBossCommentView = null;
    llOrderSetView.setOnClickListener(null);
    llOrderSetView = null;
    llTimeView.setOnClickListener(null);
    llTimeView = null;
    llNoticeSetView.setOnClickListener(null);
    llNoticeSetView = null;
    // btn_sure's listener was the last one attached. Every clickable view added to the constructor
    // needs a matching removal and nulling here.
    btnSureView.setOnClickListener(null);
    btnSureView = null;
  }
}
