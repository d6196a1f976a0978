/*
 * Connects a PopupOrderVoice instance to the views of its layout. The constructor looks up each
 * required view by id, casts it and stores it in the matching field of the target. It also routes
 * clicks on the close view to the target's onClick through a debouncing listener. unbind reverses
 * that work: it clears the target's view fields and the click listener, so the binding holds no
 * views afterwards. It is built on the UI thread, and unbind may run only once.
 */
package net.welvetec.mixin.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.welvetec.mixin.R;

public class PopupOrderVoice_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which sets it to null; that null is how a second unbind call is detected.
   */
  private PopupOrderVoice target;

  /**
   * Kept apart from target.iv_close so unbind can still detach the click listener after the
   * target's fields are nulled.
   */
  private View closeView;

  @UiThread
  public PopupOrderVoice_ViewBinding(PopupOrderVoice target) {
    // Uses the activity window's decor view as the root, so every id below is searched within the
    // whole window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PopupOrderVoice_ViewBinding(final PopupOrderVoice target, View source) {
    this.target = target;

    // A required lookup throws, with the description string in its message, when the id is missing
    // or the view has another type.
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
    target.ll_body = Utils.findRequiredViewAsType(source, R.id.ll_body, "field 'll_body'", LinearLayout.class);
    target.iv_game_thumb = Utils.findRequiredViewAsType(source, R.id.iv_game_thumb, "field 'iv_game_thumb'", ImageView.class);
    target.tv_order_title = Utils.findRequiredViewAsType(source, R.id.tv_order_title, "field 'tv_order_title'", TextView.class);
    target.tv_num = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tv_num'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.tv_order_desc = Utils.findRequiredViewAsType(source, R.id.tv_order_desc, "field 'tv_order_desc'", TextView.class);
    target.tv_order_note = Utils.findRequiredViewAsType(source, R.id.tv_order_note, "field 'tv_order_note'", TextView.class);
    // Looked up untyped first because the same view both fills iv_close and gets the click
    // listener; the description names both for the missing-view error.
    View view = Utils.findRequiredView(source, R.id.iv_close, "field 'iv_close' and method 'onClick'");
    target.iv_close = Utils.castView(view, R.id.iv_close, "field 'iv_close'", ImageView.class);
    closeView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tv_length = Utils.findRequiredViewAsType(source, R.id.tv_length, "field 'tv_length'", TextView.class);
    target.iv_playing = Utils.findRequiredViewAsType(source, R.id.iv_playing, "field 'iv_playing'", ImageView.class);
    target.iv_pause = Utils.findRequiredViewAsType(source, R.id.iv_pause, "field 'iv_pause'", ImageView.class);
    target.iv_play = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'iv_play'", ImageView.class);
    target.iv_voice = Utils.findRequiredViewAsType(source, R.id.iv_voice, "field 'iv_voice'", ImageView.class);
    target.iv_complete = Utils.findRequiredViewAsType(source, R.id.iv_complete, "field 'iv_complete'", ImageView.class);
    target.tv_toast = Utils.findRequiredViewAsType(source, R.id.tv_toast, "field 'tv_toast'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PopupOrderVoice target = this.target;
    // A second unbind fails with an exception instead of doing nothing, since the fields were
    // already cleared.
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
    target.tv_length = null;
    target.iv_playing = null;
    target.iv_pause = null;
    target.iv_play = null;
    target.iv_voice = null;
    target.iv_complete = null;
    target.tv_toast = null;

    // Removing the listener drops the anonymous class's captured reference to the target, so the
    // view no longer points back at it.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
