/*
 * Binds WelcomeActivity's splash image and countdown text, and sends clicks on the splash image
 * and the skip area to its onClick through listeners that ignore rapid repeat clicks. unbind
 * undoes these bindings and can run only once.
 */
package net.welvetec.mixin.ui.start;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.welvetec.mixin.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
  private WelcomeActivity target;

  private View imSplashView;

  private View llTimerView;

  @UiThread
  public WelcomeActivity_ViewBinding(WelcomeActivity target) {
    // Uses the window's decor view as the root, so every id is looked up across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
    this.target = target;

    View view;
    // A missing view fails here with an exception naming the field and method that need it.
    view = Utils.findRequiredView(source, R.id.im_splash, "field 'im_splash' and method 'onClick'");
    target.im_splash = Utils.castView(view, R.id.im_splash, "field 'im_splash'", ImageView.class);
    imSplashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_timer = Utils.findRequiredViewAsType(source, R.id.tv_timer, "field 'tv_timer'", TextView.class);
    // The skip area has no field; it is kept here only so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.ll_timer, "method 'onClick'");
    llTimerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomeActivity target = this.target;
    // A second unbind fails instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.im_splash = null;
    target.tv_timer = null;

    // Listeners are cleared so the views no longer reference the activity.
    imSplashView.setOnClickListener(null);
    imSplashView = null;
    llTimerView.setOnClickListener(null);
    llTimerView = null;
  }
}
