/*
 * Limits what can be typed into an input field by counting code points rather than UTF-16 chars,
 * so a surrogate-pair emoji is either kept whole or dropped.
 */
package net.welvetec.mixin.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 输入框格式限制
 */
public class EditTextFormatUtils {

    /**
     * 按字符（码点）限制长度，与 StringUtil.filterLen 的计数一致：一个表情算一个字符，不会被截成半个
     */
    public static class LengthFilter implements InputFilter {

        private final int max;

        public LengthFilter(int max) {
            this.max = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // This is the text that will remain after the edit: everything before the replaced
            // range plus everything after it.
            String kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString();
            int keep = max - StringUtil.filterLen(kept);
            if (keep <= 0) {
                return "";
            }
            String input = source.subSequence(start, end).toString();
            int count = input.codePointCount(0, input.length());
            if (count <= keep) {
                return null; // 全部保留
            }
            // For example, with keep = 2 and input "a😀b", offsetByCodePoints returns 3 chars, so
            // "a😀" is kept and "b" is dropped.
            return source.subSequence(start, start + input.offsetByCodePoints(0, keep));
        }
    }
}
