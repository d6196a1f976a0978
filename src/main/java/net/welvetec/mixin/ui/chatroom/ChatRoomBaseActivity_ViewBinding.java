/*
 * Looks up eleven shared room views by id under a source view, stores them in the activity's
 * fields, and sends clicks on five of them through one debouncing listener to onRoomClick. The
 * target and the clickViews array are kept so that unbind can null those fields and detach the
 * listener, and unbind may run only once.
 */
package net.welvetec.mixin.ui.chatroom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.opensource.svgaplayer.SVGAImageView;

import net.welvetec.mixin.R;

/**
 * Binds the views every room layout shares onto ChatRoomBaseActivity (the same code butterknife
 * generates for its @BindView and @OnClick fields). The room screens' own bindings extend this one.
 */
public class ChatRoomBaseActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null here as a second call.
   */
  private ChatRoomBaseActivity target;

  /**
   * The views that forward clicks to onRoomClick, kept so unbind can detach the listener.
   */
  private View[] clickViews;

  @UiThread
  public ChatRoomBaseActivity_ViewBinding(ChatRoomBaseActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content must already
    // contain every required id when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatRoomBaseActivity_ViewBinding(final ChatRoomBaseActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted text only
    // names the field in that error message.
    target.svga_bg_music = Utils.findRequiredViewAsType(source, R.id.svga_bg_music, "field 'svga_bg_music' and method 'onRoomClick'", SVGAImageView.class);
    target.im_bg_music = Utils.findRequiredViewAsType(source, R.id.im_bg_music, "field 'im_bg_music' and method 'onRoomClick'", ImageView.class);
    target.tv_music_name = Utils.findRequiredViewAsType(source, R.id.tv_music_name, "field 'tv_music_name'", TextView.class);
    target.im_mute_status = Utils.findRequiredViewAsType(source, R.id.im_mute_status, "field 'im_mute_status' and method 'onRoomClick'", ImageView.class);
    target.iv_super_airdrop = Utils.findRequiredViewAsType(source, R.id.iv_super_airdrop, "field 'iv_super_airdrop' and method 'onRoomClick'", ImageView.class);
    target.iv_golden_egg = Utils.findRequiredViewAsType(source, R.id.iv_golden_egg, "field 'iv_golden_egg' and method 'onRoomClick'", ImageView.class);
    target.svga_effect_alt = Utils.findRequiredViewAsType(source, R.id.svga_effect_alt, "field 'svga_effect_alt'", SVGAImageView.class);
    target.tv_channel = Utils.findRequiredViewAsType(source, R.id.tv_channel, "field 'tv_channel'", TextView.class);
    target.tv_user_queue_1 = Utils.findRequiredViewAsType(source, R.id.tv_user_queue_1, "field 'tv_user_queue_1'", TextView.class);
    target.ll_message = Utils.findRequiredViewAsType(source, R.id.ll_message, "field 'll_message'", LinearLayout.class);
    target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);

    // One listener instance is shared by all five views, so repeated fast clicks across any of
    // them are debounced together.
    DebouncingOnClickListener listener = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRoomClick(p0);
      }
    };
    // Kept only so unbind knows which views to detach; order has no effect.
    clickViews = new View[]{target.svga_bg_music, target.im_bg_music, target.im_mute_status, target.iv_super_airdrop, target.iv_golden_egg};
    for (View view : clickViews) {
      view.setOnClickListener(listener);
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatRoomBaseActivity target = this.target;
    // A second unbind fails fast here instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.svga_bg_music = null;
    target.im_bg_music = null;
    target.tv_music_name = null;
    target.im_mute_status = null;
    target.iv_super_airdrop = null;
    target.iv_golden_egg = null;
    target.svga_effect_alt = null;
    target.tv_channel = null;
    target.tv_user_queue_1 = null;
    target.ll_message = null;
    target.ll_bottom = null;

    // Works after the fields are nulled because clickViews holds its own references to the same
    // views.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
  }
}
