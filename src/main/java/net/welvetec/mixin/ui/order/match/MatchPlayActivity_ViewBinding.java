/*
 * Binds views in MatchPlayActivity's window to that activity's fields, sends clicks on eight views
 * to its onClick, and undoes both in unbind. The constructor finds each id under a root view and
 * stores the typed view in the activity. For each clickable view it also keeps a private
 * reference, so unbind can later remove that view's listener. Construction comes first. unbind can
 * succeed only once, and afterwards the activity's view fields are null.
 */
package net.welvetec.mixin.ui.order.match;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.welvetec.mixin.R;

/**
 * target is non-null from construction until unbind, and unbind uses that to detect a repeated
 * call.
 */
public class MatchPlayActivity_ViewBinding implements Unbinder {
  private MatchPlayActivity target;

  /**
   * Kept only so unbind can clear this view's listener; the activity's tv_all field is nulled
   * separately.
   */
  private View viewTvAll;

  private View viewTvMale;

  private View viewTvFemale;

  private View viewLlSelectServer;

  private View viewLlDiscount;

  private View viewIvSwitchVoice;

  private View viewBtnSure;

  /**
   * ll_select_count gets a listener but no activity field, so this reference is unbind's only
   * handle on it.
   */
  private View viewLlSelectCount;

  @UiThread
  public MatchPlayActivity_ViewBinding(MatchPlayActivity target) {
    // The window's decor view is the search root, so ids anywhere in the window are found; content
    // must already be set, or the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MatchPlayActivity_ViewBinding(final MatchPlayActivity target, View source) {
    // Each findRequired call throws IllegalStateException, quoting the description text, if the id
    // is absent under source. The cast variants also throw if the found view has another class, so
    // a mismatched layout fails here instead of leaving a null field.
    this.target = target;

    // Reused for each clickable view: it is looked up, cast into the field, remembered for unbind,
    // and then given a listener.
    View view;
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.rv_category = Utils.findRequiredViewAsType(source, R.id.rv_category, "field 'rv_category'", RecyclerView.class);
    target.ll_description = Utils.findRequiredViewAsType(source, R.id.ll_description, "field 'll_description'", FrameLayout.class);
    target.tv_description = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tv_description'", TextView.class);
    // Bound as a plain View, so no class check applies.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.ll_sex = Utils.findRequiredViewAsType(source, R.id.ll_sex, "field 'll_sex'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_all, "field 'tv_all' and method 'onClick'");
    target.tv_all = Utils.castView(view, R.id.tv_all, "field 'tv_all'", TextView.class);
    viewTvAll = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous click's re-enable
    // has run on the main thread. The listener captures the final target, so the view holds a
    // reference to the activity until unbind.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All eight listeners call this same method with the clicked view, so the activity must
        // tell sources apart from v.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_male, "field 'tv_male' and method 'onClick'");
    target.tv_male = Utils.castView(view, R.id.tv_male, "field 'tv_male'", TextView.class);
    viewTvMale = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_female, "field 'tv_female' and method 'onClick'");
    target.tv_female = Utils.castView(view, R.id.tv_female, "field 'tv_female'", TextView.class);
    viewTvFemale = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_select_server, "field 'll_select_server' and method 'onClick'");
    target.ll_select_server = Utils.castView(view, R.id.ll_select_server, "field 'll_select_server'", LinearLayout.class);
    viewLlSelectServer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_server_name = Utils.findRequiredViewAsType(source, R.id.tv_server_name, "field 'tv_server_name'", TextView.class);
    target.tv_num_title = Utils.findRequiredViewAsType(source, R.id.tv_num_title, "field 'tv_num_title'", TextView.class);
    target.tv_num = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tv_num'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_discount, "field 'll_discount' and method 'onClick'");
    target.ll_discount = Utils.castView(view, R.id.ll_discount, "field 'll_discount'", LinearLayout.class);
    viewLlDiscount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_discount = Utils.findRequiredViewAsType(source, R.id.tv_discount, "field 'tv_discount'", TextView.class);
    target.ll_voice = Utils.findRequiredViewAsType(source, R.id.ll_voice, "field 'll_voice'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_switch_voice, "field 'iv_switch_voice' and method 'onClick'");
    target.iv_switch_voice = Utils.castView(view, R.id.iv_switch_voice, "field 'iv_switch_voice'", ImageView.class);
    viewIvSwitchVoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ed_input_note = Utils.findRequiredViewAsType(source, R.id.ed_input_note, "field 'ed_input_note'", EditText.class);
    target.tv_input_note = Utils.findRequiredViewAsType(source, R.id.tv_input_note, "field 'tv_input_note'", TextView.class);
    target.tv_input_size = Utils.findRequiredViewAsType(source, R.id.tv_input_size, "field 'tv_input_size'", TextView.class);
    target.ll_price = Utils.findRequiredViewAsType(source, R.id.ll_price, "field 'll_price'", LinearLayout.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.tv_original_price = Utils.findRequiredViewAsType(source, R.id.tv_original_price, "field 'tv_original_price'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_sure, "field 'btn_sure' and method 'onClick'");
    target.btn_sure = Utils.castView(view, R.id.btn_sure, "field 'btn_sure'", TextView.class);
    viewBtnSure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.bottom = Utils.findRequiredView(source, R.id.bottom, "field 'bottom'");
    // Only a listener is attached here; the description names no field, so unbind has no activity
    // field to clear for this id.
    view = Utils.findRequiredView(source, R.id.ll_select_count, "method 'onClick'");
    viewLlSelectCount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MatchPlayActivity target = this.target;
    // this.target is read and cleared before any other work, so a second call finds null and
    // throws instead of repeating the teardown.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, code that reads these activity fields gets null.
    target.scrollView = null;
    target.rv_category = null;
    target.ll_description = null;
    target.tv_description = null;
    target.divider = null;
    target.ll_sex = null;
    target.tv_all = null;
    target.tv_male = null;
    target.tv_female = null;
    target.ll_select_server = null;
    target.tv_server_name = null;
    target.tv_num_title = null;
    target.tv_num = null;
    target.ll_discount = null;
    target.tv_discount = null;
    target.ll_voice = null;
    target.iv_switch_voice = null;
    target.ed_input_note = null;
    target.tv_input_note = null;
    target.tv_input_size = null;
    target.ll_price = null;
    target.tv_price = null;
    target.tv_original_price = null;
    target.btn_sure = null;
    target.bottom = null;

    // Removing each listener drops the view-to-activity reference held by the anonymous class. The
    // stored views are assigned unconditionally in the constructor, so they are non-null here.
    viewTvAll.setOnClickListener(null);
    viewTvAll = null;
    viewTvMale.setOnClickListener(null);
    viewTvMale = null;
    viewTvFemale.setOnClickListener(null);
    viewTvFemale = null;
    viewLlSelectServer.setOnClickListener(null);
    viewLlSelectServer = null;
    viewLlDiscount.setOnClickListener(null);
    viewLlDiscount = null;
    viewIvSwitchVoice.setOnClickListener(null);
    viewIvSwitchVoice = null;
    viewBtnSure.setOnClickListener(null);
    viewBtnSure = null;
    viewLlSelectCount.setOnClickListener(null);
    viewLlSelectCount = null;
  }
}
