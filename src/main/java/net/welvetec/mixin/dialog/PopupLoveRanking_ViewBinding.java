/*
 * Binds PopupLoveRanking's refreshLayout and listView from the decor view or from a given root
 * view. Clicks on click_to_dismiss go through a debounced listener to onClick. unbind nulls the
 * bound fields and detaches that listener, and it throws if the bindings were already cleared.
 */
package net.welvetec.mixin.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.welvetec.mixin.R;

public class PopupLoveRanking_ViewBinding implements Unbinder {
  private PopupLoveRanking target;

  /**
   * Kept only so unbind can remove the click listener; it holds the only listener this binding
   * sets.
   */
  private View clickToDismissView;

  @UiThread
  public PopupLoveRanking_ViewBinding(PopupLoveRanking target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PopupLoveRanking_ViewBinding(final PopupLoveRanking target, View source) {
    this.target = target;

    View view;
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);

    view = Utils.findRequiredView(source, R.id.click_to_dismiss, "method 'onClick'");
    clickToDismissView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PopupLoveRanking target = this.target;
    // target is nulled right after this check, so any second unbind throws instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.listView = null;

    clickToDismissView.setOnClickListener(null);
    clickToDismissView = null;
  }
}
