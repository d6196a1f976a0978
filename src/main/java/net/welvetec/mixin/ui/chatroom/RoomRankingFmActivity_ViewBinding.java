/*
 * Binds RoomRankingFmActivity's left button, four list tabs and pager to views under a layout
 * root, and sends every click on the buttons and tabs through a debouncing listener to the
 * activity's single onClick(View). The two-argument constructor does all the lookups; the
 * one-argument form just uses the window's decor view as the root. Each clickable view is kept in
 * its own field so that unbind() can detach its listener later. unbind() also clears the
 * activity's view fields and may run only once.
 */
package net.welvetec.mixin.ui.chatroom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.welvetec.mixin.R;
import net.welvetec.mixin.widget.XViewPager;

public class RoomRankingFmActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(); a null value marks the bindings as already released.
   */
  private RoomRankingFmActivity target;

  /**
   * These views are kept only so that unbind() can remove their click listeners; each view with an
   * onClick binding has one field.
   */
  private View view2131755250;

  private View view2131756054;

  private View view2131756057;

  private View view2131756060;

  private View view2131756063;

  private View view2131755255;

  @UiThread
  public RoomRankingFmActivity_ViewBinding(RoomRankingFmActivity target) {
    // The decor view as root makes the lookups search the whole window, so the content view must
    // already be set or the required views are not found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RoomRankingFmActivity_ViewBinding(final RoomRankingFmActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws instead of returning null when the id is absent, and the description
    // string is what that error reports.
    view = Utils.findRequiredView(source, R.id.btn_left, "field 'btn_left' and method 'onClick'");
    target.btn_left = Utils.castView(view, R.id.btn_left, "field 'btn_left'", ImageView.class);
    view2131755250 = view;
    // DebouncingOnClickListener ignores clicks that arrive right after an earlier one, so a rapid
    // double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_first_list, "field 'tv_first_list' and method 'onClick'");
    target.tv_first_list = Utils.castView(view, R.id.tv_first_list, "field 'tv_first_list'", TextView.class);
    view2131756054 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_second_list, "field 'tv_second_list' and method 'onClick'");
    target.tv_second_list = Utils.castView(view, R.id.tv_second_list, "field 'tv_second_list'", TextView.class);
    view2131756057 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_third_list, "field 'tv_third_list' and method 'onClick'");
    target.tv_third_list = Utils.castView(view, R.id.tv_third_list, "field 'tv_third_list'", TextView.class);
    view2131756060 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_four_list, "field 'tv_four_list' and method 'onClick'");
    target.tv_four_list = Utils.castView(view, R.id.tv_four_list, "field 'tv_four_list'", TextView.class);
    view2131756063 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The pager has no click binding, so it is only cast and assigned, and no field is kept for
    // unbind().
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", XViewPager.class);
    // btn_right gets a click handler but no activity field; only the local reference is stored so
    // that unbind() can detach it.
    view = Utils.findRequiredView(source, R.id.btn_right, "method 'onClick'");
    view2131755255 = view;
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
    RoomRankingFmActivity target = this.target;
    // A second call fails here instead of running into the nulls set below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to the bound views.
    target.btn_left = null;
    target.tv_first_list = null;
    target.tv_second_list = null;
    target.tv_third_list = null;
    target.tv_four_list = null;
    target.viewpager = null;

    // Each listener is removed before its field is nulled, so the anonymous listeners no longer
    // reach the activity through these views.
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
