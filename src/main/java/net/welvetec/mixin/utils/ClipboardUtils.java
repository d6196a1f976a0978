/*
 * Writes plain text to the system clipboard, or overwrites it with an empty clip, through a lazily
 * created singleton that holds no state.
 */
package net.welvetec.mixin.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 剪贴板
 */
public class ClipboardUtils {

    private static ClipboardUtils instance;

    private ClipboardUtils() {
    }

    public static ClipboardUtils get() {
        if (instance == null) {
            synchronized (ClipboardUtils.class) {
                if (instance == null) {
                    instance = new ClipboardUtils();
                }
            }
        }
        return instance;
    }

    public void copy(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // Null text is copied as an empty string, so newPlainText always gets a value.
            cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }

    public void clearClipboard(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // Clearing replaces the primary clip with an empty one rather than removing it, so a
            // clip remains, just without text.
            cm.setPrimaryClip(ClipData.newPlainText("", ""));
        }
    }
}
