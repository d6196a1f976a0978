/*
 * Connects PopupUserInfo to its inflated layout. The constructor looks up each required view by
 * id, stores it in the activity's field, and gives five clickable views a debouncing listener that
 * forwards to target.onClick. unbind reverses this: it nulls the activity's fields and detaches
 * the listeners, and a second call throws.
 */
package net.welvetec.mixin.dialog;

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

import net.welvetec.mixin.R;
import net.welvetec.mixin.widget.flowlayout.TagFlowLayout;

public class PopupUserInfo_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as already cleared.
   */
  private PopupUserInfo target;

  /**
   * The clickable views are kept here so unbind can remove their listeners.
   */
  private View tvConcernView;
  private View clickToDismissView;
  private View tvGiftView;
  private View tvNewsView;
  private View llAvatarView;

  @UiThread
  public PopupUserInfo_ViewBinding(PopupUserInfo target) {
    // Searches the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PopupUserInfo_ViewBinding(final PopupUserInfo target, View source) {
    this.target = target;

    View view;
    // Each lookup fails when the id is missing from the layout or the view is not of the requested
    // type.
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", ImageView.class);
    target.iv_seat_thumb = Utils.findRequiredViewAsType(source, R.id.iv_seat_thumb, "field 'iv_seat_thumb'", ImageView.class);
    target.iv_user_noble_bg = Utils.findRequiredViewAsType(source, R.id.iv_user_noble_bg, "field 'iv_user_noble_bg'", ImageView.class);
    target.tv_nickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tv_nickname'", TextView.class);
    target.tv_id = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tv_id'", TextView.class);
    target.tv_fans_num = Utils.findRequiredViewAsType(source, R.id.tv_fans_num, "field 'tv_fans_num'", TextView.class);
    target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
    // tv_concern is both a field and a click source, so it is looked up once, cast, stored, and
    // given a listener.
    view = Utils.findRequiredView(source, R.id.tv_concern, "field 'tv_concern' and method 'onClick'");
    target.tv_concern = Utils.castView(view, R.id.tv_concern, "field 'tv_concern'", TextView.class);
    tvConcernView = view;
    // Ignores a click that arrives before the previous accepted click has been reset on the main
    // thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rv_game = Utils.findRequiredViewAsType(source, R.id.rv_game, "field 'rv_game'", RecyclerView.class);
    target.fl_badge = Utils.findRequiredViewAsType(source, R.id.fl_badge, "field 'fl_badge'", TagFlowLayout.class);
    target.ll_sex = Utils.findRequiredViewAsType(source, R.id.ll_sex, "field 'll_sex'", LinearLayout.class);
    target.iv_sex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'iv_sex'", ImageView.class);
    target.tv_age = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tv_age'", TextView.class);
    // These four views are bound only for clicks; the activity keeps no field for them.
    view = Utils.findRequiredView(source, R.id.click_to_dismiss, "method 'onClick'");
    clickToDismissView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_gift, "method 'onClick'");
    tvGiftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_news, "method 'onClick'");
    tvNewsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_avatar, "method 'onClick'");
    llAvatarView = view;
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
    PopupUserInfo target = this.target;
    // The target is cleared first, so a repeated unbind fails at once. Removing the listeners
    // stops the views from holding on to the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_avatar = null;
    target.iv_seat_thumb = null;
    target.iv_user_noble_bg = null;
    target.tv_nickname = null;
    target.tv_id = null;
    target.tv_fans_num = null;
    target.ll_bottom = null;
    target.tv_concern = null;
    target.rv_game = null;
    target.fl_badge = null;
    target.ll_sex = null;
    target.iv_sex = null;
    target.tv_age = null;

    tvConcernView.setOnClickListener(null);
    tvConcernView = null;
    clickToDismissView.setOnClickListener(null);
    clickToDismissView = null;
    tvGiftView.setOnClickListener(null);
    tvGiftView = null;
    tvNewsView.setOnClickListener(null);
    tvNewsView = null;
    llAvatarView.setOnClickListener(null);
    llAvatarView = null;
  }
}
