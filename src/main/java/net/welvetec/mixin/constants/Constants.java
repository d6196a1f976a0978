/*
 * Holds fixed values and mutable static flags shared across the app. The flags are plain static
 * fields with no synchronization, so any reader sees whatever was last written by any screen. Two
 * helpers look up a third-party key by name and resolve a digit image resource at runtime.
 */
package net.welvetec.mixin.constants;

import android.os.Environment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.base.LXApplication;

/**
 * 全局常量和运行时状态
 */
public class Constants {

    //本地临时文件目录（录音、拍照、视频），页面关闭时整体清空
    public static final String LX_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mixin";
    //阿里云 OSS 视频截帧参数，拼在视频地址后得到封面
    public static final String OSS_VIDEO_SNAPSHOT = "?x-oss-process=video/snapshot,t_1000,f_jpg,w_0,h_0,m_fast";
    //云信 accid 的解密 key（不在源码中）
    public static String RES_KEY = "YOUR_RES_KEY";

    //排行榜四个标签页的顶部颜色
    public static final String[] RankTopColor = {"#FF7E5C", "#8C6BFF", "#FFA93F", "#4D8FFF"};
    //订单列表状态标签
    public static final String[] ORDER_STATUS = {"进行中", "已完成", "已退单"};

    //登录页
    public static boolean IS_CAN_FAST_LOGIN = false;
    public static boolean IS_LOGIN_BY_OTHER = false;
    public static boolean IS_LOGIN_BY_BANED = false;
    public static boolean IS_RE_SHOW_UPDATE_LOGIN = false;
    //centrifuge 订阅成功后为 true；断开后是否允许重连
    public static boolean IS_CENTRIFUGE_DOWN = false;
    public static boolean IS_CENTRIFUGE_RE_CONNECT = true;
    //需要刷新的列表
    public static boolean IS_MOMENTS_PUBLISH_REFRESH_LIST = false;
    public static boolean IS_RELATION_CHANGE = false;
    public static boolean IS_SPEAK_REFRESH = false;
    public static boolean IS_FROM_POP_USER_INFO = false;

    //聊天室麦克风、音乐播放状态
    public static boolean is_voice_mute_status = false;
    public static boolean is_music_status = false;
    public static JSONArray list_music = new JSONArray();
    /**
     * Starts at -1, before any valid list index.
     */
    public static int music_position = -1;
    public static JSONObject cur_music;

    /**
     * 第三方平台的 key（不在源码中），未知的返回 ""
     */
    public static String getAppKey(String name) {
        // equals is called on the literal, so a null name returns the fallback instead of
        // throwing.
        if ("wx_app_id".equals(name)) {
            return "YOUR_WX_APP_ID";
        }
        return "";
    }

    /**
     * 一位数字的图片 num_0 .. num_9，没有时返回 0
     */
    public static int getNums(String number) {
        // The application instance must already exist here, because it is used without a null
        // check.
        LXApplication app = LXApplication.getInstance();
        // Builds the name num_ followed by the argument and looks it up among drawables;
        // getIdentifier returns 0 when nothing matches. For example, "7" looks up num_7. The
        // argument is used unchanged, so callers pass a single digit.
        return app.getResources().getIdentifier("num_" + number, "drawable", app.getPackageName());
    }
}
