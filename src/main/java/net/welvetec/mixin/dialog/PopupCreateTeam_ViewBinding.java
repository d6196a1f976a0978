/*
 * Wires PopupCreateTeam's views by id. The constructor looks up each required view and stores it
 * in the activity's fields. It also sends clicks on the two picker rows, the dismiss area, the
 * content area and the confirm button to the activity's onClick through debouncing listeners. The
 * clickable views are kept in this object's own fields so that unbind can detach their listeners
 * later. unbind clears the target, the activity's view fields and those listeners, and it works
 * only once: a second call throws IllegalStateException.
 */
package net.welvetec.mixin.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.welvetec.mixin.R;

public class PopupCreateTeam_ViewBinding implements Unbinder {
  private PopupCreateTeam target;

  private View view2131757637;

  private View view2131757638;

  private View view2131755304;

  private View view2131757636;

  private View view2131756066;

  @UiThread
  public PopupCreateTeam_ViewBinding(PopupCreateTeam target) {
    // Uses the window's decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PopupCreateTeam_ViewBinding(final PopupCreateTeam target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing from the layout. ll_team_type is both a field
    // and a click target, so it is cast into the field and also given a listener.
    view = Utils.findRequiredView(source, R.id.ll_team_type, "field 'll_team_type' and method 'onClick'");
    target.ll_team_type = Utils.castView(view, R.id.ll_team_type, "field 'll_team_type'", LinearLayout.class);
    view2131757637 = view;
    // The debouncing listener suppresses rapid repeat clicks, which adds to the activity's own
    // isFastClick checks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tv_team_type = Utils.findRequiredViewAsType(source, R.id.tv_team_type, "field 'tv_team_type'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_team_num, "field 'll_team_num' and method 'onClick'");
    target.ll_team_num = Utils.castView(view, R.id.ll_team_num, "field 'll_team_num'", LinearLayout.class);
    view2131757638 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tv_team_num = Utils.findRequiredViewAsType(source, R.id.tv_team_num, "field 'tv_team_num'", TextView.class);
    target.ed_team_name = Utils.findRequiredViewAsType(source, R.id.ed_team_name, "field 'ed_team_name'", EditText.class);
    target.tv_input_size = Utils.findRequiredViewAsType(source, R.id.tv_input_size, "field 'tv_input_size'", TextView.class);
    target.bottom = Utils.findRequiredView(source, R.id.bottom, "field 'bottom'");
    // click_to_dismiss, content and tv_sure have no field in the activity and are looked up only
    // to attach listeners.
    view = Utils.findRequiredView(source, R.id.click_to_dismiss, "method 'onClick'");
    view2131755304 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.content, "method 'onClick'");
    view2131757636 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sure, "method 'onClick'");
    view2131756066 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PopupCreateTeam target = this.target;
    // A null target marks bindings that are already cleared, so a repeated unbind fails at once
    // instead of clearing a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_team_type = null;
    target.tv_team_type = null;
    target.ll_team_num = null;
    target.tv_team_num = null;
    target.ed_team_name = null;
    target.tv_input_size = null;
    target.bottom = null;

    // Each listener is removed before its reference is dropped, so the views stop calling into the
    // activity.
    view2131757637.setOnClickListener(null);
    view2131757637 = null;
    view2131757638.setOnClickListener(null);
    view2131757638 = null;
    view2131755304.setOnClickListener(null);
    view2131755304 = null;
    view2131757636.setOnClickListener(null);
    view2131757636 = null;
    view2131756066.setOnClickListener(null);
    view2131756066 = null;
  }
}
