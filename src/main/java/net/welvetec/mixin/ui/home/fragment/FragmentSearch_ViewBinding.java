/*
 * Binds the views of a FragmentSearch layout to the fragment's fields by id. It also routes clicks
 * on the four "more" text views, through debounced listeners, to the fragment's single onClick.
 * The constructor needs the inflated layout root as source and fails at once if any listed id is
 * missing or has the wrong type. unbind reverses the work by nulling every bound field and
 * detaching the four listeners, and it can succeed only once.
 */
package net.welvetec.mixin.ui.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import net.welvetec.mixin.R;
import net.welvetec.mixin.widget.LXListView;

/**
 * Holds the fragment until unbind, which both clears it and uses its null state to reject a second
 * unbind.
 */
public class FragmentSearch_ViewBinding implements Unbinder {
  private FragmentSearch target;

  /**
   * This and the three fields below point to the same views as the target's tv_more_* fields. They
   * are kept here so unbind can still detach the listeners after the target's fields are nulled.
   */
  private View viewMoreUser;

  private View viewMoreChatroom;

  private View viewMoreService;

  private View viewMorePosts;

  /**
   * Each findRequired call throws if the id is absent, and the quoted description names the field
   * and method in that error. A layout lacking any of these ids therefore fails here, not later
   * with a null field.
   */
  @UiThread
  public FragmentSearch_ViewBinding(FragmentSearch target, View source) {
    this.target = target;

    View view;
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", FrameLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.ll_user = Utils.findRequiredViewAsType(source, R.id.ll_user, "field 'll_user'", LinearLayout.class);
    // The view is fetched untyped first because it serves both the field and the click binding;
    // castView then checks that it is a TextView.
    view = Utils.findRequiredView(source, R.id.tv_more_user, "field 'tv_more_user' and method 'onClick'");
    target.tv_more_user = Utils.castView(view, R.id.tv_more_user, "field 'tv_more_user'", TextView.class);
    viewMoreUser = view;
    // The debouncing listener suppresses rapid repeated clicks and passes the rest to doClick. All
    // four views share one onClick, so the fragment must tell them apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.lv_user = Utils.findRequiredViewAsType(source, R.id.lv_user, "field 'lv_user'", LXListView.class);
    target.ll_chatroom = Utils.findRequiredViewAsType(source, R.id.ll_chatroom, "field 'll_chatroom'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_more_chatroom, "field 'tv_more_chatroom' and method 'onClick'");
    target.tv_more_chatroom = Utils.castView(view, R.id.tv_more_chatroom, "field 'tv_more_chatroom'", TextView.class);
    viewMoreChatroom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.lv_chatroom = Utils.findRequiredViewAsType(source, R.id.lv_chatroom, "field 'lv_chatroom'", LXListView.class);
    target.ll_service = Utils.findRequiredViewAsType(source, R.id.ll_service, "field 'll_service'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_more_service, "field 'tv_more_service' and method 'onClick'");
    target.tv_more_service = Utils.castView(view, R.id.tv_more_service, "field 'tv_more_service'", TextView.class);
    viewMoreService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.lv_service = Utils.findRequiredViewAsType(source, R.id.lv_service, "field 'lv_service'", LXListView.class);
    target.ll_posts = Utils.findRequiredViewAsType(source, R.id.ll_posts, "field 'll_posts'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_more_posts, "field 'tv_more_posts' and method 'onClick'");
    target.tv_more_posts = Utils.castView(view, R.id.tv_more_posts, "field 'tv_more_posts'", TextView.class);
    viewMorePosts = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.lv_posts = Utils.findRequiredViewAsType(source, R.id.lv_posts, "field 'lv_posts'", LXListView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
    // Bound as a plain View, so no type check is made for this id.
    target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.load_failed = Utils.findRequiredViewAsType(source, R.id.load_failed, "field 'load_failed'", ImageView.class);
    target.tv_empty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tv_empty'", TextView.class);
    target.tv_no_more = Utils.findRequiredViewAsType(source, R.id.tv_no_more, "field 'tv_no_more'", TextView.class);
  }

  /**
   * The target is copied to a local and the field is nulled first, so a repeated call hits the
   * null check and throws instead of clearing twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    FragmentSearch target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.scrollView = null;
    target.ll_user = null;
    target.tv_more_user = null;
    target.lv_user = null;
    target.ll_chatroom = null;
    target.tv_more_chatroom = null;
    target.lv_chatroom = null;
    target.ll_service = null;
    target.tv_more_service = null;
    target.lv_service = null;
    target.ll_posts = null;
    target.tv_more_posts = null;
    target.lv_posts = null;
    target.listView = null;
    target.refreshLayout = null;
    target.emptyView = null;
    target.load_failed = null;
    target.tv_empty = null;
    target.tv_no_more = null;

    // These listeners hold the fragment through their anonymous classes. Setting them to null lets
    // the views drop that reference. The views come from this class's own fields, which is why
    // this runs after the target's fields are cleared.
    viewMoreUser.setOnClickListener(null);
    viewMoreUser = null;
    viewMoreChatroom.setOnClickListener(null);
    viewMoreChatroom = null;
    viewMoreService.setOnClickListener(null);
    viewMoreService = null;
    viewMorePosts.setOnClickListener(null);
    viewMorePosts = null;
  }
}
