package net.welvetec.mixin.utils;

import android.view.View;

/**
 * 动态创建的 View 用的 id，每次取一个新的
 */
public class SequenceUtil {

    public static int getID() {
        return View.generateViewId();
    }
}
