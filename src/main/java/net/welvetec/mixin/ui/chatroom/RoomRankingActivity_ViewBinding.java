/*
 * Wires RoomRankingActivity to its layout: the constructor looks up each required view, casts it
 * to the field's type, stores it on the activity and attaches a debounced click listener, one of
 * $1 to $6, that calls the activity's onClick. The clickable views are also kept here so that
 * unbind can remove their listeners. unbind may run only once after binding; it clears both the
 * activity's fields and these listeners.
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
import net.welvetec.mixin.widget.XViewPager;

public class RoomRankingActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, which is how a second unbind call is detected.
   */
  private RoomRankingActivity target;

  /**
   * Holds btn_left so unbind can clear its listener; the next five fields hold, in order,
   * btn_right, tv_first_list, tv_second_list, tv_third_list and tv_four_list.
   */
  private View view2131755250;

  private View view2131755255;

  private View view2131756054;

  private View view2131756057;

  private View view2131756060;

  private View view2131756063;

  @UiThread
  public RoomRankingActivity_ViewBinding(RoomRankingActivity target) {
    // Binds against the window's decor view, so the layout must already be set; otherwise the
    // required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RoomRankingActivity_ViewBinding(final RoomRankingActivity target, View source) {
    // Stored first so unbind can later reach the same activity and clear its fields.
    this.target = target;

    View view;
    // Each findRequired call throws IllegalStateException naming the quoted field when the id is
    // missing from source, and a type mismatch fails the same way, so a layout change shows up at
    // bind time.
    target.ll_teber = Utils.findRequiredViewAsType(source, R.id.ll_teber, "field 'll_teber'", LinearLayout.class);
    // Views that have click handlers are fetched untyped first because the same View object is
    // both cast into the activity field and kept in a holder field for its listener.
    view = Utils.findRequiredView(source, R.id.btn_left, "field 'btn_left' and method 'onClick'");
    target.btn_left = Utils.castView(view, R.id.btn_left, "field 'btn_left'", ImageView.class);
    view2131755250 = view;
    view.setOnClickListener(new RoomRankingActivity_ViewBinding$1(this, target));
    target.ll_first_list = Utils.findRequiredViewAsType(source, R.id.ll_first_list, "field 'll_first_list'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_first_list, "field 'tv_first_list' and method 'onClick'");
    target.tv_first_list = Utils.castView(view, R.id.tv_first_list, "field 'tv_first_list'", TextView.class);
    view2131756054 = view;
    view.setOnClickListener(new RoomRankingActivity_ViewBinding$2(this, target));
    // Divider views are stored as plain View, so no cast is needed.
    target.v_first_line = Utils.findRequiredView(source, R.id.v_first_line, "field 'v_first_line'");
    target.ll_second_list = Utils.findRequiredViewAsType(source, R.id.ll_second_list, "field 'll_second_list'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_second_list, "field 'tv_second_list' and method 'onClick'");
    target.tv_second_list = Utils.castView(view, R.id.tv_second_list, "field 'tv_second_list'", TextView.class);
    view2131756057 = view;
    view.setOnClickListener(new RoomRankingActivity_ViewBinding$3(this, target));
    target.v_second_line = Utils.findRequiredView(source, R.id.v_second_line, "field 'v_second_line'");
    target.ll_third_list = Utils.findRequiredViewAsType(source, R.id.ll_third_list, "field 'll_third_list'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_third_list, "field 'tv_third_list' and method 'onClick'");
    target.tv_third_list = Utils.castView(view, R.id.tv_third_list, "field 'tv_third_list'", TextView.class);
    view2131756060 = view;
    view.setOnClickListener(new RoomRankingActivity_ViewBinding$4(this, target));
    target.v_third_line = Utils.findRequiredView(source, R.id.v_third_line, "field 'v_third_line'");
    target.ll_four_list = Utils.findRequiredViewAsType(source, R.id.ll_four_list, "field 'll_four_list'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_four_list, "field 'tv_four_list' and method 'onClick'");
    target.tv_four_list = Utils.castView(view, R.id.tv_four_list, "field 'tv_four_list'", TextView.class);
    view2131756063 = view;
    view.setOnClickListener(new RoomRankingActivity_ViewBinding$5(this, target));
    target.v_four_line = Utils.findRequiredView(source, R.id.v_four_line, "field 'v_four_line'");
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", XViewPager.class);
    // btn_right gets only a listener and no activity field, so it is absent from the
    // field-clearing block in unbind.
    view = Utils.findRequiredView(source, R.id.btn_right, "method 'onClick'");
    view2131755255 = view;
    view.setOnClickListener(new RoomRankingActivity_ViewBinding$6(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomRankingActivity target = this.target;
    // A second call throws instead of passing silently, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields means the activity no longer refers to the views after
    // unbinding.
    target.ll_teber = null;
    target.btn_left = null;
    target.ll_first_list = null;
    target.tv_first_list = null;
    target.v_first_line = null;
    target.ll_second_list = null;
    target.tv_second_list = null;
    target.v_second_line = null;
    target.ll_third_list = null;
    target.tv_third_list = null;
    target.v_third_line = null;
    target.ll_four_list = null;
    target.tv_four_list = null;
    target.v_four_line = null;
    target.viewpager = null;

    // Removing each listener breaks the link from view to listener to activity; the holder field
    // is nulled afterwards.
    view2131755250.setOnClickListener(null);
    view2131755250 = null;
    view2131756054.setOnClickListener(null);
    view2131756054 = null;
    view2131756057.setOnClickListener(null);
    view2131756057 = null;
    view2131756060.setOnClickListener(null);
    view2131756060 = null;
    view2131756063.setOnClickListener(null);
    view2131756063 = null;
    view2131755255.setOnClickListener(null);
    view2131755255 = null;
  }
}
