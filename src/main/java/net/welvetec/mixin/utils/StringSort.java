/*
 * Builds the canonical parameter string for signing by collecting all keys except sign, sorting
 * them, and joining them as key=value pairs.
 */
package net.welvetec.mixin.utils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 请求参数排序（签名用）
 */
public class StringSort {

    /**
     * 参数名按字典序排列，拼成 key=value&key=value，不含 sign
     */
    public static String sort(JSONObject json) {
        if (json == null) {
            return "";
        }
        // A null object yields an empty string; otherwise every key but "sign" is collected, so an
        // incoming signature never signs itself.
        List<String> keys = new ArrayList<>();
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            String key = it.next();
            if (!"sign".equals(key)) {
                keys.add(key);
            }
        }
        // Collections.sort uses String.compareTo, which orders by UTF-16 code unit, so uppercase
        // keys come before lowercase ones.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            // For example, {"b":2,"a":1,"sign":"x"} gives "a=1&b=2". Values are appended through
            // their toString without URL encoding.
            sb.append(key).append("=").append(json.opt(key));
        }
        return sb.toString();
    }
}
