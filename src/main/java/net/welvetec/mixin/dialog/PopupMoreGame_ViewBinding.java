/*
 * Looks up the views of a PopupMoreGame in its layout, stores them in the popup's fields and
 * attaches click listeners, and unbind undoes all of this. The constructor runs on the UI thread
 * once the layout is set. unbind may run only once; afterwards the popup's view fields are null
 * and both clicked views have no listener.
 */
package net.welvetec.mixin.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.welvetec.mixin.R;

public class PopupMoreGame_ViewBinding implements Unbinder {
  private PopupMoreGame target;

  private View dismissView;

  private View btnLeftView;

  @UiThread
  public PopupMoreGame_ViewBinding(PopupMoreGame target) {
    // Searches from the window's decor view, so the content view must already be set or the
    // required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PopupMoreGame_ViewBinding(final PopupMoreGame target, View source) {
    this.target = target;

    View view;
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    target.ll_body = Utils.findRequiredViewAsType(source, R.id.ll_body, "field 'll_body'", LinearLayout.class);
    // dismiss both fills a field and gets a listener, so its view is also kept in dismissView for
    // unbind; btn_left only gets a listener.
    view = Utils.findRequiredView(source, R.id.dismiss, "field 'dismiss' and method 'onClick'");
    target.dismiss = Utils.castView(view, R.id.dismiss, "field 'dismiss'", LinearLayout.class);
    dismissView = view;
    view.setOnClickListener(new PopupMoreGame_ViewBinding$1(this, target));
    target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.gv_group = Utils.findRequiredViewAsType(source, R.id.gv_group, "field 'gv_group'", GridView.class);
    view = Utils.findRequiredView(source, R.id.btn_left, "method 'onClick'");
    btnLeftView = view;
    view.setOnClickListener(new PopupMoreGame_ViewBinding$2(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    PopupMoreGame target = this.target;
    // A second call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.ll_body = null;
    target.dismiss = null;
    target.emptyView = null;
    target.listView = null;
    target.gv_group = null;

    dismissView.setOnClickListener(null);
    dismissView = null;
    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
  }
}
