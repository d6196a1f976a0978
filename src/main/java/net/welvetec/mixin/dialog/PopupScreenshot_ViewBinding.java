/*
 * Connects PopupScreenshot's fields to its layout views and routes taps on the close button to its
 * onClick, then undoes both in unbind. The constructor looks up each view by id and fails if one
 * is missing or has the wrong type. unbind clears the fields and the listener and may run only
 * once.
 */
package net.welvetec.mixin.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.welvetec.mixin.R;

public class PopupScreenshot_ViewBinding implements Unbinder {
  private PopupScreenshot target;

  private View view2131755377;

  @UiThread
  public PopupScreenshot_ViewBinding(PopupScreenshot target) {
    // With no root given, lookups search the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PopupScreenshot_ViewBinding(final PopupScreenshot target, View source) {
    this.target = target;

    View view;
    target.iv_thumb = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'iv_thumb'", ImageView.class);
    target.gv_share = Utils.findRequiredViewAsType(source, R.id.gv_share, "field 'gv_share'", GridView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    view2131755377 = view;
    // Debouncing drops taps that arrive in quick succession before handing the view to onClick.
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
    PopupScreenshot target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_thumb = null;
    target.gv_share = null;

    view2131755377.setOnClickListener(null);
    view2131755377 = null;
  }
}
