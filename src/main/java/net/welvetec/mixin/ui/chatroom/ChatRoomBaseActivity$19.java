/*
 * Timer listener that, when the emoji timer ends, calls stopEmojis with the image, layout, view,
 * tag and count captured when the timer was set up, so the activity can stop that particular emoji
 * display.
 */
package net.welvetec.mixin.ui.chatroom;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

// 表情动画计时结束后停止表情
class ChatRoomBaseActivity$19 implements ChatRoomBaseActivity.TimerListener {
    final ChatRoomBaseActivity activity;
    final ImageView imageView;
    final LinearLayout layout;
    final String tag;
    final int count;
    final View view;

    ChatRoomBaseActivity$19(ChatRoomBaseActivity chatRoomBaseActivity, ImageView imageView, LinearLayout linearLayout, View view, String str, int i) {
        this.activity = chatRoomBaseActivity;
        this.imageView = imageView;
        this.layout = linearLayout;
        this.view = view;
        this.tag = str;
        this.count = i;
    }

    @Override
    public void timerComplete() {
        this.activity.stopEmojis(this.imageView, this.layout, this.view, this.tag, this.count);
    }
}
