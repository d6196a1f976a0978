/*
 * Connects MainActivity's view fields and click handlers to its layout. The constructor looks up
 * each id in the source view and stores the cast view in the target field. It then attaches a
 * debounced listener that forwards to target.click, or to target.onClick for ll_close, which has
 * no field. The clickable views are kept in private fields only so unbind can later detach their
 * listeners, and unbind may run just once per binding.
 */
package net.welvetec.mixin.ui.start;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

import net.welvetec.mixin.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * These views are held only so unbind can remove their click listeners.
   */
  private View lavTabMainView;
  private View lavTabMomentsView;
  private View lavTabMessageView;
  private View lavTabMyView;
  private View lavTopMainView;
  private View lavTopMomentsView;
  private View llCloseView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the search root, so it must run after the activity's content
    // view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // The Required lookups throw an IllegalStateException naming the given field or method if an
    // id is missing, so a layout without any of these ids fails here at bind time.
    target.ll_tab_group = Utils.findRequiredViewAsType(source, R.id.ll_tab_group, "field 'll_tab_group'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.lav_tab_main, "field 'lav_tab_main' and method 'click'");
    target.lav_tab_main = Utils.castView(view, R.id.lav_tab_main, "field 'lav_tab_main'", LottieAnimationView.class);
    lavTabMainView = view;
    // DebouncingOnClickListener drops further clicks until the main thread processes its re-enable
    // post, so a quick double tap calls click only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lav_tab_moments, "field 'lav_tab_moments' and method 'click'");
    target.lav_tab_moments = Utils.castView(view, R.id.lav_tab_moments, "field 'lav_tab_moments'", LottieAnimationView.class);
    lavTabMomentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lav_tab_message, "field 'lav_tab_message' and method 'click'");
    target.lav_tab_message = Utils.castView(view, R.id.lav_tab_message, "field 'lav_tab_message'", LottieAnimationView.class);
    lavTabMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lav_tab_my, "field 'lav_tab_my' and method 'click'");
    target.lav_tab_my = Utils.castView(view, R.id.lav_tab_my, "field 'lav_tab_my'", LottieAnimationView.class);
    lavTabMyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lav_top_main, "field 'lav_top_main' and method 'click'");
    target.lav_top_main = Utils.castView(view, R.id.lav_top_main, "field 'lav_top_main'", LottieAnimationView.class);
    lavTopMainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lav_top_moments, "field 'lav_top_moments' and method 'click'");
    target.lav_top_moments = Utils.castView(view, R.id.lav_top_moments, "field 'lav_top_moments'", LottieAnimationView.class);
    lavTopMomentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.tv_un_read_count = Utils.findRequiredViewAsType(source, R.id.tv_un_read_count, "field 'tv_un_read_count'", TextView.class);
    // ll_close gets only a listener; the view reference is kept solely for unbind.
    view = Utils.findRequiredView(source, R.id.ll_close, "method 'onClick'");
    llCloseView = view;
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
    MainActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_tab_group = null;
    target.lav_tab_main = null;
    target.lav_tab_moments = null;
    target.lav_tab_message = null;
    target.lav_tab_my = null;
    target.lav_top_main = null;
    target.lav_top_moments = null;
    target.tv_un_read_count = null;

    // The anonymous listeners capture target, so removing them stops the views from holding the
    // activity after unbinding.
    lavTabMainView.setOnClickListener(null);
    lavTabMainView = null;
    lavTabMomentsView.setOnClickListener(null);
    lavTabMomentsView = null;
    lavTabMessageView.setOnClickListener(null);
    lavTabMessageView = null;
    lavTabMyView.setOnClickListener(null);
    lavTabMyView = null;
    lavTopMainView.setOnClickListener(null);
    lavTopMainView = null;
    lavTopMomentsView.setOnClickListener(null);
    lavTopMomentsView = null;
    llCloseView.setOnClickListener(null);
    llCloseView = null;
  }
}
