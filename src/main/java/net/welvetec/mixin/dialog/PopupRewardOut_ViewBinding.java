/*
 * Binds the views of a PopupRewardOut dialog to its fields and sends clicks on eleven of those
 * views to the dialog's single onClick(View) handler. The constructor looks up each view by id
 * under a source view, which by default is the dialog window's decor view. It casts each view to
 * the field's type and stores it on the target. Views that get a click listener are also kept in
 * this object's own fields so that unbind can detach those listeners later. unbind may run only
 * once after construction: it clears the target's view fields and removes every listener set here,
 * and a second call throws.
 */
package net.welvetec.mixin.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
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

public class PopupRewardOut_ViewBinding implements Unbinder {
    /**
     * Dialog whose fields are filled in. unbind sets it to null, and that null is how a repeated
     * unbind is detected.
     */
    private PopupRewardOut target;

    /**
     * Views that carry a click listener, kept so unbind can remove each listener. The last five
     * (recharge to give-send) have no matching field on the target and are held only here.
     */
    private View viewClickToDismiss;
    private View viewTabGift;
    private View viewTabBags;
    private View viewSpinner;
    private View viewInputView;
    private View viewEdInput;
    private View viewRecharge;
    private View viewGiveNum;
    private View viewFooer;
    private View viewInputSend;
    private View viewGiveSend;

    @UiThread
    public PopupRewardOut_ViewBinding(PopupRewardOut target) {
        // Searches from the dialog window's decor view, so every bound id must exist somewhere in
        // that window's view hierarchy.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PopupRewardOut_ViewBinding(PopupRewardOut target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails instead of returning null when the id is absent. The description
        // names both the field and the method so the error says what depended on the missing view.
        view = Utils.findRequiredView(source, R.id.click_to_dismiss, "field 'click_to_dismiss' and method 'onClick'");
        // castView checks the found view against the field's type (LinearLayout here) before it is
        // assigned.
        target.click_to_dismiss = Utils.castView(view, R.id.click_to_dismiss, "field 'click_to_dismiss'", LinearLayout.class);
        viewClickToDismiss = view;
        // The debouncing listener filters rapid repeated clicks. Every bound view calls the same
        // target.onClick, so that method must tell the views apart by v's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Views without a click handler are found and cast in one step and are not tracked here,
        // since unbind has no listener to remove from them.
        target.ll_wheat = Utils.findRequiredViewAsType(source, R.id.ll_wheat, "field 'll_wheat'", LinearLayout.class);
        target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", ImageView.class);
        target.tv_nickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tv_nickname'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_tab_gift, "field 'tv_tab_gift' and method 'onClick'");
        target.tv_tab_gift = Utils.castView(view, R.id.tv_tab_gift, "field 'tv_tab_gift'", TextView.class);
        viewTabGift = view;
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
        view = Utils.findRequiredView(source, R.id.ed_input, "field 'ed_input' and method 'onClick'");
        target.ed_input = Utils.castView(view, R.id.ed_input, "field 'ed_input'", TextView.class);
        viewEdInput = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The layout must declare the app's own PwdKeyboardView class at this id, or the cast
        // fails.
        target.key_board = Utils.findRequiredViewAsType(source, R.id.key_board, "field 'key_board'", PwdKeyboardView.class);
        target.vp_gift = Utils.findRequiredViewAsType(source, R.id.vp_gift, "field 'vp_gift'", ViewPager.class);
        target.vp_bags = Utils.findRequiredViewAsType(source, R.id.vp_bags, "field 'vp_bags'", ViewPager.class);
        target.gift_spoter = Utils.findRequiredViewAsType(source, R.id.gift_spoter, "field 'gift_spoter'", LinearLayout.class);
        target.bags_spoter = Utils.findRequiredViewAsType(source, R.id.bags_spoter, "field 'bags_spoter'", LinearLayout.class);
        // Click-only binding: the view is not stored on the target, only in this object so that
        // unbind can detach its listener.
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
        view = Utils.findRequiredView(source, R.id.tv_input_send, "method 'onClick'");
        viewInputSend = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_give_send, "method 'onClick'");
        viewGiveSend = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * A subclass that overrides unbind must call this method so the fields and listeners are still
     * cleared.
     */
    @CallSuper
    @Override
    public void unbind() {
        PopupRewardOut target = this.target;
        // Reading target and then nulling it first makes a second call fail fast instead of
        // clearing fields and listeners again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.click_to_dismiss = null;
        target.ll_wheat = null;
        target.iv_avatar = null;
        target.tv_nickname = null;
        target.tv_tab_gift = null;
        target.tv_tab_bags = null;
        target.tv_money = null;
        target.tv_charge = null;
        target.iv_charge = null;
        target.tv_give_num = null;
        target.iv_arrow = null;
        target.spinner = null;
        target.listView = null;
        target.input_view = null;
        target.ed_input = null;
        target.key_board = null;
        target.vp_gift = null;
        target.vp_bags = null;
        target.gift_spoter = null;
        target.bags_spoter = null;
        // Each anonymous listener captures target, so removing it from its view drops that
        // reference even if the view outlives the dialog.
        viewClickToDismiss.setOnClickListener(null);
        viewClickToDismiss = null;
        viewTabGift.setOnClickListener(null);
        viewTabGift = null;
        viewTabBags.setOnClickListener(null);
        viewTabBags = null;
        viewSpinner.setOnClickListener(null);
        viewSpinner = null;
        viewInputView.setOnClickListener(null);
        viewInputView = null;
        viewEdInput.setOnClickListener(null);
        viewEdInput = null;
        viewRecharge.setOnClickListener(null);
        viewRecharge = null;
        viewGiveNum.setOnClickListener(null);
        viewGiveNum = null;
        viewFooer.setOnClickListener(null);
        viewFooer = null;
        viewInputSend.setOnClickListener(null);
        viewInputSend = null;
        viewGiveSend.setOnClickListener(null);
        viewGiveSend = null;
    }
}
