/*
 * Butter Knife binding for FragmentChatRoom. The constructor looks up every @BindView field in the
 * inflated view and attaches a DebouncingOnClickListener to the three clickable views, each
 * forwarding to target.onClick. unbind reverses this by nulling the fields, removing the listeners
 * and dropping target, so only one unbind per binding succeeds. It is created by
 * ButterKnife.bind(this, view) in onCreateView.
 */
package net.welvetec.mixin.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhouwei.mzbanner.MZBannerView;

import net.welvetec.mixin.R;
import net.welvetec.mixin.widget.XViewPager;

public class FragmentChatRoom_ViewBinding implements Unbinder {
  /**
   * The bound fragment is held until unbind, which doubles as the already-unbound flag.
   */
  private FragmentChatRoom target;

  /**
   * The clicked views are kept so that unbind can detach their listeners.
   */
  private View view2131755677;

  private View view2131755678;

  private View view2131755250;

  @UiThread
  public FragmentChatRoom_ViewBinding(final FragmentChatRoom target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or has another type, and
    // the quoted text names the field in the error.
    target.mZBannerView = Utils.findRequiredViewAsType(source, R.id.mZBannerView, "field 'mZBannerView'", MZBannerView.class);
    target.mZBannerView1 = Utils.findRequiredViewAsType(source, R.id.mZBannerView1, "field 'mZBannerView1'", MZBannerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.tv_empty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tv_empty'", TextView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", LinearLayout.class);
    target.load_failed = Utils.findRequiredViewAsType(source, R.id.load_failed, "field 'load_failed'", ImageView.class);
    target.layout_data = Utils.findRequiredViewAsType(source, R.id.layout_data, "field 'layout_data'", CoordinatorLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", XViewPager.class);
    target.tabers = Utils.findRequiredViewAsType(source, R.id.tabers, "field 'tabers'", XTabLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_search, "method 'onClick'");
    view2131755677 = view;
    // DebouncingOnClickListener drops clicks that follow too closely on one another, in addition
    // to the ClickUtils.isFastClick check inside onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_ranking, "method 'onClick'");
    view2131755678 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_right, "method 'onClick'");
    view2131755250 = view;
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
    FragmentChatRoom target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mZBannerView = null;
    target.mZBannerView1 = null;
    target.refreshLayout = null;
    target.tv_empty = null;
    target.emptyView = null;
    target.load_failed = null;
    target.layout_data = null;
    target.viewpager = null;
    target.tabers = null;

    // Removing the listeners stops these views from holding the fragment through the anonymous
    // listener classes.
    view2131755677.setOnClickListener(null);
    view2131755677 = null;
    view2131755678.setOnClickListener(null);
    view2131755678 = null;
    view2131755250.setOnClickListener(null);
    view2131755250 = null;
  }
}
