/*
 * Connects the annotated fields and click method of ReceiptSetActivity to views under a given
 * root. The constructor finds each required view by id and casts it into the matching field. It
 * also wires both switch images to target.onClick through DebouncingOnClickListener. unbind clears
 * the fields and listeners again and may run only once.
 */
package net.welvetec.mixin.ui.order.rob;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.welvetec.mixin.R;
import net.welvetec.mixin.widget.LXListView;

public class ReceiptSetActivity_ViewBinding implements Unbinder {
  private ReceiptSetActivity target;

  private View llListenOpenView;

  private View llListenCloseView;

  @UiThread
  public ReceiptSetActivity_ViewBinding(ReceiptSetActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReceiptSetActivity_ViewBinding(final ReceiptSetActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when no view has this id, and the text here goes into the error
    // message.
    view = Utils.findRequiredView(source, R.id.ll_listen_open, "field 'll_listen_open' and method 'onClick'");
    target.ll_listen_open = Utils.castView(view, R.id.ll_listen_open, "field 'll_listen_open'", ImageView.class);
    llListenOpenView = view;
    // DebouncingOnClickListener drops repeated clicks that come in quick succession, before
    // onClick runs its own isFastClick check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_listen_close, "field 'll_listen_close' and method 'onClick'");
    target.ll_listen_close = Utils.castView(view, R.id.ll_listen_close, "field 'll_listen_close'", ImageView.class);
    llListenCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.lv_normal = Utils.findRequiredViewAsType(source, R.id.lv_normal, "field 'lv_normal'", LXListView.class);
    target.lv_feature = Utils.findRequiredViewAsType(source, R.id.lv_feature, "field 'lv_feature'", LXListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReceiptSetActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_listen_open = null;
    target.ll_listen_close = null;
    target.lv_normal = null;
    target.lv_feature = null;

    // The listeners are removed so the views no longer call back into the activity.
    llListenOpenView.setOnClickListener(null);
    llListenOpenView = null;
    llListenCloseView.setOnClickListener(null);
    llListenCloseView = null;
  }
}
