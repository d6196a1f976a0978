/*
 * Binds FragmentMoments to its layout. The status bar, view pager and tab layout are assigned to
 * the fragment's fields, and the search icon gets a debounced listener that forwards to
 * target.onClick. unbind clears these fields and the listener, and a second call throws.
 */
package net.welvetec.mixin.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;

import net.welvetec.mixin.R;
import net.welvetec.mixin.widget.XViewPager;

public class FragmentMoments_ViewBinding implements Unbinder {
  private FragmentMoments target;

  private View ivSearchView;

  @UiThread
  public FragmentMoments_ViewBinding(final FragmentMoments target, View source) {
    this.target = target;

    View view;
    target.statusbar = Utils.findRequiredView(source, R.id.statusbar, "field 'statusbar'");
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", XViewPager.class);
    target.tabers = Utils.findRequiredViewAsType(source, R.id.tabers, "field 'tabers'", XTabLayout.class);
    // The search icon is held only here, in ivSearchView, so that unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.iv_search, "method 'onClick'");
    ivSearchView = view;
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
    FragmentMoments target = this.target;
    // A null target means the bindings were already cleared by an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusbar = null;
    target.viewpager = null;
    target.tabers = null;

    ivSearchView.setOnClickListener(null);
    ivSearchView = null;
  }
}
