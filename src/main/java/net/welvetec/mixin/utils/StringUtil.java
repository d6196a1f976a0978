/*
 * Holds stateless string helpers for emptiness checks, null defaults, length counting, amount
 * formatting, integer parsing, unicode unescaping and joining a field across a JSON array.
 */
package net.welvetec.mixin.utils;

import com.alibaba.fastjson.JSONArray;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * null、空白或 "null" 都算空
     */
    public static boolean isNull(String str) {
        // The "null" check matches the literal text returned by String.valueOf(null) or by JSON,
        // so it also counts as empty.
        return str == null || str.trim().length() == 0 || "null".equals(str.trim());
    }

    public static boolean isNotNull(String str) {
        return !isNull(str);
    }

    /**
     * Unlike isNull, whitespace and "null" count as content here.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEqual(String a, String b) {
        if (a == null) {
            return b == null;
        }
        return a.equals(b);
    }

    /**
     * null 转成 ""
     */
    public static String checkStringNull(String str) {
        return str == null ? "" : str;
    }

    /**
     * 输入长度：按字符（码点）计，一个表情算一个
     */
    public static int filterLen(String str) {
        if (str == null) {
            return 0;
        }
        // For example, "a😀" has a length of 3 UTF-16 units but a count of 2, so a surrogate pair
        // is not counted twice.
        return str.codePointCount(0, str.length());
    }

    /**
     * 金额显示：最多两位小数，去掉末尾的 0，如 5.0 -> "5"，2.50 -> "2.5"
     */
    public static String getValue(double value) {
        // String.valueOf avoids the binary expansion of the double. For example, 2.345 becomes
        // exactly 2.345, rounds half-up to 2.35, and prints "2.35".
        BigDecimal decimal = new BigDecimal(String.valueOf(value)).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        // Any value that rounds to zero, such as 0.004 or -0.004, returns "0".
        if (decimal.signum() == 0) {
            return "0";
        }
        return decimal.toPlainString();
    }

    /**
     * 字符串转整数，不是数字时返回 0
     */
    public static int toInteger(String str) {
        if (isNull(str)) {
            return 0;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            // Input such as "3.7" fails parseInt and goes through LXUtils.getDouble, and the int
            // cast truncates toward zero.
            return (int) LXUtils.getDouble(str.trim());
        }
    }

    /**
     * 把 \\uXXXX 形式的转义还原成字符（日志显示用）
     */
    public static String unicodeToUTF_8(String str) {
        if (str == null) {
            return "";
        }
        Matcher matcher = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(str);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            // quoteReplacement is required because a decoded '$' or '\' would otherwise be read as
            // a group reference or escape by appendReplacement.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(matcher.group(1), 16))));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * 取数组里每个对象的 key 值，用 separator 连接，如 [{"title":"a"},{"title":"b"}] -> "a,b"
     */
    public static String getStringParams(JSONArray array, String key, String separator) {
        StringBuilder sb = new StringBuilder();
        if (array == null) {
            return "";
        }
        for (int i = 0; i < array.size(); i++) {
            String value = JsonUtils.getJsonString(JsonUtils.getJsonObject(array, i), key);
            // Missing or empty values are skipped, and the separator is added only between kept
            // values, so there is never a leading, trailing or doubled separator.
            if (isNull(value)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(value);
        }
        return sb.toString();
    }
}
