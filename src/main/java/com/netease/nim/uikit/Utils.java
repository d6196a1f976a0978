/*
 * Holds small helpers: finding the outermost parent of a nested activity, adding an OSS resize
 * query to matching image URLs, and a host-substring check.
 */
package com.netease.nim.uikit;

import android.app.Activity;

import com.netease.nim.uikit.common.util.string.StringUtil;

import java.util.regex.Pattern;

public class Utils {

    public static Activity getParent(Activity activity) {
        while (true) {
            if (activity.getParent() != null) {
                activity = activity.getParent();
            } else {
                break;
            }
        }
        return activity;
    }

    public static String getPicThumb(String url) {
        // Appends a 200×200 fill resize only when the path matches; any other URL is returned
        // unchanged.
        if (checkOssUrl(url)) {
            return url + "?x-oss-process=image/resize,m_fill,h_200,w_200";
        } else {
            return url;
        }
    }

    public static boolean checkOssUrl(String url) {
        if (StringUtil.isEmpty(url)) {
            return false;
        } else {
            // Needs six, two and two digit segments, then a twelve-character name with an image
            // extension, e.g. ".../123456/78/90/abcdefghijkl.png?v=1".
            return Pattern.compile(".*\\/\\d{6}\\/\\d{2}\\/\\d{2}\\/.{12}\\.(jpg|jpeg|bmp|png|gif|webp).*").matcher(url).matches();
        }
    }

    public static boolean isMyResult(String url) {
        // url must be non-null; a match anywhere in the text counts.
        if (url.contains("alpha-app.example") || url.contains("beta-app.example") || url.contains("gamma-app.example")) {
            return true;
        }

        return false;
    }
}
