/*
 * Binds the match chat room screen: each view is looked up by resource id under a root view, cast
 * to its widget type and stored in an activity field, and eleven controls also get a debounced
 * click listener that forwards to the activity's single onClick. The base binding runs first, then
 * this class's own lookups. Unbind reverses the work: it clears the activity's view fields,
 * removes the listeners from the retained views, and lastly lets the base binding clear its own.
 * The target field is the shared state that guards against a second unbind.
 */
package net.welvetec.mixin.ui.chatroom;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.opensource.svgaplayer.SVGAImageView;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.WeaponPlayView;
import net.welvetec.mixin.widget.LXGridView;
import net.welvetec.mixin.widget.MarqueeTextView;
import net.welvetec.mixin.widget.PkProgressView;
import net.welvetec.mixin.widget.RoundProgressBar;

public class ChatRoomMatchActivity_ViewBinding extends ChatRoomBaseActivity_ViewBinding {
  /**
   * Set only between construction and unbind; unbind sets it to null, and that null is what makes
   * any later unbind throw.
   */
  private ChatRoomMatchActivity target;

  /**
   * Raw views that received click listeners, kept here so that unbind can detach those listeners
   * after the matching activity fields have been nulled.
   */
  private View hostQueueBlueClick;
  private View hostQueueRedClick;
  private View weaponSmallLeftClick;
  private View weaponSmallRightClick;
  private View weaponDialogLeftClick;
  private View weaponDialogRightClick;
  private View punishmentClick;
  private View pkOperationsClick;
  private View howToPkClick;
  private View pkViewClick;
  /**
   * ll_chief_lover is wired to onClick but never stored in an activity field, so this reference is
   * the only handle unbind has on it.
   */
  private View chiefLoverClick;

  /**
   * Binds against the window's decor view, so the activity's layout must already be set; a missing
   * id makes the lookup throw instead of returning null.
   */
  @UiThread
  public ChatRoomMatchActivity_ViewBinding(ChatRoomMatchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source is the root searched for every id; target receives the view fields and, through the
   * listeners, every click.
   */
  @UiThread
  public ChatRoomMatchActivity_ViewBinding(final ChatRoomMatchActivity target, View source) {
    // The base binding runs first, so the views it manages are bound before this subclass adds its
    // own.
    super(target, source);

    this.target = target;

    View view;
    // Clickable views use findRequiredView then castView rather than one combined call, because
    // the plain View is needed three times: cast into the field, kept for unbind, and given the
    // listener. The quoted text is used only in the error raised when the id is absent or the type
    // is wrong.
    view = Utils.findRequiredView(source, R.id.tv_host_queue_blue, "field 'tv_host_queue_blue' and method 'onClick'");
    target.tv_host_queue_blue = Utils.castView(view, R.id.tv_host_queue_blue, "field 'tv_host_queue_blue'", TextView.class);
    hostQueueBlueClick = view;
    // Tap trace: a tap on tv_host_queue_blue reaches listener $1, whose doClick calls
    // target.onClick with this same view, so onClick gets the tapped view itself to decide what to
    // do.
    view.setOnClickListener(new ChatRoomMatchActivity_ViewBinding$1(this, target));
    view = Utils.findRequiredView(source, R.id.tv_host_queue_red, "field 'tv_host_queue_red' and method 'onClick'");
    target.tv_host_queue_red = Utils.castView(view, R.id.tv_host_queue_red, "field 'tv_host_queue_red'", TextView.class);
    hostQueueRedClick = view;
    view.setOnClickListener(new ChatRoomMatchActivity_ViewBinding$2(this, target));
    // Views with no click handling need only the combined lookup-and-cast.
    target.tv_host_queue_1 = Utils.findRequiredViewAsType(source, R.id.tv_host_queue_1, "field 'tv_host_queue_1'", TextView.class);
    target.tv_host_queue_2 = Utils.findRequiredViewAsType(source, R.id.tv_host_queue_2, "field 'tv_host_queue_2'", TextView.class);
    // ll_match_progress is cast to RelativeLayout while the other ll_ containers here are
    // LinearLayout; the class passed must match the widget the layout actually declares.
    target.ll_match_progress = Utils.findRequiredViewAsType(source, R.id.ll_match_progress, "field 'll_match_progress'", RelativeLayout.class);
    target.tv_match_ready = Utils.findRequiredViewAsType(source, R.id.tv_match_ready, "field 'tv_match_ready'", TextView.class);
    target.ll_match_choose = Utils.findRequiredViewAsType(source, R.id.ll_match_choose, "field 'll_match_choose'", LinearLayout.class);
    target.iv_match_status = Utils.findRequiredViewAsType(source, R.id.iv_match_status, "field 'iv_match_status'", ImageView.class);
    target.tv_match_choose = Utils.findRequiredViewAsType(source, R.id.tv_match_choose, "field 'tv_match_choose'", TextView.class);
    target.tv_match_choose_time = Utils.findRequiredViewAsType(source, R.id.tv_match_choose_time, "field 'tv_match_choose_time'", TextView.class);
    target.tv_match_announce = Utils.findRequiredViewAsType(source, R.id.tv_match_announce, "field 'tv_match_announce'", TextView.class);
    target.im_head_love = Utils.findRequiredViewAsType(source, R.id.im_head_love, "field 'im_head_love'", ImageView.class);
    target.svga_love_seat = Utils.findRequiredViewAsType(source, R.id.svga_love_seat, "field 'svga_love_seat'", SVGAImageView.class);
    target.tv_love_nickname = Utils.findRequiredViewAsType(source, R.id.tv_love_nickname, "field 'tv_love_nickname'", TextView.class);
    target.ll_pk = Utils.findRequiredViewAsType(source, R.id.ll_pk, "field 'll_pk'", LinearLayout.class);
    target.ll_match = Utils.findRequiredViewAsType(source, R.id.ll_match, "field 'll_match'", LinearLayout.class);
    target.gridView_sequence = Utils.findRequiredViewAsType(source, R.id.gridView_sequence, "field 'gridView_sequence'", LXGridView.class);
    target.gridView_sequence_pk_left = Utils.findRequiredViewAsType(source, R.id.gridView_sequence_pk_left, "field 'gridView_sequence_pk_left'", LXGridView.class);
    target.gridView_sequence_pk_right = Utils.findRequiredViewAsType(source, R.id.gridView_sequence_pk_right, "field 'gridView_sequence_pk_right'", LXGridView.class);
    target.pk_progress = Utils.findRequiredViewAsType(source, R.id.pk_progress, "field 'pk_progress'", PkProgressView.class);
    target.tv_pk_left = Utils.findRequiredViewAsType(source, R.id.tv_pk_left, "field 'tv_pk_left'", TextView.class);
    target.tv_pk_right = Utils.findRequiredViewAsType(source, R.id.tv_pk_right, "field 'tv_pk_right'", TextView.class);
    target.roundProgressBarLeft = Utils.findRequiredViewAsType(source, R.id.roundProgressBarLeft, "field 'roundProgressBarLeft'", RoundProgressBar.class);
    target.roundProgressBarRight = Utils.findRequiredViewAsType(source, R.id.roundProgressBarRight, "field 'roundProgressBarRight'", RoundProgressBar.class);
    // The small weapon icons on both sides follow the same three-step pattern, each with its own
    // listener instance.
    view = Utils.findRequiredView(source, R.id.im_weapon_small_left, "field 'im_weapon_small_left' and method 'onClick'");
    target.im_weapon_small_left = Utils.castView(view, R.id.im_weapon_small_left, "field 'im_weapon_small_left'", ImageView.class);
    weaponSmallLeftClick = view;
    view.setOnClickListener(new ChatRoomMatchActivity_ViewBinding$3(this, target));
    view = Utils.findRequiredView(source, R.id.im_weapon_small_right, "field 'im_weapon_small_right' and method 'onClick'");
    target.im_weapon_small_right = Utils.castView(view, R.id.im_weapon_small_right, "field 'im_weapon_small_right'", ImageView.class);
    weaponSmallRightClick = view;
    view.setOnClickListener(new ChatRoomMatchActivity_ViewBinding$4(this, target));
    // The weapon dialog containers are clickable as a whole; the level and info texts inside each
    // one are bound plainly right after it.
    view = Utils.findRequiredView(source, R.id.ll_dialog_weapon_left, "field 'll_dialog_weapon_left' and method 'onClick'");
    target.ll_dialog_weapon_left = Utils.castView(view, R.id.ll_dialog_weapon_left, "field 'll_dialog_weapon_left'", LinearLayout.class);
    weaponDialogLeftClick = view;
    view.setOnClickListener(new ChatRoomMatchActivity_ViewBinding$5(this, target));
    target.tv_weapon_left_level = Utils.findRequiredViewAsType(source, R.id.tv_weapon_left_level, "field 'tv_weapon_left_level'", TextView.class);
    target.tv_weapon_left_info = Utils.findRequiredViewAsType(source, R.id.tv_weapon_left_info, "field 'tv_weapon_left_info'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_dialog_weapon_right, "field 'll_dialog_weapon_right' and method 'onClick'");
    target.ll_dialog_weapon_right = Utils.castView(view, R.id.ll_dialog_weapon_right, "field 'll_dialog_weapon_right'", LinearLayout.class);
    weaponDialogRightClick = view;
    view.setOnClickListener(new ChatRoomMatchActivity_ViewBinding$6(this, target));
    target.tv_weapon_right_level = Utils.findRequiredViewAsType(source, R.id.tv_weapon_right_level, "field 'tv_weapon_right_level'", TextView.class);
    target.tv_weapon_right_info = Utils.findRequiredViewAsType(source, R.id.tv_weapon_right_info, "field 'tv_weapon_right_info'", TextView.class);
    target.svga_weapon_big_left = Utils.findRequiredViewAsType(source, R.id.svga_weapon_big_left, "field 'svga_weapon_big_left'", SVGAImageView.class);
    target.svga_weapon_big_right = Utils.findRequiredViewAsType(source, R.id.svga_weapon_big_right, "field 'svga_weapon_big_right'", SVGAImageView.class);
    target.weapon_play_view = Utils.findRequiredViewAsType(source, R.id.weapon_play_view, "field 'weapon_play_view'", WeaponPlayView.class);
    target.tv_lv_left = Utils.findRequiredViewAsType(source, R.id.tv_lv_left, "field 'tv_lv_left'", TextView.class);
    target.tv_lv_right = Utils.findRequiredViewAsType(source, R.id.tv_lv_right, "field 'tv_lv_right'", TextView.class);
    target.tv_time_game = Utils.findRequiredViewAsType(source, R.id.tv_time_game, "field 'tv_time_game'", TextView.class);
    // tv_punishment is cast to MarqueeTextView, so the layout must declare that widget type under
    // this id or castView throws.
    view = Utils.findRequiredView(source, R.id.tv_punishment, "field 'tv_punishment' and method 'onClick'");
    target.tv_punishment = Utils.castView(view, R.id.tv_punishment, "field 'tv_punishment'", MarqueeTextView.class);
    punishmentClick = view;
    view.setOnClickListener(new ChatRoomMatchActivity_ViewBinding$7(this, target));
    view = Utils.findRequiredView(source, R.id.im_pk_operations, "field 'im_pk_operations' and method 'onClick'");
    target.im_pk_operations = Utils.castView(view, R.id.im_pk_operations, "field 'im_pk_operations'", ImageView.class);
    pkOperationsClick = view;
    view.setOnClickListener(new ChatRoomMatchActivity_ViewBinding$8(this, target));
    view = Utils.findRequiredView(source, R.id.im_how_to_pk, "field 'im_how_to_pk' and method 'onClick'");
    target.im_how_to_pk = Utils.castView(view, R.id.im_how_to_pk, "field 'im_how_to_pk'", ImageView.class);
    howToPkClick = view;
    view.setOnClickListener(new ChatRoomMatchActivity_ViewBinding$9(this, target));
    // ll_pk_turntable is bound without a listener, unlike the controls around it.
    target.ll_pk_turntable = Utils.findRequiredViewAsType(source, R.id.ll_pk_turntable, "field 'll_pk_turntable'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_pk_view, "field 'll_pk_view' and method 'onClick'");
    target.ll_pk_view = Utils.castView(view, R.id.ll_pk_view, "field 'll_pk_view'", LinearLayout.class);
    pkViewClick = view;
    view.setOnClickListener(new ChatRoomMatchActivity_ViewBinding$10(this, target));
    // Looked up only to attach a listener; the description names just the method because no field
    // receives this view.
    view = Utils.findRequiredView(source, R.id.ll_chief_lover, "method 'onClick'");
    chiefLoverClick = view;
    view.setOnClickListener(new ChatRoomMatchActivity_ViewBinding$11(this, target));
  }

  /**
   * Clears in the reverse order of construction: activity fields first, then listeners, then the
   * base binding. A second call throws because target is already null.
   */
  @Override
  public void unbind() {
    // Copied to a local so the field can be nulled before the clearing steps run.
    ChatRoomMatchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references to the view tree; ll_chief_lover
    // needs no entry here because it was never stored.
    target.tv_host_queue_blue = null;
    target.tv_host_queue_red = null;
    target.tv_host_queue_1 = null;
    target.tv_host_queue_2 = null;
    target.ll_match_progress = null;
    target.tv_match_ready = null;
    target.ll_match_choose = null;
    target.iv_match_status = null;
    target.tv_match_choose = null;
    target.tv_match_choose_time = null;
    target.tv_match_announce = null;
    target.im_head_love = null;
    target.svga_love_seat = null;
    target.tv_love_nickname = null;
    target.ll_pk = null;
    target.ll_match = null;
    target.gridView_sequence = null;
    target.gridView_sequence_pk_left = null;
    target.gridView_sequence_pk_right = null;
    target.pk_progress = null;
    target.tv_pk_left = null;
    target.tv_pk_right = null;
    target.roundProgressBarLeft = null;
    target.roundProgressBarRight = null;
    target.im_weapon_small_left = null;
    target.im_weapon_small_right = null;
    target.ll_dialog_weapon_left = null;
    target.tv_weapon_left_level = null;
    target.tv_weapon_left_info = null;
    target.ll_dialog_weapon_right = null;
    target.tv_weapon_right_level = null;
    target.tv_weapon_right_info = null;
    target.svga_weapon_big_left = null;
    target.svga_weapon_big_right = null;
    target.weapon_play_view = null;
    target.tv_lv_left = null;
    target.tv_lv_right = null;
    target.tv_time_game = null;
    target.tv_punishment = null;
    target.im_pk_operations = null;
    target.im_how_to_pk = null;
    target.ll_pk_turntable = null;
    target.ll_pk_view = null;

    // Each listener holds the activity and this binding, so removing it breaks the path from the
    // retained view back to them; the field is then nulled as well.
    hostQueueBlueClick.setOnClickListener(null);
    hostQueueBlueClick = null;
    hostQueueRedClick.setOnClickListener(null);
    hostQueueRedClick = null;
    weaponSmallLeftClick.setOnClickListener(null);
    weaponSmallLeftClick = null;
    weaponSmallRightClick.setOnClickListener(null);
    weaponSmallRightClick = null;
    weaponDialogLeftClick.setOnClickListener(null);
    weaponDialogLeftClick = null;
    weaponDialogRightClick.setOnClickListener(null);
    weaponDialogRightClick = null;
    punishmentClick.setOnClickListener(null);
    punishmentClick = null;
    pkOperationsClick.setOnClickListener(null);
    pkOperationsClick = null;
    howToPkClick.setOnClickListener(null);
    howToPkClick = null;
    pkViewClick.setOnClickListener(null);
    pkViewClick = null;
    chiefLoverClick.setOnClickListener(null);
    chiefLoverClick = null;

    // Base cleanup runs last, the mirror of super being called first in the constructor.
    super.unbind();
  }
}
