/*
 * Connects a PopupOrderWord activity to its layout. The constructor finds each required view by id
 * under the source view, casts it into the matching target field, and sends taps on the close view
 * to the activity's onClick through a debouncing listener. unbind clears the same fields, detaches
 * that listener and drops the target. unbind may run only once, because a second call throws.
 */
package net.welvetec.mixin.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.welvetec.mixin.R;

public class PopupOrderWord_ViewBinding implements Unbinder {
  private PopupOrderWord target;

  /**
   * Retained so unbind can detach the close listener after the target's fields are cleared.
   */
  private View closeView;

  @UiThread
  public PopupOrderWord_ViewBinding(PopupOrderWord target) {
    // Binds against the window's decor view, so ids are searched across the activity's whole
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PopupOrderWord_ViewBinding(final PopupOrderWord target, View source) {
    this.target = target;

    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
    target.ll_body = Utils.findRequiredViewAsType(source, R.id.ll_body, "field 'll_body'", LinearLayout.class);
    target.iv_game_thumb = Utils.findRequiredViewAsType(source, R.id.iv_game_thumb, "field 'iv_game_thumb'", ImageView.class);
    target.tv_order_title = Utils.findRequiredViewAsType(source, R.id.tv_order_title, "field 'tv_order_title'", TextView.class);
    target.tv_num = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tv_num'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.tv_order_desc = Utils.findRequiredViewAsType(source, R.id.tv_order_desc, "field 'tv_order_desc'", TextView.class);
    target.tv_order_note = Utils.findRequiredViewAsType(source, R.id.tv_order_note, "field 'tv_order_note'", TextView.class);
    // Fetched untyped because the same view fills iv_close and also receives the click listener.
    View view = Utils.findRequiredView(source, R.id.iv_close, "field 'iv_close' and method 'onClick'");
    target.iv_close = Utils.castView(view, R.id.iv_close, "field 'iv_close'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The input field and its counter are required too; a layout without them fails at bind time
    // with an exception naming the field.
    target.ed_input = Utils.findRequiredViewAsType(source, R.id.ed_input, "field 'ed_input'", EditText.class);
    target.tv_input_size = Utils.findRequiredViewAsType(source, R.id.tv_input_size, "field 'tv_input_size'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PopupOrderWord target = this.target;
    // Guards against a second unbind, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.ll_body = null;
    target.iv_game_thumb = null;
    target.tv_order_title = null;
    target.tv_num = null;
    target.tv_price = null;
    target.tv_order_desc = null;
    target.tv_order_note = null;
    target.iv_close = null;
    target.ed_input = null;
    target.tv_input_size = null;

    // Detaching the listener releases its captured reference to the activity.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
