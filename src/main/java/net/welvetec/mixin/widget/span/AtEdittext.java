/*
 * Tracks @-mentions inside the edited text as MentionSpans that carry the friend's id and name.
 * onTextChanged notices a typed '@', records its index in typedAt and asks the listener to choose
 * friends; handleResult later puts the first chosen name in that '@''s place. The inserting flag
 * marks this class's own edits so onTextChanged ignores them. getContent turns each mention whose
 * text is still intact into its encoded form for sending.
 */
package net.welvetec.mixin.widget.span;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.welvetec.mixin.bean.InfoRoomInvite;

/**
 * 支持@好友的输入框。输入“@”时回调 OnJumpListener.goToChooseContact 去选择好友；
 * handleResult 把选中的好友以“@昵称”插入（替换刚输入的“@”），deleteResult 删除取消选中的好友；
 * getContent 返回发送用的文字，其中每个提及编码为 AtUtils.encode 的格式。
 */
public class AtEdittext extends AppCompatEditText {

    private OnJumpListener mListener;
    /** Index of the '@' the user typed and that the next handleResult replaces; -1 if none. */
    private int typedAt = -1;
    /**
     * True while handleResult or deleteResult edit the text, so their own changes neither open the
     * chooser nor clear typedAt.
     */
    private boolean inserting;

    public AtEdittext(Context context) {
        super(context);
    }

    public AtEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AtEdittext(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnJumpListener(OnJumpListener listener) {
        mListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (inserting || text == null) return;
        // Counts only when exactly one '@' is added and nothing is removed; pasting "@x" does not
        // count.
        if (lengthAfter == 1 && lengthBefore == 0 && text.charAt(start) == '@') {
            typedAt = start;
            if (mListener != null) {
                mListener.goToChooseContact(start);
            }
        } else if (typedAt >= start) {
            // An edit before or at the typed '@' moves or removes it.
            typedAt = -1;
        }
    }

    /** Inserts "@昵称" for each newly chosen friend at the cursor (the first one replaces a typed '@'). */
    public void handleResult(List<InfoRoomInvite> list) {
        Editable text = getText();
        if (text == null || list == null) return;
        inserting = true;
        for (InfoRoomInvite invite : list) {
            String mention = "@" + invite.nickname;
            int start;
            // The '@' is replaced only if it is still at its recorded index; otherwise the name
            // goes to the cursor.
            if (typedAt >= 0 && typedAt < text.length() && text.charAt(typedAt) == '@') {
                start = typedAt;
                text.replace(start, start + 1, mention);
                typedAt = -1;
            } else {
                // getSelectionEnd is -1 when there is no selection, which becomes 0.
                start = Math.max(0, getSelectionEnd());
                text.insert(start, mention);
            }
            // Exclusive edges keep text typed right before or after the mention out of the span.
            text.setSpan(new MentionSpan(new Person(String.valueOf(invite.account_id), invite.nickname)),
                    start, start + mention.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The cursor moves past the mention so the next friend follows it. Example: "hi @"
            // with typedAt 3 and friends A and B becomes "hi @A@B".
            setSelection(start + mention.length());
        }
        inserting = false;
    }

    /** Removes the mentions of the given friends. */
    public void deleteResult(List<InfoRoomInvite> list) {
        Editable text = getText();
        if (text == null || list == null) return;
        inserting = true;
        for (InfoRoomInvite invite : list) {
            String id = String.valueOf(invite.account_id);
            // Every span with the id is removed, so repeated mentions of one friend all go.
            for (MentionSpan span : text.getSpans(0, text.length(), MentionSpan.class)) {
                if (id.equals(span.person.getId())) {
                    int start = text.getSpanStart(span);
                    int end = text.getSpanEnd(span);
                    text.removeSpan(span);
                    text.delete(start, end);
                    // Keeps typedAt on the same '@'. Example: deleting a mention spanning 2 to 5
                    // moves typedAt 10 to 7; a typedAt inside the deleted range is dropped.
                    if (typedAt >= end) {
                        typedAt -= end - start;
                    } else if (typedAt >= start) {
                        typedAt = -1;
                    }
                }
            }
        }
        inserting = false;
    }

    /** The text to send: each intact mention becomes its AtUtils code. */
    public String getContent() {
        Editable text = getText();
        if (text == null) return "";
        final Editable t = text;
        MentionSpan[] spans = text.getSpans(0, text.length(), MentionSpan.class);
        // Sorted by start, so the text between mentions can be copied in order.
        Arrays.sort(spans, new Comparator<MentionSpan>() {
            @Override
            public int compare(MentionSpan a, MentionSpan b) {
                return t.getSpanStart(a) - t.getSpanStart(b);
            }
        });
        StringBuilder sb = new StringBuilder();
        int last = 0;
        for (MentionSpan span : spans) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            // A mention the user has partly deleted is sent as the plain text that is left.
            if (start < last || !("@" + span.person.getName()).equals(text.subSequence(start, end).toString())) {
                // A span starting before the end of the previous kept mention is skipped too, so
                // no text is emitted twice.
                continue;
            }
            // Example: "hi @A!" with a mention of id 7 on 3 to 5 becomes "hi @{7:A}!".
            sb.append(text, last, start).append(AtUtils.encode(span.person.getId(), span.person.getName()));
            last = end;
        }
        // Text after the last kept mention, or all of it when none is kept.
        sb.append(text, last, text.length());
        return sb.toString();
    }

    /**
     * A private type, so getSpans with this class finds only mentions this view added, not other
     * colour spans.
     */
    private static class MentionSpan extends ForegroundColorSpan {
        final Person person;

        MentionSpan(Person person) {
            super(Color.parseColor("#3F8CFF"));
            this.person = person;
        }
    }

    public interface OnJumpListener {
        /** @param source index of the '@' the user typed */
        void goToChooseContact(int source);
    }
}
