/*
 * Timer listener that ends an animation when its timer completes: it clears the image's animation
 * and sets both the layout and the extra view to GONE, so they stop taking space.
 */
package net.welvetec.mixin.ui.chatroom;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

class ChatRoomBaseActivity$20 implements ChatRoomBaseActivity.TimerListener {
    final ChatRoomBaseActivity activity;
    final ImageView imageView;
    final LinearLayout layout;
    final View view;

    ChatRoomBaseActivity$20(ChatRoomBaseActivity chatRoomBaseActivity, ImageView imageView, LinearLayout linearLayout, View view) {
        this.activity = chatRoomBaseActivity;
        this.imageView = imageView;
        this.layout = linearLayout;
        this.view = view;
    }

    @Override
    public void timerComplete() {
        // The animation is cleared first so the hidden image does not keep running it.
        this.imageView.clearAnimation();
        this.layout.setVisibility(View.GONE);
        this.view.setVisibility(View.GONE);
    }
}
