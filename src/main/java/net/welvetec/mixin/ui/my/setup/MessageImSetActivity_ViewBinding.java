/*
 * Binds the two switch ImageViews of MessageImSetActivity from a view tree into the activity's
 * fields and sends clicks on either of them to its onClick through a debouncing listener; unbind
 * releases the fields and listeners and may run only once.
 */
package net.welvetec.mixin.ui.my.setup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.welvetec.mixin.R;

public class MessageImSetActivity_ViewBinding implements Unbinder {
  private MessageImSetActivity target;

  private View viewIvSwitchStranger;

  private View viewIvSwitchChat;

  @UiThread
  public MessageImSetActivity_ViewBinding(MessageImSetActivity target) {
    // Uses the window's decor view as the root, so the ids are looked up in the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageImSetActivity_ViewBinding(final MessageImSetActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used in the exception thrown when the id is not found in source.
    view = Utils.findRequiredView(source, R.id.iv_switch_stranger, "field 'iv_switch_stranger' and method 'onClick'");
    target.iv_switch_stranger = Utils.castView(view, R.id.iv_switch_stranger, "field 'iv_switch_stranger'", ImageView.class);
    // Kept so that unbind can detach the click listener.
    viewIvSwitchStranger = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_switch_chat, "field 'iv_switch_chat' and method 'onClick'");
    target.iv_switch_chat = Utils.castView(view, R.id.iv_switch_chat, "field 'iv_switch_chat'", ImageView.class);
    viewIvSwitchChat = view;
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
    MessageImSetActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_switch_stranger = null;
    target.iv_switch_chat = null;

    viewIvSwitchStranger.setOnClickListener(null);
    viewIvSwitchStranger = null;
    viewIvSwitchChat.setOnClickListener(null);
    viewIvSwitchChat = null;
  }
}
