/*
 * Connects PopupShareInfo's eighteen view fields to its layout and sends taps on four views to its
 * onClick, undoing both in unbind. A view that is both a field and a click target is looked up
 * once with findRequiredView and then cast, so a wrong type fails with that field's name. Each
 * click target is kept in its own field so unbind can remove its listener; unbind then nulls every
 * field and throws if called a second time.
 */
package net.welvetec.mixin.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.nim.uikit.business.session.emoji.EmoticonPickerView;

import net.welvetec.mixin.R;

public class PopupShareInfo_ViewBinding implements Unbinder {
  private PopupShareInfo target;

  private View view2131755305;

  private View view2131756202;

  private View view2131756190;

  private View view2131756184;

  @UiThread
  public PopupShareInfo_ViewBinding(PopupShareInfo target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PopupShareInfo_ViewBinding(final PopupShareInfo target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, if the id is missing or the view has another type.
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", ImageView.class);
    target.tv_nickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tv_nickname'", TextView.class);
    target.tv_description = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tv_description'", TextView.class);
    target.ll_info = Utils.findRequiredViewAsType(source, R.id.ll_info, "field 'll_info'", LinearLayout.class);
    target.tv_username = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tv_username'", TextView.class);
    target.ll_badge = Utils.findRequiredViewAsType(source, R.id.ll_badge, "field 'll_badge'", LinearLayout.class);
    target.ll_sex = Utils.findRequiredViewAsType(source, R.id.ll_sex, "field 'll_sex'", LinearLayout.class);
    target.iv_sex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'iv_sex'", ImageView.class);
    target.tv_age = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tv_age'", TextView.class);
    target.ll_vip = Utils.findRequiredViewAsType(source, R.id.ll_vip, "field 'll_vip'", RelativeLayout.class);
    target.iv_vip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'iv_vip'", ImageView.class);
    target.tv_vip = Utils.findRequiredViewAsType(source, R.id.tv_vip, "field 'tv_vip'", TextView.class);
    target.iv_logo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'iv_logo'", ImageView.class);
    target.ed_input = Utils.findRequiredViewAsType(source, R.id.ed_input, "field 'ed_input'", EditText.class);
    // The cancel button is needed both as a field and for clicks, so the view is found once and
    // reused.
    view = Utils.findRequiredView(source, R.id.tv_dialog_cancel, "field 'tv_dialog_cancel' and method 'onClick'");
    target.tv_dialog_cancel = Utils.castView(view, R.id.tv_dialog_cancel, "field 'tv_dialog_cancel'", TextView.class);
    view2131756184 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dialog_sure, "field 'tv_dialog_sure' and method 'onClick'");
    target.tv_dialog_sure = Utils.castView(view, R.id.tv_dialog_sure, "field 'tv_dialog_sure'", TextView.class);
    view2131756190 = view;
    // Debounced like the others, so rapid repeated taps on confirm are filtered before they reach
    // onClick and post the event.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Tapping the panel container itself routes to onClick, which hides the emoji panel.
    view = Utils.findRequiredView(source, R.id.layout, "field 'layout' and method 'onClick'");
    target.layout = Utils.castView(view, R.id.layout, "field 'layout'", FrameLayout.class);
    view2131755305 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Bound as a field only; showEmojiLayout calls show on it.
    target.emojis_view = Utils.findRequiredViewAsType(source, R.id.emojis_view, "field 'emojis_view'", EmoticonPickerView.class);
    // The emoji button has no field in the activity, so only its listener is set and kept.
    view = Utils.findRequiredView(source, R.id.iv_emojis, "method 'onClick'");
    view2131756202 = view;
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
    PopupShareInfo target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding drops its reference to the activity.
    this.target = null;

    target.iv_avatar = null;
    target.tv_nickname = null;
    target.tv_description = null;
    target.ll_info = null;
    target.tv_username = null;
    target.ll_badge = null;
    target.ll_sex = null;
    target.iv_sex = null;
    target.tv_age = null;
    target.ll_vip = null;
    target.iv_vip = null;
    target.tv_vip = null;
    target.iv_logo = null;
    target.ed_input = null;
    target.tv_dialog_cancel = null;
    target.tv_dialog_sure = null;
    target.layout = null;
    target.emojis_view = null;

    // Listeners are removed so the views no longer hold the closures that reference the activity.
    view2131756184.setOnClickListener(null);
    view2131756184 = null;
    view2131756190.setOnClickListener(null);
    view2131756190 = null;
    view2131755305.setOnClickListener(null);
    view2131755305 = null;
    view2131756202.setOnClickListener(null);
    view2131756202 = null;
  }
}
