/*
 * Attaches views from an inflated layout to the fields of a FragmentInRanking, and sends clicks on
 * five views to that fragment's onClick. unbind undoes both steps. The constructor looks up each
 * view by resource id in source and casts it where a type is given. It keeps the five clickable
 * views in its own fields, so unbind can remove their listeners after it clears the target's
 * fields. unbind works only once per bound instance: a second call throws.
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

public class FragmentInRanking_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value means the bindings are already
   * cleared.
   */
  private FragmentInRanking target;

  /**
   * Held apart from target.tv_my_invisible so its listener can still be removed after unbind has
   * nulled the target's field.
   */
  private View tvMyInvisibleView;

  private View llDayListView;

  private View llWeekListView;

  private View llMonthListView;

  /**
   * Only reference to the become-guard button, because the target has no field for it; unbind
   * needs it to detach the listener.
   */
  private View tvBecomeGuardView;

  @UiThread
  public FragmentInRanking_ViewBinding(final FragmentInRanking target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception quoting the description string if the id is missing
    // from source or the view is not of the requested class, so a layout change fails here rather
    // than later with a null field.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.tv_empty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tv_empty'", TextView.class);
    // emptyView is bound as a plain View with no cast, so any view type works for that id.
    target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.load_failed = Utils.findRequiredViewAsType(source, R.id.load_failed, "field 'load_failed'", ImageView.class);
    target.ll_my_ranking = Utils.findRequiredViewAsType(source, R.id.ll_my_ranking, "field 'll_my_ranking'", LinearLayout.class);
    target.tv_my_ranking = Utils.findRequiredViewAsType(source, R.id.tv_my_ranking, "field 'tv_my_ranking'", TextView.class);
    target.iv_my_avatar = Utils.findRequiredViewAsType(source, R.id.iv_my_avatar, "field 'iv_my_avatar'", ImageView.class);
    target.tv_my_value = Utils.findRequiredViewAsType(source, R.id.tv_my_value, "field 'tv_my_value'", TextView.class);
    target.tv_my_guard_desc = Utils.findRequiredViewAsType(source, R.id.tv_my_guard_desc, "field 'tv_my_guard_desc'", TextView.class);
    target.tv_my_differ = Utils.findRequiredViewAsType(source, R.id.tv_my_differ, "field 'tv_my_differ'", TextView.class);
    // A clickable view is looked up once and then cast, so the field and the listener refer to the
    // same instance.
    view = Utils.findRequiredView(source, R.id.tv_my_invisible, "field 'tv_my_invisible' and method 'onClick'");
    target.tv_my_invisible = Utils.castView(view, R.id.tv_my_invisible, "field 'tv_my_invisible'", TextView.class);
    tvMyInvisibleView = view;
    // ButterKnife's debouncing listener ignores a second click posted before the first has been
    // handled, so rapid taps reach onClick once; all five views share target.onClick, which must
    // tell them apart by p0.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ll_become_guard = Utils.findRequiredViewAsType(source, R.id.ll_become_guard, "field 'll_become_guard'", LinearLayout.class);
    target.tv_become_guard_desc = Utils.findRequiredViewAsType(source, R.id.tv_become_guard_desc, "field 'tv_become_guard_desc'", TextView.class);
    target.ll_teber_in = Utils.findRequiredViewAsType(source, R.id.ll_teber_in, "field 'll_teber_in'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_day_list, "field 'll_day_list' and method 'onClick'");
    target.ll_day_list = Utils.castView(view, R.id.ll_day_list, "field 'll_day_list'", LinearLayout.class);
    llDayListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_day_list = Utils.findRequiredViewAsType(source, R.id.tv_day_list, "field 'tv_day_list'", TextView.class);
    target.v_day_Line = Utils.findRequiredView(source, R.id.v_day_Line, "field 'v_day_Line'");
    view = Utils.findRequiredView(source, R.id.ll_week_list, "field 'll_week_list' and method 'onClick'");
    target.ll_week_list = Utils.castView(view, R.id.ll_week_list, "field 'll_week_list'", LinearLayout.class);
    llWeekListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_week_list = Utils.findRequiredViewAsType(source, R.id.tv_week_list, "field 'tv_week_list'", TextView.class);
    target.v_week_Line = Utils.findRequiredView(source, R.id.v_week_Line, "field 'v_week_Line'");
    view = Utils.findRequiredView(source, R.id.ll_month_list, "field 'll_month_list' and method 'onClick'");
    target.ll_month_list = Utils.castView(view, R.id.ll_month_list, "field 'll_month_list'", LinearLayout.class);
    llMonthListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_month_list = Utils.findRequiredViewAsType(source, R.id.tv_month_list, "field 'tv_month_list'", TextView.class);
    target.v_month_Line = Utils.findRequiredView(source, R.id.v_month_Line, "field 'v_month_Line'");
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    // This id gets a click handler but no field, so a missing view still fails here, while the
    // fragment never holds it.
    view = Utils.findRequiredView(source, R.id.tv_become_guard, "method 'onClick'");
    tvBecomeGuardView = view;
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
    // The local copy lets the method keep clearing fields after this.target is set to null.
    FragmentInRanking target = this.target;
    // Guards against a double unbind, which would otherwise null fields that a later binding may
    // have set.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the views, so the fragment no longer
    // points at views from a layout it has finished with.
    target.refreshLayout = null;
    target.tv_empty = null;
    target.emptyView = null;
    target.load_failed = null;
    target.ll_my_ranking = null;
    target.tv_my_ranking = null;
    target.iv_my_avatar = null;
    target.tv_my_value = null;
    target.tv_my_guard_desc = null;
    target.tv_my_differ = null;
    target.tv_my_invisible = null;
    target.ll_become_guard = null;
    target.tv_become_guard_desc = null;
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
    target.listView = null;

    // Removing each listener stops these views from calling target.onClick after unbind, even if
    // something else still holds the views.
    tvMyInvisibleView.setOnClickListener(null);
    tvMyInvisibleView = null;
    llDayListView.setOnClickListener(null);
    llDayListView = null;
    llWeekListView.setOnClickListener(null);
    llWeekListView = null;
    llMonthListView.setOnClickListener(null);
    llMonthListView = null;
    tvBecomeGuardView.setOnClickListener(null);
    tvBecomeGuardView = null;
  }
}
