/*
 * Holds the process-wide visitor flag and install channel in a lazily created singleton.
 * checkGoNext and canGoH5 gate actions on the flag, and checkGoNext also sends visitors to
 * LoginActivity.
 */
package net.welvetec.mixin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import net.welvetec.mixin.ui.my.login.LoginActivity;

/**
 * 游客模式：游客只能浏览，要操作时先去登录
 */
public class TouristUtils {

    private static TouristUtils instance;

    public boolean isVisitor = false;
    public String channel = "";

    private TouristUtils() {
    }

    /**
     * Double-checked lazy creation: the outer null test skips locking after the first call, and
     * the inner test stops two threads that both passed it from each creating an instance.
     */
    public static TouristUtils get() {
        if (instance == null) {
            synchronized (TouristUtils.class) {
                if (instance == null) {
                    instance = new TouristUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 1 为游客，0 为登录用户
     */
    public void setVisitor(int visitor) {
        // Any value other than 1 counts as a logged-in user; for example, 2 leaves isVisitor
        // false.
        isVisitor = visitor == 1;
    }

    /**
     * 安装渠道
     */
    public void setChannel(String channel) {
        // Null is stored as an empty string, so readers of channel see "" rather than null.
        this.channel = channel == null ? "" : channel;
    }

    /**
     * 游客要继续操作时打开登录页并返回 true（调用方就此停止）；登录用户返回 false
     *
     * @param loginType 登录页的 loginType（"finish" 表示登录后回到原页面）
     * @param room_id   从房间里触发时的房间 id，登录页据此回到房间
     */
    public boolean checkGoNext(Context context, String loginType, String room_id) {
        if (!isVisitor) {
            return false;
        }
        // With no context the login page cannot be opened, but true is still returned so the
        // visitor's action stays blocked.
        if (context == null) {
            return true;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("loginType", loginType);
        // The room_id extra is added only when it is non-empty; otherwise the login page gets no
        // room_id key at all.
        if (StringUtil.isNotNull(room_id)) {
            intent.putExtra("room_id", room_id);
        }
        // Starting an activity from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * 能否打开 H5 页面：游客不能
     */
    public boolean canGoH5(Context context, String url) {
        // context and url are not consulted; the answer depends on the visitor flag alone.
        return !isVisitor;
    }
}
