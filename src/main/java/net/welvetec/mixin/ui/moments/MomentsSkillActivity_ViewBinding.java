/*
 * Connects MomentsSkillActivity's annotated fields and tab click handler to the views in a given
 * root view. The constructor looks up each required view by id and writes it into the activity's
 * fields. It also attaches debouncing click listeners to the two tab containers, and both forward
 * to the activity's onClick. unbind reverses all of this once: it clears the fields, detaches the
 * listeners and forgets the activity.
 */
package net.welvetec.mixin.ui.moments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.welvetec.mixin.R;

public class MomentsSkillActivity_ViewBinding implements Unbinder {
  private MomentsSkillActivity target;

  /**
   * The tab containers are kept here so that unbind can remove their listeners later.
   */
  private View llNormalView;
  private View llFeatureView;

  @UiThread
  public MomentsSkillActivity_ViewBinding(MomentsSkillActivity target) {
    // The window's decor view is used as the root, so every id is looked up across the activity's
    // whole content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MomentsSkillActivity_ViewBinding(final MomentsSkillActivity target, View source) {
    this.target = target;

    // Each lookup is required, so a layout missing one of these ids fails at bind time, with the
    // field name in the error message.
    target.ll_tab = Utils.findRequiredViewAsType(source, R.id.ll_tab, "field 'll_tab'", LinearLayout.class);
    target.listView_card = Utils.findRequiredViewAsType(source, R.id.listView_card, "field 'listView_card'", ListView.class);
    target.listView_feature = Utils.findRequiredViewAsType(source, R.id.listView_feature, "field 'listView_feature'", ListView.class);
    target.tv_tab_normal = Utils.findRequiredViewAsType(source, R.id.tv_tab_normal, "field 'tv_tab_normal'", TextView.class);
    target.tv_tab_feature = Utils.findRequiredViewAsType(source, R.id.tv_tab_feature, "field 'tv_tab_feature'", TextView.class);
    target.view_tab_normal = Utils.findRequiredView(source, R.id.view_tab_normal, "field 'view_tab_normal'");
    target.view_tab_feature = Utils.findRequiredView(source, R.id.view_tab_feature, "field 'view_tab_feature'");
    View view;
    view = Utils.findRequiredView(source, R.id.ll_normal, "method 'onClick'");
    llNormalView = view;
    // The debouncing listener filters rapid repeat taps before forwarding to onClick, which then
    // tells the two tabs apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_feature, "method 'onClick'");
    llFeatureView = view;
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
    MomentsSkillActivity target = this.target;
    // target doubles as the bound flag, so a second unbind call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_tab = null;
    target.listView_card = null;
    target.listView_feature = null;
    target.tv_tab_normal = null;
    target.tv_tab_feature = null;
    target.view_tab_normal = null;
    target.view_tab_feature = null;

    // The listeners are detached as well, because they capture target and would otherwise keep the
    // activity reachable through these views.
    llNormalView.setOnClickListener(null);
    llNormalView = null;
    llFeatureView.setOnClickListener(null);
    llFeatureView = null;
  }
}
