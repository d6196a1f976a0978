/*
 * Holds the single registry of room emoji, built once in the constructor. Each entry stores
 * drawable resource URIs derived from its key. Keys come back in registration order for the panel.
 * Dice and finger are the two random-result kinds. For those kinds, getResid resolves a result
 * frame to a drawable id at run time by building its name. URIs use the application's package
 * name, or a fixed package name when LXApplication.getInstance returns null.
 */
package net.welvetec.mixin.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.bean.InfoEmojis;

/**
 * 房间表情：普通表情播放动图；骰子、猜拳先播滚动动图再停在随机结果（第 frame 张）上
 * 图片为 drawable 资源（按名字查找）：缩略图 emoji_&lt;key&gt;，动图 emoji_&lt;key&gt;_anim，结果 emoji_&lt;key&gt;_&lt;frame&gt;
 */
public class FaceManager {

    private static final String DICE = "dice";
    private static final String FINGER = "finger";

    private static FaceManager instance;
    /**
     * LinkedHashMap keeps insertion order, and getEmojis returns keys in that order. So the order
     * of the add calls below is the panel order.
     */
    private final Map<String, InfoEmojis> emojis = new LinkedHashMap<>();

    private FaceManager() {
        add("smile", "微笑");
        add("laugh", "大笑");
        add("love", "爱心");
        add("clap", "鼓掌");
        add("cry", "大哭");
        add("angry", "生气");
        add("shy", "害羞");
        add("kiss", "亲亲");
        add(DICE, "骰子");
        add(FINGER, "猜拳");
    }

    /**
     * The instance is created lazily on first use. The constructor fills the map, so every caller
     * gets the full emoji set.
     */
    public static FaceManager get() {
        if (instance == null) {
            synchronized (FaceManager.class) {
                if (instance == null) {
                    instance = new FaceManager();
                }
            }
        }
        return instance;
    }

    private void add(String key, String title) {
        // For key "smile", the thumbnail URI ends in /drawable/emoji_smile and the animation URI
        // ends in /drawable/emoji_smile_anim.
        emojis.put(key, new InfoEmojis(key, title, resUri("emoji_" + key), resUri("emoji_" + key + "_anim")));
    }

    private static String resUri(String name) {
        Context context = LXApplication.getInstance();
        String pkg = context == null ? "net.welvetec.mixin" : context.getPackageName();
        return "android.resource://" + pkg + "/drawable/" + name;
    }

    /**
     * 表情面板的全部 key
     */
    public List<String> getEmojis() {
        // Returns a new list, so callers can reorder or trim it without changing the registry.
        return new ArrayList<>(emojis.keySet());
    }

    /**
     * key 对应的表情，没有时返回 null
     */
    public InfoEmojis getFaceId(String key) {
        return key == null ? null : emojis.get(key);
    }

    /**
     * 是否骰子（先滚动再停在结果上）
     */
    public boolean getDice(String key) {
        return DICE.equals(key);
    }

    /**
     * 是否随机结果类表情（骰子、猜拳），结果出现时放大
     */
    public boolean getLottery(String key) {
        return DICE.equals(key) || FINGER.equals(key);
    }

    /**
     * 随机结果的图片资源 id（骰子 1-6，猜拳 1-3），没有时返回 0
     */
    public int getResid(String key, int frame) {
        Context context = LXApplication.getInstance();
        if (context == null || !getLottery(key)) {
            return 0;
        }
        // getIdentifier returns 0 when no drawable has that name. For example, key "dice" with
        // frame 4 looks up emoji_dice_4.
        return context.getResources().getIdentifier("emoji_" + key + "_" + frame, "drawable", context.getPackageName());
    }
}
