/*
 * Binds views from the search screen's layout into the activity's fields and attaches debounced
 * click listeners that all route to its onClick. The constructor looks up each required view by id
 * under a root view. It stores nine views on the activity and keeps four clickable views
 * privately. Later, unbind nulls those fields and detaches the listeners, and it may run only
 * once.
 */
package net.welvetec.mixin.ui.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;

import net.welvetec.mixin.R;
import net.welvetec.mixin.widget.XViewPager;
import net.welvetec.mixin.widget.flowlayout.TagFlowLayout;

public class HomeSearchActivity_ViewBinding implements Unbinder {
  private HomeSearchActivity target;

  /**
   * Clickable views are kept here so that unbind can remove their listeners; three of them have no
   * field on the activity.
   */
  private View imClearSearchView;

  private View imBackView;

  private View tvSearchView;

  private View tvClearView;

  @UiThread
  public HomeSearchActivity_ViewBinding(HomeSearchActivity target) {
    // The window's decor view is used as the root, so each id is searched across the whole
    // activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeSearchActivity_ViewBinding(final HomeSearchActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has the wrong type, so a layout
    // mismatch fails at bind time rather than later.
    target.ll_history = Utils.findRequiredViewAsType(source, R.id.ll_history, "field 'll_history'", LinearLayout.class);
    target.ll_recommend = Utils.findRequiredViewAsType(source, R.id.ll_recommend, "field 'll_recommend'", LinearLayout.class);
    target.rl_result = Utils.findRequiredViewAsType(source, R.id.rl_result, "field 'rl_result'", LinearLayout.class);
    // This view is both an activity field and a click source, so it is found, cast, stored and
    // given a listener in separate steps.
    view = Utils.findRequiredView(source, R.id.im_clear_search, "field 'im_clear_search' and method 'onClick'");
    target.im_clear_search = Utils.castView(view, R.id.im_clear_search, "field 'im_clear_search'", ImageView.class);
    imClearSearchView = view;
    view.setOnClickListener(new HomeSearchActivity_ViewBinding$1(this, target));
    target.ed_search = Utils.findRequiredViewAsType(source, R.id.ed_search, "field 'ed_search'", EditText.class);
    target.fl_history = Utils.findRequiredViewAsType(source, R.id.fl_history, "field 'fl_history'", TagFlowLayout.class);
    target.fl_recommend = Utils.findRequiredViewAsType(source, R.id.fl_recommend, "field 'fl_recommend'", TagFlowLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", XViewPager.class);
    target.tabers = Utils.findRequiredViewAsType(source, R.id.tabers, "field 'tabers'", XTabLayout.class);
    view = Utils.findRequiredView(source, R.id.im_back, "method 'onClick'");
    imBackView = view;
    view.setOnClickListener(new HomeSearchActivity_ViewBinding$2(this, target));
    view = Utils.findRequiredView(source, R.id.tv_search, "method 'onClick'");
    tvSearchView = view;
    view.setOnClickListener(new HomeSearchActivity_ViewBinding$3(this, target));
    view = Utils.findRequiredView(source, R.id.tv_clear, "method 'onClick'");
    tvClearView = view;
    view.setOnClickListener(new HomeSearchActivity_ViewBinding$4(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeSearchActivity target = this.target;
    // A null target marks an instance that is already unbound, so a second unbind fails instead of
    // repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_history = null;
    target.ll_recommend = null;
    target.rl_result = null;
    target.im_clear_search = null;
    target.ed_search = null;
    target.fl_history = null;
    target.fl_recommend = null;
    target.viewpager = null;
    target.tabers = null;

    // Clearing each listener drops the reference to the activity that the view held through that
    // listener.
    imClearSearchView.setOnClickListener(null);
    imClearSearchView = null;
    imBackView.setOnClickListener(null);
    imBackView = null;
    tvSearchView.setOnClickListener(null);
    tvSearchView = null;
    tvClearView.setOnClickListener(null);
    tvClearView = null;
  }
}
