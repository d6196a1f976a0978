/*
 * Emoji entry with a key, title, thumbnail and animation; the empty constructor leaves all four
 * null, the other sets them in one call.
 */
package net.welvetec.mixin.bean;

/**
 * 表情：key 标识，title 名称，thumb 缩略图，anim 播放的动图
 */
public class InfoEmojis {

    public String key;
    public String title;
    public String thumb;
    public String anim;

    public InfoEmojis() {
    }

    public InfoEmojis(String key, String title, String thumb, String anim) {
        this.key = key;
        this.title = title;
        this.thumb = thumb;
        this.anim = anim;
    }
}
