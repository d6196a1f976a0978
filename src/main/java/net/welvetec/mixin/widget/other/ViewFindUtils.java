/*
 * Generic findViewById; a mismatched type throws ClassCastException where the caller assigns the
 * result.
 */
package net.welvetec.mixin.widget.other;

import android.view.View;

/**
 * findViewById 的泛型写法，返回值按接收变量的类型转换。
 */
public class ViewFindUtils {

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, int id) {
        return (T) view.findViewById(id);
    }
}
