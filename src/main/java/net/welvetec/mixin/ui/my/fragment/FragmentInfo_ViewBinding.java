/*
 * Wires the inflated layout of a FragmentInfo into the fragment's view fields and click handler.
 * The constructor looks up each id under source, checks it against the declared widget type and
 * writes it into the fragment. It then gives five views their own debouncing listener, and every
 * one of those listeners calls the same onClick. The binding also keeps those five views, because
 * unbind must detach their listeners after it nulls every fragment field. The constructor runs
 * once per inflated layout, and unbind runs at most once after it.
 */
package net.welvetec.mixin.ui.my.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.welvetec.mixin.R;
import net.welvetec.mixin.widget.JudgeNestedScrollView;
import net.welvetec.mixin.widget.LXListView;
import net.welvetec.mixin.widget.MarqueeTextView;
import net.welvetec.mixin.widget.XCRecyclerView;
import net.welvetec.mixin.widget.flowlayout.TagFlowLayout;

public class FragmentInfo_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets this to null, and that null is how a second unbind is
   * detected.
   */
  private FragmentInfo target;
  /**
   * The five click-bound views are held here so that unbind can remove their listeners.
   * giftMoreView in particular has no other reference in the fragment.
   */
  private View moreNormalView;
  private View moreFeatureView;
  private View morePostView;
  private View chatroomView;
  private View giftMoreView;

  /**
   * Runs on the UI thread against the root of the inflated layout. findRequiredViewAsType throws
   * IllegalStateException naming the field when an id is missing, and castView does the same for a
   * view of another type. So if a layout change drops or retypes any of these ids, the failure
   * happens here instead of later as a null.
   */
  @UiThread
  public FragmentInfo_ViewBinding(final FragmentInfo target, View source) {
    this.target = target;

    // Scratch holder reused for each clickable view, which needs its untyped reference both for
    // the listener and for later cleanup.
    View view;
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", JudgeNestedScrollView.class);
    target.ll_info = Utils.findRequiredViewAsType(source, R.id.ll_info, "field 'll_info'", LinearLayout.class);
    target.ll_nickname = Utils.findRequiredViewAsType(source, R.id.ll_nickname, "field 'll_nickname'", LinearLayout.class);
    target.ll_birthday = Utils.findRequiredViewAsType(source, R.id.ll_birthday, "field 'll_birthday'", LinearLayout.class);
    target.ll_area = Utils.findRequiredViewAsType(source, R.id.ll_area, "field 'll_area'", LinearLayout.class);
    target.tv_nickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tv_nickname'", TextView.class);
    target.tv_id = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tv_id'", TextView.class);
    target.tv_birthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'tv_birthday'", TextView.class);
    target.ll_sex = Utils.findRequiredViewAsType(source, R.id.ll_sex, "field 'll_sex'", LinearLayout.class);
    target.tv_age = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tv_age'", TextView.class);
    target.iv_sex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'iv_sex'", ImageView.class);
    target.tv_area = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tv_area'", TextView.class);
    target.ll_label = Utils.findRequiredViewAsType(source, R.id.ll_label, "field 'll_label'", LinearLayout.class);
    target.tv_label_1 = Utils.findRequiredViewAsType(source, R.id.tv_label_1, "field 'tv_label_1'", TextView.class);
    target.tv_label_2 = Utils.findRequiredViewAsType(source, R.id.tv_label_2, "field 'tv_label_2'", TextView.class);
    target.tv_label_3 = Utils.findRequiredViewAsType(source, R.id.tv_label_3, "field 'tv_label_3'", TextView.class);
    target.ll_normal = Utils.findRequiredViewAsType(source, R.id.ll_normal, "field 'll_normal'", LinearLayout.class);
    target.lv_normal = Utils.findRequiredViewAsType(source, R.id.lv_normal, "field 'lv_normal'", LXListView.class);
    // The lookup and the cast are two separate steps because the raw view is also stored and given
    // a listener. The description names both the field and the method, so an error for a missing
    // id reports both users.
    view = Utils.findRequiredView(source, R.id.ll_more_normal, "field 'll_more_normal' and method 'onClick'");
    target.ll_more_normal = Utils.castView(view, R.id.ll_more_normal, "field 'll_more_normal'", LinearLayout.class);
    moreNormalView = view;
    // Each clickable view gets its own listener instance, $1 to $5. All five end in the same
    // onClick, so the view passed in is the only thing that tells them apart.
    view.setOnClickListener(new FragmentInfo_ViewBinding$1(this, target));
    target.ll_feature = Utils.findRequiredViewAsType(source, R.id.ll_feature, "field 'll_feature'", LinearLayout.class);
    target.lv_feature = Utils.findRequiredViewAsType(source, R.id.lv_feature, "field 'lv_feature'", LXListView.class);
    view = Utils.findRequiredView(source, R.id.ll_more_feature, "field 'll_more_feature' and method 'onClick'");
    target.ll_more_feature = Utils.castView(view, R.id.ll_more_feature, "field 'll_more_feature'", LinearLayout.class);
    moreFeatureView = view;
    view.setOnClickListener(new FragmentInfo_ViewBinding$2(this, target));
    view = Utils.findRequiredView(source, R.id.ll_more_post, "field 'll_more_post' and method 'onClick'");
    target.ll_more_post = Utils.castView(view, R.id.ll_more_post, "field 'll_more_post'", LinearLayout.class);
    morePostView = view;
    view.setOnClickListener(new FragmentInfo_ViewBinding$3(this, target));
    target.ll_post = Utils.findRequiredViewAsType(source, R.id.ll_post, "field 'll_post'", LinearLayout.class);
    target.rv_post = Utils.findRequiredViewAsType(source, R.id.rv_post, "field 'rv_post'", XCRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_chatroom, "field 'll_chatroom' and method 'onClick'");
    target.ll_chatroom = Utils.castView(view, R.id.ll_chatroom, "field 'll_chatroom'", LinearLayout.class);
    chatroomView = view;
    view.setOnClickListener(new FragmentInfo_ViewBinding$4(this, target));
    target.iv_room_avatar = Utils.findRequiredViewAsType(source, R.id.iv_room_avatar, "field 'iv_room_avatar'", ImageView.class);
    target.tv_room_title = Utils.findRequiredViewAsType(source, R.id.tv_room_title, "field 'tv_room_title'", MarqueeTextView.class);
    target.iv_voice_right = Utils.findRequiredViewAsType(source, R.id.iv_voice_right, "field 'iv_voice_right'", ImageView.class);
    // There is no cast here because the field is a plain View, so a widget of any type with this
    // id is accepted.
    target.view_empty_bottom = Utils.findRequiredView(source, R.id.view_empty_bottom, "field 'view_empty_bottom'");
    target.tv_nickname_top = Utils.findRequiredViewAsType(source, R.id.tv_nickname_top, "field 'tv_nickname_top'", TextView.class);
    target.fl_badge = Utils.findRequiredViewAsType(source, R.id.fl_badge, "field 'fl_badge'", TagFlowLayout.class);
    target.tv_signature = Utils.findRequiredViewAsType(source, R.id.tv_signature, "field 'tv_signature'", TextView.class);
    target.tv_num_fans = Utils.findRequiredViewAsType(source, R.id.tv_num_fans, "field 'tv_num_fans'", TextView.class);
    target.ll_gift_wall = Utils.findRequiredViewAsType(source, R.id.ll_gift_wall, "field 'll_gift_wall'", LinearLayout.class);
    target.tv_gift_title = Utils.findRequiredViewAsType(source, R.id.tv_gift_title, "field 'tv_gift_title'", TextView.class);
    target.rv_gift_wall = Utils.findRequiredViewAsType(source, R.id.rv_gift_wall, "field 'rv_gift_wall'", RecyclerView.class);
    // ll_gift_more has no fragment field, so only the click binding is made and the view is kept
    // solely in giftMoreView.
    view = Utils.findRequiredView(source, R.id.ll_gift_more, "method 'onClick'");
    giftMoreView = view;
    view.setOnClickListener(new FragmentInfo_ViewBinding$5(this, target));
  }

  /**
   * Releases everything the constructor set. Afterwards the fragment's bound fields are null and
   * must not be used until a new binding is created.
   */
  @Override
  @CallSuper
  public void unbind() {
    FragmentInfo target = this.target;
    // A second call fails loudly instead of reaching the listener views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before any other work means that even a repeat call made during cleanup hits
    // the check above.
    this.target = null;

    // Nulling the fields drops the fragment's hold on the view tree, so the views can be freed
    // while the fragment object lives on.
    target.layout = null;
    target.ll_info = null;
    target.ll_nickname = null;
    target.ll_birthday = null;
    target.ll_area = null;
    target.tv_nickname = null;
    target.tv_id = null;
    target.tv_birthday = null;
    target.ll_sex = null;
    target.tv_age = null;
    target.iv_sex = null;
    target.tv_area = null;
    target.ll_label = null;
    target.tv_label_1 = null;
    target.tv_label_2 = null;
    target.tv_label_3 = null;
    target.ll_normal = null;
    target.lv_normal = null;
    target.ll_more_normal = null;
    target.ll_feature = null;
    target.lv_feature = null;
    target.ll_more_feature = null;
    target.ll_more_post = null;
    target.ll_post = null;
    target.rv_post = null;
    target.ll_chatroom = null;
    target.iv_room_avatar = null;
    target.tv_room_title = null;
    target.iv_voice_right = null;
    target.view_empty_bottom = null;
    target.tv_nickname_top = null;
    target.fl_badge = null;
    target.tv_signature = null;
    target.tv_num_fans = null;
    target.ll_gift_wall = null;
    target.tv_gift_title = null;
    target.rv_gift_wall = null;

    // Detaching each listener removes the view's reference to a listener that holds both the
    // fragment and this binding.
    moreNormalView.setOnClickListener(null);
    moreNormalView = null;
    moreFeatureView.setOnClickListener(null);
    moreFeatureView = null;
    morePostView.setOnClickListener(null);
    morePostView = null;
    chatroomView.setOnClickListener(null);
    chatroomView = null;
    giftMoreView.setOnClickListener(null);
    giftMoreView = null;
  }
}
