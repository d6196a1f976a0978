/*
 * Binds ChatRoomFmActivity's views to its fields after the base class has bound its own. Clicks on
 * four of them go to the activity's onClick through debouncing listeners. Each clickable view is
 * kept in a field so unbind can detach its listener. unbind clears the activity's fields and
 * listeners, then lets the base class clear its own, and may run only once per binding.
 */
package net.welvetec.mixin.ui.chatroom;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.opensource.svgaplayer.SVGAImageView;

import net.welvetec.mixin.R;

public class ChatRoomFmActivity_ViewBinding extends ChatRoomBaseActivity_ViewBinding {
  private ChatRoomFmActivity target;

  /**
   * Kept only so unbind can remove the click listener set on this view.
   */
  private View view2131755322;

  private View view2131756270;

  private View view2131756490;

  private View view2131756489;

  @UiThread
  public ChatRoomFmActivity_ViewBinding(ChatRoomFmActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatRoomFmActivity_ViewBinding(final ChatRoomFmActivity target, View source) {
    // The base binding runs first, so base-class views are bound before these.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id; castView then checks that the view is a
    // TextView.
    view = Utils.findRequiredView(source, R.id.tv_host_queue_fm, "field 'tv_host_queue_fm' and method 'onClick'");
    target.tv_host_queue_fm = Utils.castView(view, R.id.tv_host_queue_fm, "field 'tv_host_queue_fm'", TextView.class);
    view2131755322 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_become_guard, "field 'tv_become_guard' and method 'onClick'");
    target.tv_become_guard = Utils.castView(view, R.id.tv_become_guard, "field 'tv_become_guard'", TextView.class);
    view2131756270 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_change_host, "field 'tv_change_host' and method 'onClick'");
    target.tv_change_host = Utils.castView(view, R.id.tv_change_host, "field 'tv_change_host'", TextView.class);
    view2131756490 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // svga_theme_press is bound without a click listener, unlike svga_theme_normal.
    target.svga_theme_press = Utils.findRequiredViewAsType(source, R.id.svga_theme_press, "field 'svga_theme_press'", SVGAImageView.class);
    view = Utils.findRequiredView(source, R.id.svga_theme_normal, "field 'svga_theme_normal' and method 'onClick'");
    target.svga_theme_normal = Utils.castView(view, R.id.svga_theme_normal, "field 'svga_theme_normal'", SVGAImageView.class);
    view2131756489 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChatRoomFmActivity target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_host_queue_fm = null;
    target.tv_become_guard = null;
    target.tv_change_host = null;
    target.svga_theme_press = null;
    target.svga_theme_normal = null;

    // Clearing the listeners removes the views' references back to the activity through the click
    // callbacks.
    view2131755322.setOnClickListener(null);
    view2131755322 = null;
    view2131756270.setOnClickListener(null);
    view2131756270 = null;
    view2131756490.setOnClickListener(null);
    view2131756490 = null;
    view2131756489.setOnClickListener(null);
    view2131756489 = null;

    // Base-class cleanup runs last, the reverse of the constructor order.
    super.unbind();
  }
}
