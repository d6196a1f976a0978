/*
 * Finds each view the dress-up fragment uses in an inflated layout and stores it in that
 * fragment's fields. It also sends clicks on four of those views (the confirm button, the left and
 * right text buttons and the screen row) to the fragment's single onClick method. The constructor
 * runs on the UI thread once the layout exists. unbind then nulls the same fields and removes the
 * four listeners, and it may run only once.
 */
package net.welvetec.mixin.ui.my.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.opensource.svgaplayer.SVGAImageView;

import net.welvetec.mixin.R;
import net.welvetec.mixin.widget.ChildViewPager;

public class FragmentDressupSuper_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind, so null here means the bindings are already
   * released.
   */
  private FragmentDressupSuper target;

  /**
   * Held only so unbind can detach the click listener. The fragment's own field for the same view
   * is nulled before this is used.
   */
  private View btnSureView;
  private View tvBtnLeftView;
  private View tvBtnRightView;
  private View llScreenView;

  @UiThread
  public FragmentDressupSuper_ViewBinding(final FragmentDressupSuper target, View source) {
    this.target = target;

    // Scratch variable reused for each clickable view: it is looked up once, cast into the
    // fragment field, remembered in a field here, then given its listener.
    View view;
    // Each required lookup throws when the id is missing from source, so a layout without one of
    // these views fails at bind time instead of leaving a null field.
    target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.ll_body = Utils.findRequiredViewAsType(source, R.id.ll_body, "field 'll_body'", LinearLayout.class);
    target.ll_seat = Utils.findRequiredViewAsType(source, R.id.ll_seat, "field 'll_seat'", RelativeLayout.class);
    target.svga_mount = Utils.findRequiredViewAsType(source, R.id.svga_mount, "field 'svga_mount'", SVGAImageView.class);
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", ImageView.class);
    target.iv_seat = Utils.findRequiredViewAsType(source, R.id.iv_seat, "field 'iv_seat'", ImageView.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_sure, "field 'btn_sure' and method 'onClick'");
    target.btn_sure = Utils.castView(view, R.id.btn_sure, "field 'btn_sure'", Button.class);
    btnSureView = view;
    // The debouncing listener drops a click that comes straight after another, so a double tap
    // does not reach onClick twice. All four listeners call the same method, which must tell the
    // views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tv_screen = Utils.findRequiredViewAsType(source, R.id.tv_screen, "field 'tv_screen'", TextView.class);
    target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_btn_left, "field 'tv_btn_left' and method 'onClick'");
    target.tv_btn_left = Utils.castView(view, R.id.tv_btn_left, "field 'tv_btn_left'", TextView.class);
    tvBtnLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btn_right, "field 'tv_btn_right' and method 'onClick'");
    target.tv_btn_right = Utils.castView(view, R.id.tv_btn_right, "field 'tv_btn_right'", TextView.class);
    tvBtnRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_screen, "field 'll_screen' and method 'onClick'");
    target.ll_screen = Utils.castView(view, R.id.ll_screen, "field 'll_screen'", LinearLayout.class);
    llScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ChildViewPager.class);
    target.tabers = Utils.findRequiredViewAsType(source, R.id.tabers, "field 'tabers'", XTabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the fragment's fields can still be cleared after this.target is reset.
    FragmentDressupSuper target = this.target;
    // A second unbind finds target null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyView = null;
    target.ll_body = null;
    target.ll_seat = null;
    target.svga_mount = null;
    target.iv_avatar = null;
    target.iv_seat = null;
    target.tv_desc = null;
    target.btn_sure = null;
    target.tv_screen = null;
    target.ll_bottom = null;
    target.tv_btn_left = null;
    target.tv_btn_right = null;
    target.ll_screen = null;
    target.viewpager = null;
    target.tabers = null;

    // Each anonymous listener captures the fragment through the final constructor parameter, so
    // removing the listeners drops the views' last link back to it.
    btnSureView.setOnClickListener(null);
    btnSureView = null;
    tvBtnLeftView.setOnClickListener(null);
    tvBtnLeftView = null;
    tvBtnRightView.setOnClickListener(null);
    tvBtnRightView = null;
    llScreenView.setOnClickListener(null);
    llScreenView = null;
  }
}
