/*
 * Writes debug logs under fixed tags grouped by purpose. Every public method passes its message to
 * print, which splits long messages into chunks so no part is lost to the logcat line limit.
 */
package net.welvetec.mixin.utils;

import android.util.Log;

/**
 * 日志，按用途分 tag
 */
public class Logs {

    /**
     * This is the chunk size in characters. A 7000-character message is written as three entries
     * of 3000, 3000 and 1000 characters.
     */
    private static final int MAX_LENGTH = 3000;

    public static void tag(String msg) {
        print("LX_TAG", msg);
    }

    /**
     * 长连接(centrifuge)日志
     */
    public static void socket(String msg) {
        print("LX_SOCKET", msg);
    }

    /**
     * socket.io / RTM 日志
     */
    public static void msk(String msg) {
        print("LX_MSK", msg);
    }

    /**
     * 网络请求日志
     */
    public static void flag(String msg) {
        print("LX_FLAG", msg);
    }

    /**
     * 统计日志（请求耗时、推送消息），type 区分来源，如 "https"、"socket"
     */
    public static void log(String msg, String type) {
        // The tag is built on each call, so log("x", "https") writes under the tag LX_LOG_https.
        print("LX_LOG_" + type, msg);
    }

    // logcat 单条有长度限制，长内容分段输出
    private static void print(String tag, String msg) {
        // Null becomes the literal text "null" so that the call still produces output.
        if (msg == null) {
            msg = "null";
        }
        // The loop steps by MAX_LENGTH, and Math.min clips the last chunk. For 7000 characters the
        // substrings are 0–3000, 3000–6000 and 6000–7000.
        for (int i = 0; i < msg.length(); i += MAX_LENGTH) {
            Log.d(tag, msg.substring(i, Math.min(msg.length(), i + MAX_LENGTH)));
        }
        // An empty message skips the loop above, so this writes one empty entry to keep the call
        // visible in the log.
        if (msg.length() == 0) {
            Log.d(tag, msg);
        }
    }
}
