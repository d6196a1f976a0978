/*
 * Binds DialogAirdropInfo to its layout: tv_title and tv_message are looked up as TextViews, and
 * the layout and ll_body views each get a debouncing listener that calls onClick. Every lookup is
 * required, so a missing id throws during construction.
 */
package net.welvetec.mixin.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.welvetec.mixin.R;

public class DialogAirdropInfo_ViewBinding implements Unbinder {
  private DialogAirdropInfo target;

  private View layoutView;

  private View llBodyView;

  @UiThread
  public DialogAirdropInfo_ViewBinding(DialogAirdropInfo target) {
    // The decor view is the root that is searched, so binding must follow setting the content
    // view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialogAirdropInfo_ViewBinding(final DialogAirdropInfo target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_message = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tv_message'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout, "method 'onClick'");
    layoutView = view;
    view.setOnClickListener(new DialogAirdropInfo_ViewBinding$1(this, target));
    view = Utils.findRequiredView(source, R.id.ll_body, "method 'onClick'");
    llBodyView = view;
    view.setOnClickListener(new DialogAirdropInfo_ViewBinding$2(this, target));
  }

  /**
   * Throws if bindings are already cleared; otherwise it nulls target first, then the text fields,
   * then detaches both listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    DialogAirdropInfo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_message = null;

    layoutView.setOnClickListener(null);
    layoutView = null;
    llBodyView.setOnClickListener(null);
    llBodyView = null;
  }
}
