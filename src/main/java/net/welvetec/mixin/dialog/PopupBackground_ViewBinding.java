/*
 * Connects PopupBackground's views to its fields and its click handler. The constructor looks up
 * rv_picture and the click_to_dismiss view in the given root, failing if either is missing. Clicks
 * on click_to_dismiss go to target.onClick through ButterKnife's debouncing listener, which drops
 * rapid repeat clicks. unbind reverses all of this and may be called only once.
 */
package net.welvetec.mixin.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.welvetec.mixin.R;

public class PopupBackground_ViewBinding implements Unbinder {
  private PopupBackground target;

  private View view2131755304;

  @UiThread
  public PopupBackground_ViewBinding(PopupBackground target) {
    // The one-argument form searches the whole window, starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PopupBackground_ViewBinding(final PopupBackground target, View source) {
    this.target = target;

    View view;
    target.rv_picture = Utils.findRequiredViewAsType(source, R.id.rv_picture, "field 'rv_picture'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.click_to_dismiss, "method 'onClick'");
    view2131755304 = view;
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
    PopupBackground target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_picture = null;

    // Removing the listener drops the anonymous listener's reference to the activity.
    view2131755304.setOnClickListener(null);
    view2131755304 = null;
  }
}
