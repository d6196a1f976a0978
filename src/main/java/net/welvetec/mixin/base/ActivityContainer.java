/*
 * A single process-wide list of open activities in the order they were added, with the last
 * element treated as the top.
 */
package net.welvetec.mixin.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开中的页面栈：BaseActivity 在 onCreate 加入、onDestroy 移出
 */
public class ActivityContainer {

    private static final ActivityContainer instance = new ActivityContainer();
    private final List<Activity> activities = new ArrayList<>();

    private ActivityContainer() {
    }

    public static ActivityContainer getInstance() {
        return instance;
    }

    public void add(Activity activity) {
        // Duplicates are ignored, so adding twice keeps the original position.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 最上层（最后打开）的页面，没有时为 null
     */
    public Activity getTop() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * 栈中是否有该类的页面
     */
    public boolean checkActivityOn(Class<?> cls) {
        for (Activity activity : activities) {
            // Exact class match only: a subclass does not count, and an activity already finishing
            // is treated as gone.
            if (activity.getClass() == cls && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 关闭所有页面
     */
    public void exit() {
        // Iterates over a copy so the loop is unaffected if remove() changes the list during
        // finish().
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
