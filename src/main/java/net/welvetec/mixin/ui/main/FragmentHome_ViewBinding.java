/*
 * Looks up FragmentHome's views by id in an inflated layout, stores them in the fragment's fields
 * and attaches a click listener to nine of them, each listener forwarding to the fragment's
 * onClick. The constructor runs once on the UI thread after inflation, and unbind reverses the
 * work exactly once. Each clickable view is also kept in a private field here, so unbind can
 * detach its listener after the fragment's own fields are cleared, including for the four views
 * the fragment has no field for.
 */
package net.welvetec.mixin.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.welvetec.mixin.R;
import net.welvetec.mixin.widget.LXGridView;
import net.welvetec.mixin.widget.XViewPager;

public class FragmentHome_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value is what marks the bindings as already cleared.
   */
  private FragmentHome target;

  /**
   * The clickable-view fields exist only so unbind can remove listeners; nothing else reads them.
   */
  private View viewIvDispatch;

  private View viewIvMatching;

  private View viewLlChatBottom;

  private View viewEmptyView;

  private View viewTvOperation;

  private View viewIvSignIn;

  /**
   * For ll_search, iv_ranking, iv_sign_in and iv_room_center, these fields hold the only reference
   * to the view, because the fragment keeps no field for them.
   */
  private View viewLlSearch;

  private View viewIvRanking;

  private View viewIvRoomCenter;

  @UiThread
  public FragmentHome_ViewBinding(final FragmentHome target, View source) {
    this.target = target;

    View view;
    target.statusbar = Utils.findRequiredView(source, R.id.statusbar, "field 'statusbar'");
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    target.ll_category = Utils.findRequiredViewAsType(source, R.id.ll_category, "field 'll_category'", LinearLayout.class);
    target.gv_category = Utils.findRequiredViewAsType(source, R.id.gv_category, "field 'gv_category'", LXGridView.class);
    target.ll_order = Utils.findRequiredViewAsType(source, R.id.ll_order, "field 'll_order'", LinearLayout.class);
    // Clickable views follow one pattern: find once, cast into the typed fragment field, keep the
    // raw view for unbind, then attach that view's own listener class.
    view = Utils.findRequiredView(source, R.id.iv_dispatch, "field 'iv_dispatch' and method 'onClick'");
    target.iv_dispatch = Utils.castView(view, R.id.iv_dispatch, "field 'iv_dispatch'", ImageView.class);
    viewIvDispatch = view;
    view.setOnClickListener(new FragmentHome_ViewBinding$1(this, target));
    view = Utils.findRequiredView(source, R.id.iv_matching, "field 'iv_matching' and method 'onClick'");
    target.iv_matching = Utils.castView(view, R.id.iv_matching, "field 'iv_matching'", ImageView.class);
    viewIvMatching = view;
    view.setOnClickListener(new FragmentHome_ViewBinding$2(this, target));
    target.ll_chat_room = Utils.findRequiredViewAsType(source, R.id.ll_chat_room, "field 'll_chat_room'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_chat_bottom, "field 'll_chat_bottom' and method 'onClick'");
    target.ll_chat_bottom = Utils.castView(view, R.id.ll_chat_bottom, "field 'll_chat_bottom'", LinearLayout.class);
    viewLlChatBottom = view;
    view.setOnClickListener(new FragmentHome_ViewBinding$3(this, target));
    target.iv_chat_effect = Utils.findRequiredViewAsType(source, R.id.iv_chat_effect, "field 'iv_chat_effect'", ImageView.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.mAppBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.layout_data = Utils.findRequiredViewAsType(source, R.id.layout_data, "field 'layout_data'", CoordinatorLayout.class);
    target.tv_empty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tv_empty'", TextView.class);
    // emptyView is stored without a cast, so the fragment receives it as a plain View.
    view = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView' and method 'onClick'");
    target.emptyView = view;
    viewEmptyView = view;
    view.setOnClickListener(new FragmentHome_ViewBinding$4(this, target));
    target.load_failed = Utils.findRequiredViewAsType(source, R.id.load_failed, "field 'load_failed'", ImageView.class);
    target.tv_newbie_free = Utils.findRequiredViewAsType(source, R.id.tv_newbie_free, "field 'tv_newbie_free'", TextView.class);
    target.parent_view = Utils.findRequiredViewAsType(source, R.id.parent_view, "field 'parent_view'", LinearLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", XViewPager.class);
    target.ll_taber = Utils.findRequiredViewAsType(source, R.id.ll_taber, "field 'll_taber'", LinearLayout.class);
    target.tabers = Utils.findRequiredViewAsType(source, R.id.tabers, "field 'tabers'", XTabLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_operation, "field 'tv_operation' and method 'onClick'");
    target.tv_operation = Utils.castView(view, R.id.tv_operation, "field 'tv_operation'", TextView.class);
    viewTvOperation = view;
    view.setOnClickListener(new FragmentHome_ViewBinding$5(this, target));
    // These four views are bound for clicks only, so the description names just the method.
    view = Utils.findRequiredView(source, R.id.ll_search, "method 'onClick'");
    viewLlSearch = view;
    view.setOnClickListener(new FragmentHome_ViewBinding$6(this, target));
    view = Utils.findRequiredView(source, R.id.iv_ranking, "method 'onClick'");
    viewIvRanking = view;
    view.setOnClickListener(new FragmentHome_ViewBinding$7(this, target));
    view = Utils.findRequiredView(source, R.id.iv_sign_in, "method 'onClick'");
    viewIvSignIn = view;
    view.setOnClickListener(new FragmentHome_ViewBinding$8(this, target));
    view = Utils.findRequiredView(source, R.id.iv_room_center, "method 'onClick'");
    viewIvRoomCenter = view;
    view.setOnClickListener(new FragmentHome_ViewBinding$9(this, target));
  }

  /**
   * A second call throws IllegalStateException instead of silently doing nothing.
   */
  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets this.target be nulled first while the fragment's fields are still
    // reachable for clearing.
    FragmentHome target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the views of its layout.
    target.statusbar = null;
    target.layout = null;
    target.ll_category = null;
    target.gv_category = null;
    target.ll_order = null;
    target.iv_dispatch = null;
    target.iv_matching = null;
    target.ll_chat_room = null;
    target.ll_chat_bottom = null;
    target.iv_chat_effect = null;
    target.mAppBarLayout = null;
    target.refreshLayout = null;
    target.layout_data = null;
    target.tv_empty = null;
    target.emptyView = null;
    target.load_failed = null;
    target.tv_newbie_free = null;
    target.parent_view = null;
    target.viewpager = null;
    target.ll_taber = null;
    target.tabers = null;
    target.tv_operation = null;

    // Each listener holds the fragment, so clearing it breaks the view to listener to fragment
    // chain before the reference here is dropped.
    viewIvDispatch.setOnClickListener(null);
    viewIvDispatch = null;
    viewIvMatching.setOnClickListener(null);
    viewIvMatching = null;
    viewLlChatBottom.setOnClickListener(null);
    viewLlChatBottom = null;
    viewEmptyView.setOnClickListener(null);
    viewEmptyView = null;
    viewTvOperation.setOnClickListener(null);
    viewTvOperation = null;
    viewLlSearch.setOnClickListener(null);
    viewLlSearch = null;
    viewIvRanking.setOnClickListener(null);
    viewIvRanking = null;
    viewIvSignIn.setOnClickListener(null);
    viewIvSignIn = null;
    viewIvRoomCenter.setOnClickListener(null);
    viewIvRoomCenter = null;
  }
}
