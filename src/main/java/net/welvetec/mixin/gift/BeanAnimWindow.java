/*
 * Holds a style type and its JSON text payload. Both are set once in the constructor and only read
 * afterwards.
 */
package net.welvetec.mixin.gift;

/**
 * 飘屏消息：type 决定样式，data 为消息内容（json）
 */
public class BeanAnimWindow {

    private String type;
    private String data;

    public BeanAnimWindow(String type, String data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
