/*
 * Binds the views of a PopupRewardInfo with Butter Knife. The constructor looks up each view by
 * resource id under one root view, casts it to the type of the matching target field and stores it
 * there. For every clickable view it also keeps the view in a private field and attaches a
 * debouncing listener that forwards to the target's single onClick(View). unbind() reverses both
 * steps once: it clears the target's view fields, detaches every listener and drops the private
 * view references, so the object is bound in its constructor and unbound at most once.
 */
package net.welvetec.mixin.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.welvetec.mixin.R;
import net.welvetec.mixin.widget.PwdKeyboardView;

/**
 * Holds the target and fifteen clicked views between construction and unbind; it has no other
 * state, and each instance serves exactly one target.
 */
public class PopupRewardInfo_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect a second call and
   * refuse it.
   */
  private PopupRewardInfo target;

  /**
   * The fifteen View fields below exist only so unbind can remove the click listeners later. Some
   * of them, such as the luck-ranking, explain, recharge, give-number, footer and input-send
   * views, have no field on the target at all, so these are their only references.
   */
  private View viewClickToDismiss;

  private View viewTabGift;

  private View viewTabNoble;

  private View viewTabSupply;

  private View viewTabBags;

  private View viewGiveSend;

  private View viewSpinner;

  private View viewInputView;

  private View viewEdInput;

  private View viewLuckRanking;

  private View viewExplain;

  private View viewRecharge;

  private View viewGiveNum;

  private View viewFooer;

  private View viewInputSend;

  /**
   * Convenience entry that binds against the decor view of the target's window, so every id is
   * searched across that whole window hierarchy rather than one subtree.
   */
  @UiThread
  public PopupRewardInfo_ViewBinding(PopupRewardInfo target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PopupRewardInfo_ViewBinding(final PopupRewardInfo target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent. The quoted description names both the field
    // and the onClick method so the error message shows what needed the view.
    view = Utils.findRequiredView(source, R.id.click_to_dismiss, "field 'click_to_dismiss' and method 'onClick'");
    // castView checks the found view against LinearLayout. A layout that declares this id with
    // another view class fails here, not later at use.
    target.click_to_dismiss = Utils.castView(view, R.id.click_to_dismiss, "field 'click_to_dismiss'", LinearLayout.class);
    viewClickToDismiss = view;
    // The debouncing listener suppresses rapid repeat clicks before calling doClick. The anonymous
    // listener keeps a reference to target until unbind detaches it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views with no click handler use findRequiredViewAsType, which does lookup and cast in one
    // call. They are not kept in a private field because unbind only needs to null the target's
    // field for them.
    target.ll_wheat = Utils.findRequiredViewAsType(source, R.id.ll_wheat, "field 'll_wheat'", LinearLayout.class);
    target.ll_all_wheat = Utils.findRequiredViewAsType(source, R.id.ll_all_wheat, "field 'll_all_wheat'", FrameLayout.class);
    target.iv_all_wheat = Utils.findRequiredViewAsType(source, R.id.iv_all_wheat, "field 'iv_all_wheat'", ImageView.class);
    target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tv_type'", TextView.class);
    target.rv_wheat = Utils.findRequiredViewAsType(source, R.id.rv_wheat, "field 'rv_wheat'", RecyclerView.class);
    target.ll_wheat_one = Utils.findRequiredViewAsType(source, R.id.ll_wheat_one, "field 'll_wheat_one'", LinearLayout.class);
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", ImageView.class);
    target.tv_nickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tv_nickname'", TextView.class);
    target.ll_supply = Utils.findRequiredViewAsType(source, R.id.ll_supply, "field 'll_supply'", LinearLayout.class);
    target.tv_tips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tv_tips'", TextView.class);
    target.rv_tips = Utils.findRequiredViewAsType(source, R.id.rv_tips, "field 'rv_tips'", RecyclerView.class);
    // All four tab views forward to the same onClick, so target.onClick must tell gift, noble,
    // supply and bags apart by the clicked view's id.
    view = Utils.findRequiredView(source, R.id.tv_tab_gift, "field 'tv_tab_gift' and method 'onClick'");
    target.tv_tab_gift = Utils.castView(view, R.id.tv_tab_gift, "field 'tv_tab_gift'", TextView.class);
    viewTabGift = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab_noble, "field 'tv_tab_noble' and method 'onClick'");
    target.tv_tab_noble = Utils.castView(view, R.id.tv_tab_noble, "field 'tv_tab_noble'", TextView.class);
    viewTabNoble = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab_supply, "field 'tv_tab_supply' and method 'onClick'");
    target.tv_tab_supply = Utils.castView(view, R.id.tv_tab_supply, "field 'tv_tab_supply'", TextView.class);
    viewTabSupply = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab_bags, "field 'tv_tab_bags' and method 'onClick'");
    target.tv_tab_bags = Utils.castView(view, R.id.tv_tab_bags, "field 'tv_tab_bags'", TextView.class);
    viewTabBags = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
    target.tv_charge = Utils.findRequiredViewAsType(source, R.id.tv_charge, "field 'tv_charge'", TextView.class);
    target.iv_charge = Utils.findRequiredViewAsType(source, R.id.iv_charge, "field 'iv_charge'", ImageView.class);
    target.tv_give_num = Utils.findRequiredViewAsType(source, R.id.tv_give_num, "field 'tv_give_num'", TextView.class);
    target.iv_arrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'iv_arrow'", ImageView.class);
    // The send view is both stored on the target as tv_give_send and routed to onClick, like the
    // tabs above.
    view = Utils.findRequiredView(source, R.id.tv_give_send, "field 'tv_give_send' and method 'onClick'");
    target.tv_give_send = Utils.castView(view, R.id.tv_give_send, "field 'tv_give_send'", TextView.class);
    viewGiveSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // spinner is a RelativeLayout used as a clickable container; its dropdown content appears to
    // be the separate listView bound next, which has no click binding here.
    view = Utils.findRequiredView(source, R.id.spinner, "field 'spinner' and method 'onClick'");
    target.spinner = Utils.castView(view, R.id.spinner, "field 'spinner'", RelativeLayout.class);
    viewSpinner = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.input_view, "field 'input_view' and method 'onClick'");
    target.input_view = Utils.castView(view, R.id.input_view, "field 'input_view'", RelativeLayout.class);
    viewInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // ed_input is typed as TextView, not EditText, and is bound for clicks. Changing its declared
    // type in the target needs the class argument here changed to match.
    view = Utils.findRequiredView(source, R.id.ed_input, "field 'ed_input' and method 'onClick'");
    target.ed_input = Utils.castView(view, R.id.ed_input, "field 'ed_input'", TextView.class);
    viewEdInput = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // key_board must be a PwdKeyboardView in the layout, or the cast inside findRequiredViewAsType
    // throws.
    target.key_board = Utils.findRequiredViewAsType(source, R.id.key_board, "field 'key_board'", PwdKeyboardView.class);
    // Four pagers and their four indicator containers are bound in matching gift, noble, supply,
    // bags order, mirroring the four tab views above.
    target.vp_gift = Utils.findRequiredViewAsType(source, R.id.vp_gift, "field 'vp_gift'", ViewPager.class);
    target.vp_noble = Utils.findRequiredViewAsType(source, R.id.vp_noble, "field 'vp_noble'", ViewPager.class);
    target.vp_supply = Utils.findRequiredViewAsType(source, R.id.vp_supply, "field 'vp_supply'", ViewPager.class);
    target.vp_bags = Utils.findRequiredViewAsType(source, R.id.vp_bags, "field 'vp_bags'", ViewPager.class);
    target.gift_spoter = Utils.findRequiredViewAsType(source, R.id.gift_spoter, "field 'gift_spoter'", LinearLayout.class);
    target.noble_spoter = Utils.findRequiredViewAsType(source, R.id.noble_spoter, "field 'noble_spoter'", LinearLayout.class);
    target.supply_spoter = Utils.findRequiredViewAsType(source, R.id.supply_spoter, "field 'supply_spoter'", LinearLayout.class);
    target.bags_spoter = Utils.findRequiredViewAsType(source, R.id.bags_spoter, "field 'bags_spoter'", LinearLayout.class);
    // Bound for its click only. The description omits a field, and the view is reachable
    // afterwards only through viewLuckRanking.
    view = Utils.findRequiredView(source, R.id.ll_luck_ranking, "method 'onClick'");
    viewLuckRanking = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_explain, "method 'onClick'");
    viewExplain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_recharge, "method 'onClick'");
    viewRecharge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_give_num, "method 'onClick'");
    viewGiveNum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fooer, "method 'onClick'");
    viewFooer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Last binding. After this every private view field is non-null, which unbind depends on,
    // since it calls setOnClickListener on them without null checks.
    view = Utils.findRequiredView(source, R.id.tv_input_send, "method 'onClick'");
    viewInputSend = view;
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
    PopupRewardInfo target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field work so that the guard above trips on any later call, even if an
    // exception occurs below.
    this.target = null;

    // Nulling every view field on the target lets the target drop its references to the view
    // hierarchy. Code in the target that reads these fields after unbind sees null.
    target.click_to_dismiss = null;
    target.ll_wheat = null;
    target.ll_all_wheat = null;
    target.iv_all_wheat = null;
    target.tv_type = null;
    target.rv_wheat = null;
    target.ll_wheat_one = null;
    target.iv_avatar = null;
    target.tv_nickname = null;
    target.ll_supply = null;
    target.tv_tips = null;
    target.rv_tips = null;
    target.tv_tab_gift = null;
    target.tv_tab_noble = null;
    target.tv_tab_supply = null;
    target.tv_tab_bags = null;
    target.tv_money = null;
    target.tv_charge = null;
    target.iv_charge = null;
    target.tv_give_num = null;
    target.iv_arrow = null;
    target.tv_give_send = null;
    target.spinner = null;
    target.listView = null;
    target.input_view = null;
    target.ed_input = null;
    target.key_board = null;
    target.vp_gift = null;
    target.vp_noble = null;
    target.vp_supply = null;
    target.vp_bags = null;
    target.gift_spoter = null;
    target.noble_spoter = null;
    target.supply_spoter = null;
    target.bags_spoter = null;

    // Detaching each listener breaks the link from the view back to the target that the anonymous
    // listener holds. Without it, a view that outlives unbind would still call target.onClick and
    // keep the target reachable.
    viewClickToDismiss.setOnClickListener(null);
    viewClickToDismiss = null;
    viewTabGift.setOnClickListener(null);
    viewTabGift = null;
    viewTabNoble.setOnClickListener(null);
    viewTabNoble = null;
    viewTabSupply.setOnClickListener(null);
    viewTabSupply = null;
    viewTabBags.setOnClickListener(null);
    viewTabBags = null;
    viewGiveSend.setOnClickListener(null);
    viewGiveSend = null;
    viewSpinner.setOnClickListener(null);
    viewSpinner = null;
    viewInputView.setOnClickListener(null);
    viewInputView = null;
    viewEdInput.setOnClickListener(null);
    viewEdInput = null;
    viewLuckRanking.setOnClickListener(null);
    viewLuckRanking = null;
    viewExplain.setOnClickListener(null);
    viewExplain = null;
    viewRecharge.setOnClickListener(null);
    viewRecharge = null;
    viewGiveNum.setOnClickListener(null);
    viewGiveNum = null;
    viewFooer.setOnClickListener(null);
    viewFooer = null;
    viewInputSend.setOnClickListener(null);
    viewInputSend = null;
  }
}
