/*
 * Connects PopupMoreFunction's annotated fields and click handler to its layout. The constructor
 * looks up ll_body and gridView and attaches a debouncing listener on click_to_dismiss that calls
 * target.onClick. unbind clears those fields and the listener, and may run only once.
 */
package net.welvetec.mixin.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.welvetec.mixin.R;
import net.welvetec.mixin.widget.LXGridView;

public class PopupMoreFunction_ViewBinding implements Unbinder {
  private PopupMoreFunction target;

  private View view2131755304;

  @UiThread
  public PopupMoreFunction_ViewBinding(PopupMoreFunction target) {
    // The window's decor view is the search root, so the content view must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PopupMoreFunction_ViewBinding(final PopupMoreFunction target, View source) {
    this.target = target;

    View view;
    target.ll_body = Utils.findRequiredViewAsType(source, R.id.ll_body, "field 'll_body'", LinearLayout.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", LXGridView.class);
    view = Utils.findRequiredView(source, R.id.click_to_dismiss, "method 'onClick'");
    // The view is kept so unbind can detach its listener later.
    view2131755304 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PopupMoreFunction target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_body = null;
    target.gridView = null;

    view2131755304.setOnClickListener(null);
    view2131755304 = null;
  }
}
