/*
 * Binds a PopupNobleInfo's image, title and description views from its layout and wires the close
 * icon to the popup's onClick. unbind nulls those three fields and removes the close listener, and
 * it throws if called again.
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

public class PopupNobleInfo_ViewBinding implements Unbinder {
  private PopupNobleInfo target;

  private View ivCloseView;

  @UiThread
  public PopupNobleInfo_ViewBinding(PopupNobleInfo target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PopupNobleInfo_ViewBinding(final PopupNobleInfo target, View source) {
    this.target = target;

    View view;
    target.iv_noble = Utils.findRequiredViewAsType(source, R.id.iv_noble, "field 'iv_noble'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
    // iv_close only gets a listener, so its view is held in ivCloseView, which lets unbind detach
    // the listener.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    ivCloseView = view;
    view.setOnClickListener(new PopupNobleInfo_ViewBinding$1(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    PopupNobleInfo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_noble = null;
    target.tv_title = null;
    target.tv_desc = null;

    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
