/*
 * Colors every case-insensitive occurrence of a keyword in search-result text, and checks whether
 * a string has the mainland mobile number format.
 */
package net.welvetec.mixin.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MatcherUtils {

    /**
     * 搜索结果中的关键字变色（不区分大小写，所有出现处）
     */
    public static SpannableString matcherSearchTitle(int color, String text, String keyword) {
        // Null text becomes an empty spannable, so the caller always gets a non-null result.
        SpannableString s = new SpannableString(text == null ? "" : text);
        if (StringUtil.isNull(text) || StringUtil.isNull(keyword)) {
            return s;
        }
        // Pattern.quote makes the keyword literal, so a search for "a.b" or "(" matches that exact
        // text rather than regex syntax.
        Matcher m = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE).matcher(s);
        while (m.find()) {
            // Each match needs its own span object; reusing one span would only move it to the
            // last match.
            s.setSpan(new ForegroundColorSpan(color), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }

    /**
     * 大陆手机号：1 开头的 11 位数字
     */
    public static boolean checkMobilePhone(String mobile) {
        // The second digit must be 3–9 and there must be exactly 11 digits in total, so
        // 12345678901 fails.
        return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }
}
