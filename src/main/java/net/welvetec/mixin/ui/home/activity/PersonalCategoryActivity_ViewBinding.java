/*
 * Binds the views of a PersonalCategoryActivity screen to the activity's fields, routes taps on
 * nine of them to the activity's single onClick method, and undoes both on unbind. The constructor
 * resolves each id against a source view, checks the expected widget type and writes the result
 * into the matching activity field. For clickable views it also keeps the view in a private field
 * and attaches a debouncing listener. unbind nulls the activity fields, detaches those listeners
 * and drops the private references. The constructor must run before unbind, and unbind may succeed
 * only once per instance.
 */
package net.welvetec.mixin.ui.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zhouwei.mzbanner.MZBannerView;

import net.welvetec.mixin.R;
import net.welvetec.mixin.widget.expandTextView.ExpandTextView;

public class PersonalCategoryActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in; it is set to null by unbind, and that null is what
   * marks the binding as already cleared.
   */
  private PersonalCategoryActivity target;

  /**
   * This and the other eight *View fields hold the clickable views only so that unbind can later
   * remove their click listeners; they are not exposed to the activity.
   */
  private View btnLeftView;

  private View ivMenuView;

  private View tvConcernView;

  private View btnChatView;

  private View btnOrderAppointmentView;

  private View imHeadPicView;

  private View clVoiceAllView;

  private View tvFoldView;

  private View llCommentsMoreView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set, or every required lookup below fails with an exception.
   */
  @UiThread
  public PersonalCategoryActivity_ViewBinding(PersonalCategoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Takes an explicit root view to search, letting the same bindings work against any view tree
   * that contains these ids.
   */
  @UiThread
  public PersonalCategoryActivity_ViewBinding(final PersonalCategoryActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException when the id is absent; the quoted description
    // is folded into that message so the missing field and method can be identified.
    view = Utils.findRequiredView(source, R.id.btn_left, "field 'btn_left' and method 'onClick'");
    // castView checks that the found view really is an ImageView and throws with the field
    // description if not, instead of failing later with a ClassCastException.
    target.btn_left = Utils.castView(view, R.id.btn_left, "field 'btn_left'", ImageView.class);
    btnLeftView = view;
    // Tapping this view invokes target.onClick with the tapped view, so the activity distinguishes
    // buttons by the view's id. The debouncing base class drops further taps until the click it is
    // handling has finished on the main thread, which prevents double submissions from rapid taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The listener captures the activity through the final parameter, so the activity stays
        // reachable from this view until unbind clears the listener.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_menu, "field 'iv_menu' and method 'onClick'");
    target.iv_menu = Utils.castView(view, R.id.iv_menu, "field 'iv_menu'", ImageView.class);
    ivMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views with no click handler use findRequiredViewAsType, which does the lookup and type check
    // in one step and needs no private field.
    target.myBannerView = Utils.findRequiredViewAsType(source, R.id.myBannerView, "field 'myBannerView'", MZBannerView.class);
    // Follows the same lookup, cast, remember and listen sequence as btn_left; tv_concern is a
    // TextView.
    view = Utils.findRequiredView(source, R.id.tv_concern, "field 'tv_concern' and method 'onClick'");
    target.tv_concern = Utils.castView(view, R.id.tv_concern, "field 'tv_concern'", TextView.class);
    tvConcernView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ll_bottom_btn = Utils.findRequiredViewAsType(source, R.id.ll_bottom_btn, "field 'll_bottom_btn'", LinearLayout.class);
    // The two bottom action buttons are TextViews rather than Button types, and both feed the same
    // onClick.
    view = Utils.findRequiredView(source, R.id.btn_chat, "field 'btn_chat' and method 'onClick'");
    target.btn_chat = Utils.castView(view, R.id.btn_chat, "field 'btn_chat'", TextView.class);
    btnChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_order_appointment, "field 'btn_order_appointment' and method 'onClick'");
    target.btn_order_appointment = Utils.castView(view, R.id.btn_order_appointment, "field 'btn_order_appointment'", TextView.class);
    btnOrderAppointmentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The header picture is clickable and shares the onClick dispatch with the other buttons.
    view = Utils.findRequiredView(source, R.id.im_head_pic, "field 'im_head_pic' and method 'onClick'");
    target.im_head_pic = Utils.castView(view, R.id.im_head_pic, "field 'im_head_pic'", ImageView.class);
    imHeadPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.iv_seat_thumb = Utils.findRequiredViewAsType(source, R.id.iv_seat_thumb, "field 'iv_seat_thumb'", ImageView.class);
    target.tv_nickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tv_nickname'", TextView.class);
    // The whole ConstraintLayout around the voice area is made clickable, so a tap anywhere inside
    // it reaches onClick.
    view = Utils.findRequiredView(source, R.id.cl_voice_all, "field 'cl_voice_all' and method 'onClick'");
    target.cl_voice_all = Utils.castView(view, R.id.cl_voice_all, "field 'cl_voice_all'", ConstraintLayout.class);
    clVoiceAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.iv_voice_playing = Utils.findRequiredViewAsType(source, R.id.iv_voice_playing, "field 'iv_voice_playing'", ImageView.class);
    target.tv_music_time = Utils.findRequiredViewAsType(source, R.id.tv_music_time, "field 'tv_music_time'", TextView.class);
    target.tv_dan_desc = Utils.findRequiredViewAsType(source, R.id.tv_dan_desc, "field 'tv_dan_desc'", TextView.class);
    target.tv_num = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tv_num'", TextView.class);
    target.tv_start = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tv_start'", TextView.class);
    target.tv_win_rate = Utils.findRequiredViewAsType(source, R.id.tv_win_rate, "field 'tv_win_rate'", TextView.class);
    target.ll_label = Utils.findRequiredViewAsType(source, R.id.ll_label, "field 'll_label'", LinearLayout.class);
    target.tv_label_1 = Utils.findRequiredViewAsType(source, R.id.tv_label_1, "field 'tv_label_1'", TextView.class);
    target.tv_label_2 = Utils.findRequiredViewAsType(source, R.id.tv_label_2, "field 'tv_label_2'", TextView.class);
    target.tv_label_3 = Utils.findRequiredViewAsType(source, R.id.tv_label_3, "field 'tv_label_3'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.tv_unit_desc = Utils.findRequiredViewAsType(source, R.id.tv_unit_desc, "field 'tv_unit_desc'", TextView.class);
    target.tv_give = Utils.findRequiredViewAsType(source, R.id.tv_give, "field 'tv_give'", TextView.class);
    target.tv_work_days_text = Utils.findRequiredViewAsType(source, R.id.tv_work_days_text, "field 'tv_work_days_text'", TextView.class);
    target.tv_work_days = Utils.findRequiredViewAsType(source, R.id.tv_work_days, "field 'tv_work_days'", TextView.class);
    target.tv_work_time = Utils.findRequiredViewAsType(source, R.id.tv_work_time, "field 'tv_work_time'", TextView.class);
    target.tv_expert = Utils.findRequiredViewAsType(source, R.id.tv_expert, "field 'tv_expert'", TextView.class);
    target.tv_good_at = Utils.findRequiredViewAsType(source, R.id.tv_good_at, "field 'tv_good_at'", TextView.class);
    // The introduction, server and dan sections each pair an ExpandTextView with a close TextView
    // and a ConstraintLayout container; the layout must declare ExpandTextView there or the type
    // check throws.
    target.et_introduction = Utils.findRequiredViewAsType(source, R.id.et_introduction, "field 'et_introduction'", ExpandTextView.class);
    target.tv_introduction_close = Utils.findRequiredViewAsType(source, R.id.tv_introduction_close, "field 'tv_introduction_close'", TextView.class);
    target.cl_introduction = Utils.findRequiredViewAsType(source, R.id.cl_introduction, "field 'cl_introduction'", ConstraintLayout.class);
    target.et_server = Utils.findRequiredViewAsType(source, R.id.et_server, "field 'et_server'", ExpandTextView.class);
    target.tv_server_close = Utils.findRequiredViewAsType(source, R.id.tv_server_close, "field 'tv_server_close'", TextView.class);
    target.tv_server = Utils.findRequiredViewAsType(source, R.id.tv_server, "field 'tv_server'", TextView.class);
    target.cl_server = Utils.findRequiredViewAsType(source, R.id.cl_server, "field 'cl_server'", ConstraintLayout.class);
    target.et_dan = Utils.findRequiredViewAsType(source, R.id.et_dan, "field 'et_dan'", ExpandTextView.class);
    target.tv_dan_close = Utils.findRequiredViewAsType(source, R.id.tv_dan_close, "field 'tv_dan_close'", TextView.class);
    target.tv_dans = Utils.findRequiredViewAsType(source, R.id.tv_dans, "field 'tv_dans'", TextView.class);
    target.cl_dan = Utils.findRequiredViewAsType(source, R.id.cl_dan, "field 'cl_dan'", ConstraintLayout.class);
    // Despite the ll_ prefix this field is checked as a ConstraintLayout, so the layout element
    // must be of that type.
    target.ll_comments = Utils.findRequiredViewAsType(source, R.id.ll_comments, "field 'll_comments'", ConstraintLayout.class);
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.iv_vip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'iv_vip'", ImageView.class);
    target.tv_star_desc = Utils.findRequiredViewAsType(source, R.id.tv_star_desc, "field 'tv_star_desc'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.ll_comments_label = Utils.findRequiredViewAsType(source, R.id.ll_comments_label, "field 'll_comments_label'", LinearLayout.class);
    target.tv_comments_label_1 = Utils.findRequiredViewAsType(source, R.id.tv_comments_label_1, "field 'tv_comments_label_1'", TextView.class);
    target.tv_comments_label_2 = Utils.findRequiredViewAsType(source, R.id.tv_comments_label_2, "field 'tv_comments_label_2'", TextView.class);
    target.tv_comments_label_3 = Utils.findRequiredViewAsType(source, R.id.tv_comments_label_3, "field 'tv_comments_label_3'", TextView.class);
    target.tv_reply_content = Utils.findRequiredViewAsType(source, R.id.tv_reply_content, "field 'tv_reply_content'", TextView.class);
    // Bound as a plain View with no type check, so any widget type with this id is accepted.
    target.view_reply_content = Utils.findRequiredView(source, R.id.view_reply_content, "field 'view_reply_content'");
    target.ll_comments_fold = Utils.findRequiredViewAsType(source, R.id.ll_comments_fold, "field 'll_comments_fold'", LinearLayout.class);
    target.ll_fold = Utils.findRequiredViewAsType(source, R.id.ll_fold, "field 'll_fold'", LinearLayout.class);
    // The fold toggle is clickable and, like the others, is remembered so its listener can be
    // removed later.
    view = Utils.findRequiredView(source, R.id.tv_fold, "field 'tv_fold' and method 'onClick'");
    target.tv_fold = Utils.castView(view, R.id.tv_fold, "field 'tv_fold'", TextView.class);
    tvFoldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The "more comments" row is a clickable LinearLayout. It is the last view given a listener;
    // everything after it is looked up only.
    view = Utils.findRequiredView(source, R.id.ll_comments_more, "field 'll_comments_more' and method 'onClick'");
    target.ll_comments_more = Utils.castView(view, R.id.ll_comments_more, "field 'll_comments_more'", LinearLayout.class);
    llCommentsMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_comments_more = Utils.findRequiredViewAsType(source, R.id.tv_comments_more, "field 'tv_comments_more'", TextView.class);
    // The RecyclerView is only looked up here; no adapter or layout manager is attached.
    target.rv_recommend_user = Utils.findRequiredViewAsType(source, R.id.rv_recommend_user, "field 'rv_recommend_user'", RecyclerView.class);
    target.iv_gold_hunter = Utils.findRequiredViewAsType(source, R.id.iv_gold_hunter, "field 'iv_gold_hunter'", ImageView.class);
  }

  /**
   * Callers must invoke this at most once, and subclasses overriding it must call the super
   * version because of CallSuper.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copies the target into a local before clearing the field, so the rest of the method still
    // reaches the activity while the binding is already marked as cleared.
    PersonalCategoryActivity target = this.target;
    // A second unbind finds target already null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every activity view field lets the views be collected with the layout. Activity
    // code that reads these fields after unbind gets null, so it must not touch them afterwards.
    target.btn_left = null;
    target.iv_menu = null;
    target.myBannerView = null;
    target.tv_concern = null;
    target.ll_bottom_btn = null;
    target.btn_chat = null;
    target.btn_order_appointment = null;
    target.im_head_pic = null;
    target.iv_seat_thumb = null;
    target.tv_nickname = null;
    target.cl_voice_all = null;
    target.iv_voice_playing = null;
    target.tv_music_time = null;
    target.tv_dan_desc = null;
    target.tv_num = null;
    target.tv_start = null;
    target.tv_win_rate = null;
    target.ll_label = null;
    target.tv_label_1 = null;
    target.tv_label_2 = null;
    target.tv_label_3 = null;
    target.tv_title = null;
    target.tv_price = null;
    target.tv_unit_desc = null;
    target.tv_give = null;
    target.tv_work_days_text = null;
    target.tv_work_days = null;
    target.tv_work_time = null;
    target.tv_expert = null;
    target.tv_good_at = null;
    target.et_introduction = null;
    target.tv_introduction_close = null;
    target.cl_introduction = null;
    target.et_server = null;
    target.tv_server_close = null;
    target.tv_server = null;
    target.cl_server = null;
    target.et_dan = null;
    target.tv_dan_close = null;
    target.tv_dans = null;
    target.cl_dan = null;
    target.ll_comments = null;
    target.iv_avatar = null;
    target.tv_name = null;
    target.iv_vip = null;
    target.tv_star_desc = null;
    target.tv_time = null;
    target.tv_content = null;
    target.ll_comments_label = null;
    target.tv_comments_label_1 = null;
    target.tv_comments_label_2 = null;
    target.tv_comments_label_3 = null;
    target.tv_reply_content = null;
    target.view_reply_content = null;
    target.ll_comments_fold = null;
    target.ll_fold = null;
    target.tv_fold = null;
    target.ll_comments_more = null;
    target.tv_comments_more = null;
    target.rv_recommend_user = null;
    target.iv_gold_hunter = null;

    // Removing each listener breaks the link from the view back to the activity held by the
    // captured target. The private reference is then dropped, and the listener must be cleared
    // before the field is nulled or the call would throw NullPointerException.
    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
    ivMenuView.setOnClickListener(null);
    ivMenuView = null;
    tvConcernView.setOnClickListener(null);
    tvConcernView = null;
    btnChatView.setOnClickListener(null);
    btnChatView = null;
    btnOrderAppointmentView.setOnClickListener(null);
    btnOrderAppointmentView = null;
    imHeadPicView.setOnClickListener(null);
    imHeadPicView = null;
    clVoiceAllView.setOnClickListener(null);
    clVoiceAllView = null;
    tvFoldView.setOnClickListener(null);
    tvFoldView = null;
    llCommentsMoreView.setOnClickListener(null);
    llCommentsMoreView = null;
  }
}
