/*
 * Connects the room editor activity's layout to its fields and click handling. The constructor
 * looks up each required view by id, stores nine of them in the activity's fields and attaches
 * nine debounced listeners that all call the activity's single onClick. The views carrying
 * listeners are also kept in private fields so unbind can detach them later. unbind may run only
 * once; afterwards the binding holds no views and the activity's bound fields are null.
 */
package net.welvetec.mixin.ui.chatroom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.welvetec.mixin.R;

public class RoomEditorActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already released.
   */
  private RoomEditorActivity target;

  /**
   * Kept only so unbind can remove the listener set on this view; each view field below serves the
   * same purpose for its own view.
   */
  private View lockupOpenView;

  private View lockupCloseView;

  private View roomPasswordView;

  private View matchTypeView;

  private View btnLeftView;

  private View roomTitleView;

  private View roomAnnounceView;

  private View roomWelcomeView;

  private View btnSureView;

  /**
   * Uses the window's decor view as the search root, so setContentView must already have run for
   * the required lookups to succeed.
   */
  @UiThread
  public RoomEditorActivity_ViewBinding(RoomEditorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required, so a layout lacking any of these ids makes construction throw, with
   * the quoted field and method names in the message.
   */
  @UiThread
  public RoomEditorActivity_ViewBinding(final RoomEditorActivity target, View source) {
    this.target = target;

    View view;
    target.tv_room_title = Utils.findRequiredViewAsType(source, R.id.tv_room_title, "field 'tv_room_title'", TextView.class);
    target.tv_room_announce = Utils.findRequiredViewAsType(source, R.id.tv_room_announce, "field 'tv_room_announce'", TextView.class);
    target.tv_room_welcome = Utils.findRequiredViewAsType(source, R.id.tv_room_welcome, "field 'tv_room_welcome'", TextView.class);
    // Views that are both fields and click sources are fetched untyped first and then cast for the
    // field, so the same View instance receives the listener.
    view = Utils.findRequiredView(source, R.id.iv_lockup_open, "field 'iv_lockup_open' and method 'onClick'");
    target.iv_lockup_open = Utils.castView(view, R.id.iv_lockup_open, "field 'iv_lockup_open'", ImageView.class);
    lockupOpenView = view;
    view.setOnClickListener(new RoomEditorActivity_ViewBinding$1(this, target));
    view = Utils.findRequiredView(source, R.id.iv_lockup_close, "field 'iv_lockup_close' and method 'onClick'");
    target.iv_lockup_close = Utils.castView(view, R.id.iv_lockup_close, "field 'iv_lockup_close'", ImageView.class);
    lockupCloseView = view;
    view.setOnClickListener(new RoomEditorActivity_ViewBinding$2(this, target));
    view = Utils.findRequiredView(source, R.id.ll_room_password, "field 'll_room_password' and method 'onClick'");
    target.ll_room_password = Utils.castView(view, R.id.ll_room_password, "field 'll_room_password'", LinearLayout.class);
    roomPasswordView = view;
    view.setOnClickListener(new RoomEditorActivity_ViewBinding$3(this, target));
    target.tv_room_password = Utils.findRequiredViewAsType(source, R.id.tv_room_password, "field 'tv_room_password'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_match_type, "field 'll_match_type' and method 'onClick'");
    target.ll_match_type = Utils.castView(view, R.id.ll_match_type, "field 'll_match_type'", LinearLayout.class);
    matchTypeView = view;
    view.setOnClickListener(new RoomEditorActivity_ViewBinding$4(this, target));
    target.tv_match_type = Utils.findRequiredViewAsType(source, R.id.tv_match_type, "field 'tv_match_type'", TextView.class);
    // From here on, views are bound only for clicks and the activity gets no field for them;
    // onClick has to tell all nine sources apart by the View it receives.
    view = Utils.findRequiredView(source, R.id.btn_left, "method 'onClick'");
    btnLeftView = view;
    view.setOnClickListener(new RoomEditorActivity_ViewBinding$5(this, target));
    view = Utils.findRequiredView(source, R.id.ll_room_title, "method 'onClick'");
    roomTitleView = view;
    view.setOnClickListener(new RoomEditorActivity_ViewBinding$6(this, target));
    view = Utils.findRequiredView(source, R.id.ll_room_announce, "method 'onClick'");
    roomAnnounceView = view;
    view.setOnClickListener(new RoomEditorActivity_ViewBinding$7(this, target));
    view = Utils.findRequiredView(source, R.id.ll_room_welcome, "method 'onClick'");
    roomWelcomeView = view;
    view.setOnClickListener(new RoomEditorActivity_ViewBinding$8(this, target));
    view = Utils.findRequiredView(source, R.id.btn_sure, "method 'onClick'");
    btnSureView = view;
    view.setOnClickListener(new RoomEditorActivity_ViewBinding$9(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomEditorActivity target = this.target;
    // A second call throws, because the first call sets target to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields lets the views be released even while the activity object
    // stays alive.
    target.tv_room_title = null;
    target.tv_room_announce = null;
    target.tv_room_welcome = null;
    target.iv_lockup_open = null;
    target.iv_lockup_close = null;
    target.ll_room_password = null;
    target.tv_room_password = null;
    target.ll_match_type = null;
    target.tv_match_type = null;

    // Removing each listener breaks the chain from the view through the listener to the activity,
    // and nulling the field then drops the binding's own hold on the view.
    lockupOpenView.setOnClickListener(null);
    lockupOpenView = null;
    lockupCloseView.setOnClickListener(null);
    lockupCloseView = null;
    roomPasswordView.setOnClickListener(null);
    roomPasswordView = null;
    matchTypeView.setOnClickListener(null);
    matchTypeView = null;
    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
    roomTitleView.setOnClickListener(null);
    roomTitleView = null;
    roomAnnounceView.setOnClickListener(null);
    roomAnnounceView = null;
    roomWelcomeView.setOnClickListener(null);
    roomWelcomeView = null;
    btnSureView.setOnClickListener(null);
    btnSureView = null;
  }
}
