/*
 * Binds 25 views from a ranking screen layout into fields of FragmentRankingFm and routes clicks
 * on four of them to the fragment's onClick(View): tv_invisible and the day, week and month list
 * containers. The constructor resolves each id against source, and unbind later nulls every bound
 * field and detaches the four listeners it kept. Some fields are bound as plain View with no cast,
 * so they only need to exist, not to have a particular widget type. The rules for one-time
 * unbinding and shared click dispatch are the same as for the music screen.
 */
package net.welvetec.mixin.ui.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.welvetec.mixin.R;

public class FragmentRankingFm_ViewBinding implements Unbinder {
  /**
   * Target fragment; null once unbind has run, which also makes any further unbind call throw.
   */
  private FragmentRankingFm target;

  /**
   * Raw references to the four clickable views, kept so unbind can still remove their listeners
   * after the target fields are nulled.
   */
  private View tvInvisibleView;
  private View llDayListView;
  private View llWeekListView;
  private View llMonthListView;

  @UiThread
  public FragmentRankingFm_ViewBinding(final FragmentRankingFm target, View source) {
    this.target = target;

    View view;
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.tv_empty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tv_empty'", TextView.class);
    // Bound without a type check, so any View with this id is accepted.
    target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.load_failed = Utils.findRequiredViewAsType(source, R.id.load_failed, "field 'load_failed'", ImageView.class);
    target.ll_my_ranking = Utils.findRequiredViewAsType(source, R.id.ll_my_ranking, "field 'll_my_ranking'", LinearLayout.class);
    target.iv_ranking = Utils.findRequiredViewAsType(source, R.id.iv_ranking, "field 'iv_ranking'", ImageView.class);
    target.tv_ranking = Utils.findRequiredViewAsType(source, R.id.tv_ranking, "field 'tv_ranking'", TextView.class);
    target.iv_my_avatar = Utils.findRequiredViewAsType(source, R.id.iv_my_avatar, "field 'iv_my_avatar'", ImageView.class);
    target.tv_my_name = Utils.findRequiredViewAsType(source, R.id.tv_my_name, "field 'tv_my_name'", TextView.class);
    target.tv_value = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'tv_value'", TextView.class);
    target.tv_guard_desc = Utils.findRequiredViewAsType(source, R.id.tv_guard_desc, "field 'tv_guard_desc'", TextView.class);
    target.tv_differ = Utils.findRequiredViewAsType(source, R.id.tv_differ, "field 'tv_differ'", TextView.class);
    // The uncast View is kept for the listener and the retained field, while the target receives
    // it cast to TextView.
    view = Utils.findRequiredView(source, R.id.tv_invisible, "field 'tv_invisible' and method 'onClick'");
    target.tv_invisible = Utils.castView(view, R.id.tv_invisible, "field 'tv_invisible'", TextView.class);
    tvInvisibleView = view;
    // Debounced, so a click that arrives while an earlier one is still being dispatched is
    // dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // All four listeners call the same onClick, so the fragment must separate the tabs and
        // tv_invisible by the view it is given.
        target.onClick(clickedView);
      }
    });
    target.ll_teber_in = Utils.findRequiredView(source, R.id.ll_teber_in, "field 'll_teber_in'");
    // The day, week and month containers are each clickable, while their inner label and line
    // views are bound without listeners.
    view = Utils.findRequiredView(source, R.id.ll_day_list, "field 'll_day_list' and method 'onClick'");
    target.ll_day_list = Utils.castView(view, R.id.ll_day_list, "field 'll_day_list'", LinearLayout.class);
    llDayListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tv_day_list = Utils.findRequiredViewAsType(source, R.id.tv_day_list, "field 'tv_day_list'", TextView.class);
    // Line views are bound as plain View, so the layout may use any view type for them.
    target.v_day_Line = Utils.findRequiredView(source, R.id.v_day_Line, "field 'v_day_Line'");
    view = Utils.findRequiredView(source, R.id.ll_week_list, "field 'll_week_list' and method 'onClick'");
    target.ll_week_list = Utils.castView(view, R.id.ll_week_list, "field 'll_week_list'", LinearLayout.class);
    llWeekListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tv_week_list = Utils.findRequiredViewAsType(source, R.id.tv_week_list, "field 'tv_week_list'", TextView.class);
    target.v_week_Line = Utils.findRequiredView(source, R.id.v_week_Line, "field 'v_week_Line'");
    view = Utils.findRequiredView(source, R.id.ll_month_list, "field 'll_month_list' and method 'onClick'");
    target.ll_month_list = Utils.castView(view, R.id.ll_month_list, "field 'll_month_list'", LinearLayout.class);
    llMonthListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tv_month_list = Utils.findRequiredViewAsType(source, R.id.tv_month_list, "field 'tv_month_list'", TextView.class);
    target.v_month_Line = Utils.findRequiredView(source, R.id.v_month_Line, "field 'v_month_Line'");
    target.layout_ranking_null = Utils.findRequiredViewAsType(source, R.id.layout_ranking_null, "field 'layout_ranking_null'", LinearLayout.class);
    // The last lookup; the list view is bound only after every other required view has been found.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentRankingFm target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Set to null before any field is cleared, so an exception later in the method still leaves
    // the binding marked as cleared.
    this.target = null;

    // Every field assigned in the constructor is nulled here, including the untyped View fields,
    // so that no layout view is kept alive by the fragment.
    target.refreshLayout = null;
    target.tv_empty = null;
    target.emptyView = null;
    target.load_failed = null;
    target.ll_my_ranking = null;
    target.iv_ranking = null;
    target.tv_ranking = null;
    target.iv_my_avatar = null;
    target.tv_my_name = null;
    target.tv_value = null;
    target.tv_guard_desc = null;
    target.tv_differ = null;
    target.tv_invisible = null;
    target.ll_teber_in = null;
    target.ll_day_list = null;
    target.tv_day_list = null;
    target.v_day_Line = null;
    target.ll_week_list = null;
    target.tv_week_list = null;
    target.v_week_Line = null;
    target.ll_month_list = null;
    target.tv_month_list = null;
    target.v_month_Line = null;
    target.layout_ranking_null = null;
    target.listView = null;

    // Listeners are removed in the order they were attached; each retained reference is dropped
    // only after its listener is cleared.
    tvInvisibleView.setOnClickListener(null);
    tvInvisibleView = null;
    llDayListView.setOnClickListener(null);
    llDayListView = null;
    llWeekListView.setOnClickListener(null);
    llWeekListView = null;
    llMonthListView.setOnClickListener(null);
    llMonthListView = null;
  }
}
