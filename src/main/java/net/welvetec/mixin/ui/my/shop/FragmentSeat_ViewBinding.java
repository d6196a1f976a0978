/*
 * Binds FragmentSeat's eight @BindView fields from the inflated view. It routes clicks on
 * tv_btn_left, tv_btn_right and btn_sure to the fragment's click(View), which switches on the view
 * id. The three clickable views are also kept in view2131755800, view2131755801 and
 * view2131755260, so that unbind can detach their listeners after clearing the target's fields.
 */
package net.welvetec.mixin.ui.my.shop;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.welvetec.mixin.R;

public class FragmentSeat_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A null value marks the bindings as already cleared and makes a repeated
   * unbind throw.
   */
  private FragmentSeat target;

  private View view2131755800;

  private View view2131755801;

  private View view2131755260;

  @UiThread
  public FragmentSeat_ViewBinding(final FragmentSeat target, View source) {
    this.target = target;

    // Reused for each clickable view. The view is first found untyped and then cast, so a missing
    // id and a wrong view type are each reported with the field and method names.
    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.im_head = Utils.findRequiredViewAsType(source, R.id.im_head, "field 'im_head'", ImageView.class);
    target.im_seat = Utils.findRequiredViewAsType(source, R.id.im_seat, "field 'im_seat'", ImageView.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
    target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_btn_left, "field 'tv_btn_left' and method 'click'");
    target.tv_btn_left = Utils.castView(view, R.id.tv_btn_left, "field 'tv_btn_left'", TextView.class);
    view2131755800 = view;
    // DebouncingOnClickListener drops rapid repeated taps, so a quick double tap does not send two
    // requests or open two popups.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btn_right, "field 'tv_btn_right' and method 'click'");
    target.tv_btn_right = Utils.castView(view, R.id.tv_btn_right, "field 'tv_btn_right'", TextView.class);
    view2131755801 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sure, "field 'btn_sure' and method 'click'");
    target.btn_sure = Utils.castView(view, R.id.btn_sure, "field 'btn_sure'", Button.class);
    view2131755260 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentSeat target = this.target;
    // Prevents a second unbind from touching views whose references are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.im_head = null;
    target.im_seat = null;
    target.tv_desc = null;
    target.ll_bottom = null;
    target.tv_btn_left = null;
    target.tv_btn_right = null;
    target.btn_sure = null;

    // The listeners are removed so that these views no longer hold click listeners that call into
    // the fragment.
    view2131755800.setOnClickListener(null);
    view2131755800 = null;
    view2131755801.setOnClickListener(null);
    view2131755801 = null;
    view2131755260.setOnClickListener(null);
    view2131755260 = null;
  }
}
