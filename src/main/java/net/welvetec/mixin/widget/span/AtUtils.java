package net.welvetec.mixin.widget.span;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.welvetec.mixin.R;

/**
 * @ 提及的编码与显示。发送的文字里每个提及写作 "@{用户id:昵称}"（AtEdittext.getContent 生成），
 * regReplace 把它们换成 "@昵称" 并着色；给了 XCallback 时，点击提及回调 onUserInfo，
 * 长按文字回调 onCopyInfo（TextView 需设置 MyLinkMovementMethod）。
 */
public class AtUtils {

    private static final Pattern AT_PATTERN = Pattern.compile("@\\{(\\d+):([^{}]*)\\}");
    private static AtUtils instance;

    public static AtUtils get() {
        if (instance == null) {
            instance = new AtUtils();
        }
        return instance;
    }

    /** The code of one mention; braces in the name are dropped so the code stays parseable. */
    public static String encode(String id, String name) {
        return "@{" + id + ":" + name.replace("{", "").replace("}", "") + "}";
    }

    /**
     * Mentions in the default highlight colour, not clickable.
     *
     * @param showAt true to show each mention as "@昵称", false as "昵称"
     */
    public SpannableString regReplace(Context context, String text, boolean showAt) {
        return regReplace(context, text, showAt, 0, R.color.color_blue, null);
    }

    /**
     * @param textSize mention text size in sp; 0 keeps the TextView's size
     * @param colorRes colour resource of the mentions
     * @param callback clicks on mentions and long presses on the text; null for none
     */
    public SpannableString regReplace(Context context, String text, boolean showAt, int textSize, int colorRes, final XCallback callback) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (text == null) {
            return new SpannableString(sb);
        }
        int color = context.getResources().getColor(colorRes);
        Matcher m = AT_PATTERN.matcher(text);
        int last = 0;
        while (m.find()) {
            sb.append(text, last, m.start());
            final Person person = new Person(m.group(1), m.group(2));
            int start = sb.length();
            sb.append(showAt ? "@" : "").append(person.getName());
            int end = sb.length();
            sb.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (textSize > 0) {
                sb.setSpan(new AbsoluteSizeSpan(textSize, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (callback != null) {
                sb.setSpan(new PlainSpan(callback) {
                    @Override
                    public void onClick(View widget) {
                        callback.onUserInfo(person);
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            last = m.end();
        }
        sb.append(text, last, text.length());
        if (callback != null) {
            // Set after the mentions, so a press on a mention finds the mention's span first.
            sb.setSpan(new PlainSpan(callback), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return new SpannableString(sb);
    }

    /** Long press copies; a tap does nothing. Keeps the text's own colour and no underline. */
    private static class PlainSpan extends LongClickableSpan {
        private final XCallback callback;

        PlainSpan(XCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onClick(View widget) {
        }

        @Override
        public void onLongClick(View view) {
            callback.onCopyInfo();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    public interface XCallback {
        void onUserInfo(Person person);

        void onCopyInfo();
    }
}
