// Stand-in for the NetEase IM UIKit (not served): the emoticon panel. show() lays out rows of emoji
// and a delete key; a tap hands the emoji's text (or "/DEL") to the listener.
package com.netease.nim.uikit.business.session.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EmoticonPickerView extends LinearLayout {

    private static final String[] EMOJIS = {
            "😀", "😁", "😂", "😃", "😄", "😅", "😆", "😉",
            "😊", "😋", "😍", "😘", "😜", "😎", "😏", "😒",
            "😔", "😢", "😭", "😡", "👍", "👏", "🌹"};
    private static final String DELETE = "/DEL";
    private static final int COLUMNS = 8;

    private IEmoticonSelectedListener listener;

    public EmoticonPickerView(Context context) {
        this(context, null);
    }

    public EmoticonPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Unlike the kit's panel, which also offers sticker tabs, this is one grid of Unicode emoji,
     * built on the first call only; later calls just replace the listener. The 23 emoji plus the
     * delete key make three rows of 8.
     */
    public void show(IEmoticonSelectedListener listener) {
        this.listener = listener;
        if (getChildCount() > 0) {
            return;
        }
        LinearLayout row = null;
        for (int i = 0; i <= EMOJIS.length; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            row.addView(key(i < EMOJIS.length ? EMOJIS[i] : DELETE), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private View key(final String emoji) {
        TextView key = new TextView(getContext());
        key.setText(DELETE.equals(emoji) ? "⌫" : emoji);
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        key.setGravity(Gravity.CENTER);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        key.setPadding(0, padding, 0, padding);
        key.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEmojiSelected(emoji);
                }
            }
        });
        return key;
    }
}
