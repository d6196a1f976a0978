/*
 * Binds views in SmartMatchingActivity's window to its fields, sends clicks on five views to its
 * onClick, and undoes both in unbind. The constructor finds each id under a root view, stores
 * typed views in the activity, and keeps private references to the clicked views so unbind can
 * detach their listeners. unbind can succeed only once, and afterwards the activity's view fields
 * are null.
 */
package net.welvetec.mixin.ui.order.match;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.opensource.svgaplayer.SVGAImageView;

import net.welvetec.mixin.R;
import net.welvetec.mixin.widget.stretch.StretchPager;

/**
 * target stays non-null between construction and unbind, and unbind relies on this to reject a
 * second call.
 */
public class SmartMatchingActivity_ViewBinding implements Unbinder {
  private SmartMatchingActivity target;

  private View viewBtnSure;

  private View viewIvArrow;

  /**
   * btn_left, btn_right and iv_cancel_match have listeners but no activity field, so these
   * references are unbind's only way to reach them.
   */
  private View viewBtnLeft;

  private View viewBtnRight;

  private View viewIvCancelMatch;

  @UiThread
  public SmartMatchingActivity_ViewBinding(SmartMatchingActivity target) {
    // Searching from the decor view covers the whole window, so the content view must be set
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SmartMatchingActivity_ViewBinding(final SmartMatchingActivity target, View source) {
    // A missing id, or a view of the wrong class, throws IllegalStateException with the quoted
    // description, so a mismatched layout fails at bind time.
    this.target = target;

    View view;
    target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
    // Bound as a plain View with no cast check.
    target.tv_unread_news = Utils.findRequiredView(source, R.id.tv_unread_news, "field 'tv_unread_news'");
    view = Utils.findRequiredView(source, R.id.btn_sure, "field 'btn_sure' and method 'onClick'");
    target.btn_sure = Utils.castView(view, R.id.btn_sure, "field 'btn_sure'", TextView.class);
    viewBtnSure = view;
    // A second click that comes before the first click's posted re-enable runs is ignored. The
    // final target is captured, so the view keeps the activity reachable until unbind.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_match_num = Utils.findRequiredViewAsType(source, R.id.tv_match_num, "field 'tv_match_num'", TextView.class);
    target.tv_time_title = Utils.findRequiredViewAsType(source, R.id.tv_time_title, "field 'tv_time_title'", TextView.class);
    target.tv_match_time = Utils.findRequiredViewAsType(source, R.id.tv_match_time, "field 'tv_match_time'", TextView.class);
    target.tv_require = Utils.findRequiredViewAsType(source, R.id.tv_require, "field 'tv_require'", TextView.class);
    target.tv_note = Utils.findRequiredViewAsType(source, R.id.tv_note, "field 'tv_note'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_arrow, "field 'iv_arrow' and method 'onClick'");
    target.iv_arrow = Utils.castView(view, R.id.iv_arrow, "field 'iv_arrow'", ImageView.class);
    viewIvArrow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rv_header = Utils.findRequiredViewAsType(source, R.id.rv_header, "field 'rv_header'", RecyclerView.class);
    // StretchPager and SVGAImageView are class-checked like the platform views, so the layout must
    // declare these classes or their subclasses.
    target.vp_body = Utils.findRequiredViewAsType(source, R.id.vp_body, "field 'vp_body'", StretchPager.class);
    target.ll_matching = Utils.findRequiredViewAsType(source, R.id.ll_matching, "field 'll_matching'", LinearLayout.class);
    target.svga_matching = Utils.findRequiredViewAsType(source, R.id.svga_matching, "field 'svga_matching'", SVGAImageView.class);
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", ImageView.class);
    target.iv_loading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'iv_loading'", ImageView.class);
    target.top_matching = Utils.findRequiredView(source, R.id.top_matching, "field 'top_matching'");
    target.bottom_require = Utils.findRequiredView(source, R.id.bottom_require, "field 'bottom_require'");
    // No field is assigned; the description names only the method, for the error text.
    view = Utils.findRequiredView(source, R.id.btn_left, "method 'onClick'");
    viewBtnLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_right, "method 'onClick'");
    viewBtnRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cancel_match, "method 'onClick'");
    viewIvCancelMatch = view;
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
    SmartMatchingActivity target = this.target;
    // Clearing this.target first makes any later unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity's view fields read null, so later callbacks that touch them must
    // allow for that.
    target.toolbar_title = null;
    target.tv_unread_news = null;
    target.btn_sure = null;
    target.tv_match_num = null;
    target.tv_time_title = null;
    target.tv_match_time = null;
    target.tv_require = null;
    target.tv_note = null;
    target.iv_arrow = null;
    target.rv_header = null;
    target.vp_body = null;
    target.ll_matching = null;
    target.svga_matching = null;
    target.iv_avatar = null;
    target.iv_loading = null;
    target.top_matching = null;
    target.bottom_require = null;

    // Detaching listeners removes the views' references to the activity. The constructor assigns
    // these fields unconditionally, so they are non-null here.
    viewBtnSure.setOnClickListener(null);
    viewBtnSure = null;
    viewIvArrow.setOnClickListener(null);
    viewIvArrow = null;
    viewBtnLeft.setOnClickListener(null);
    viewBtnLeft = null;
    viewBtnRight.setOnClickListener(null);
    viewBtnRight = null;
    viewIvCancelMatch.setOnClickListener(null);
    viewIvCancelMatch = null;
  }
}
