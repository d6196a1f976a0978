/*
 * Looks up the four views that RealNameActivity declares with @BindView and assigns them to its
 * fields, and unbind sets those fields back to null.
 */
package net.welvetec.mixin.ui.my.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.welvetec.mixin.R;

public class RealNameActivity_ViewBinding implements Unbinder {
  private RealNameActivity target;

  @UiThread
  public RealNameActivity_ViewBinding(RealNameActivity target) {
    // With no explicit root, the activity window's decor view is searched, so setContentView must
    // have run before this binding is created.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RealNameActivity_ViewBinding(RealNameActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent from the layout or the view has a
    // different type.
    target.ed_id_card_name = Utils.findRequiredViewAsType(source, R.id.ed_id_card_name, "field 'ed_id_card_name'", EditText.class);
    target.ed_id_card_no = Utils.findRequiredViewAsType(source, R.id.ed_id_card_no, "field 'ed_id_card_no'", EditText.class);
    target.btn_sure = Utils.findRequiredViewAsType(source, R.id.btn_sure, "field 'btn_sure'", Button.class);
    target.tv_title_down = Utils.findRequiredViewAsType(source, R.id.tv_title_down, "field 'tv_title_down'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RealNameActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ed_id_card_name = null;
    target.ed_id_card_no = null;
    target.btn_sure = null;
    target.tv_title_down = null;
  }
}
