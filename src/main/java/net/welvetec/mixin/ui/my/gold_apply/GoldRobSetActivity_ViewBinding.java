/*
 * Binds GoldRobSetActivity's views for ButterKnife. The constructor looks up each required view
 * under the given root, casts it into the activity's field and wires the iv_open_all click to
 * onClick through a debouncing listener. unbind reverses this by nulling the fields and removing
 * that listener, and it may run only once.
 */
package net.welvetec.mixin.ui.my.gold_apply;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.welvetec.mixin.R;
import net.welvetec.mixin.widget.LXListView;

public class GoldRobSetActivity_ViewBinding implements Unbinder {
  private GoldRobSetActivity target;

  /**
   * Kept so that unbind can remove the click listener set on it.
   */
  private View view2131756025;

  @UiThread
  public GoldRobSetActivity_ViewBinding(GoldRobSetActivity target) {
    // Uses the window's decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GoldRobSetActivity_ViewBinding(final GoldRobSetActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the root, naming the field and method in
    // its message.
    view = Utils.findRequiredView(source, R.id.iv_open_all, "field 'iv_open_all' and method 'onClick'");
    target.iv_open_all = Utils.castView(view, R.id.iv_open_all, "field 'iv_open_all'", ImageView.class);
    view2131756025 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_open_all_desc = Utils.findRequiredViewAsType(source, R.id.tv_open_all_desc, "field 'tv_open_all_desc'", TextView.class);
    target.btn_left = Utils.findRequiredViewAsType(source, R.id.btn_left, "field 'btn_left'", ImageButton.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", LXListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoldRobSetActivity target = this.target;
    // A second call throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_open_all = null;
    target.tv_open_all_desc = null;
    target.btn_left = null;
    target.listView = null;

    view2131756025.setOnClickListener(null);
    view2131756025 = null;
  }
}
