/*
 * Binds FragmentInfoFeature's view fields to views in its inflated layout and wires the ll_more
 * and ll_fold rows to its onClick through debouncing listeners. The constructor does every lookup
 * at once and fails fast on a missing or mistyped view. unbind reverses that work, clearing the
 * fields and both listeners. It may run only once per binding.
 */
package net.welvetec.mixin.ui.my.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.welvetec.mixin.R;
import net.welvetec.mixin.widget.JudgeNestedScrollView;
import net.welvetec.mixin.widget.LXListView;

public class FragmentInfoFeature_ViewBinding implements Unbinder {
  private FragmentInfoFeature target;

  private View viewLlMore;

  private View viewLlFold;

  /**
   * Each Utils lookup throws IllegalStateException naming the quoted field when the id is absent
   * or the view has another type, so a layout change surfaces at bind time rather than as a later
   * null field.
   */
  @UiThread
  public FragmentInfoFeature_ViewBinding(final FragmentInfoFeature target, View source) {
    this.target = target;

    View view;
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", JudgeNestedScrollView.class);
    target.ll_feature = Utils.findRequiredViewAsType(source, R.id.ll_feature, "field 'll_feature'", LinearLayout.class);
    target.lv_feature = Utils.findRequiredViewAsType(source, R.id.lv_feature, "field 'lv_feature'", LXListView.class);
    target.tv_feature_desc = Utils.findRequiredViewAsType(source, R.id.tv_feature_desc, "field 'tv_feature_desc'", TextView.class);
    target.ll_comment = Utils.findRequiredViewAsType(source, R.id.ll_comment, "field 'll_comment'", LinearLayout.class);
    target.tv_appraise_num = Utils.findRequiredViewAsType(source, R.id.tv_appraise_num, "field 'tv_appraise_num'", TextView.class);
    target.lv_footer = Utils.findRequiredViewAsType(source, R.id.lv_footer, "field 'lv_footer'", LXListView.class);
    // ll_more is fetched once as a plain View and then cast, so one instance serves as the field
    // and as the listener holder that unbind clears.
    view = Utils.findRequiredView(source, R.id.ll_more, "field 'll_more' and method 'onClick'");
    target.ll_more = Utils.castView(view, R.id.ll_more, "field 'll_more'", LinearLayout.class);
    viewLlMore = view;
    view.setOnClickListener(new FragmentInfoFeature_ViewBinding$1(this, target));
    target.view_empty_bottom = Utils.findRequiredView(source, R.id.view_empty_bottom, "field 'view_empty_bottom'");
    view = Utils.findRequiredView(source, R.id.ll_fold, "field 'll_fold' and method 'onClick'");
    target.ll_fold = Utils.castView(view, R.id.ll_fold, "field 'll_fold'", LinearLayout.class);
    viewLlFold = view;
    view.setOnClickListener(new FragmentInfoFeature_ViewBinding$2(this, target));
    target.tv_fold = Utils.findRequiredViewAsType(source, R.id.tv_fold, "field 'tv_fold'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentInfoFeature target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of silently clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.ll_feature = null;
    target.lv_feature = null;
    target.tv_feature_desc = null;
    target.ll_comment = null;
    target.tv_appraise_num = null;
    target.lv_footer = null;
    target.ll_more = null;
    target.view_empty_bottom = null;
    target.ll_fold = null;
    target.tv_fold = null;

    // The listeners are detached too, because each holds the fragment and would keep routing
    // clicks to it after its fields are gone.
    viewLlMore.setOnClickListener(null);
    viewLlMore = null;
    viewLlFold.setOnClickListener(null);
    viewLlFold = null;
  }
}
