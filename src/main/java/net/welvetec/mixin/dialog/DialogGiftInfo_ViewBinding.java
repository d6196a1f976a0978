/*
 * Connects a DialogGiftInfo to its views. The constructor stores five views in the dialog: the
 * title, diamond, source-title and source text views, and the thumbnail image view. It also gives
 * the close view a debouncing listener that calls onClick. unbind nulls all five fields and
 * removes the listener, and only one call is allowed.
 */
package net.welvetec.mixin.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.welvetec.mixin.R;

public class DialogGiftInfo_ViewBinding implements Unbinder {
  private DialogGiftInfo target;

  private View ivCloseView;

  @UiThread
  public DialogGiftInfo_ViewBinding(DialogGiftInfo target) {
    // Binds against the window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialogGiftInfo_ViewBinding(final DialogGiftInfo target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_diamond = Utils.findRequiredViewAsType(source, R.id.tv_diamond, "field 'tv_diamond'", TextView.class);
    target.tv_source_title = Utils.findRequiredViewAsType(source, R.id.tv_source_title, "field 'tv_source_title'", TextView.class);
    target.tv_source = Utils.findRequiredViewAsType(source, R.id.tv_source, "field 'tv_source'", TextView.class);
    // findRequiredViewAsType throws when the id is missing, and also when the view is not of the
    // given class (ImageView here).
    target.iv_thumb = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'iv_thumb'", ImageView.class);
    ivCloseView = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    ivCloseView.setOnClickListener(new DialogGiftInfo_ViewBinding$1(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogGiftInfo target = this.target;
    // A repeated unbind fails here because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_diamond = null;
    target.tv_source_title = null;
    target.tv_source = null;
    target.iv_thumb = null;

    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
