/*
 * Selectable server region or rank. The is_selected flag defaults to "N", so entries the server
 * does not mark start unselected.
 */
package net.welvetec.mixin.bean;

/**
 * 可接的大区/段位：code 提交，title 显示，is_selected 为 "Y"/"N"
 */
public class BeanServer {

    private String code;
    private String title;
    /**
     * Kept as a "Y"/"N" string to match the server format, not a boolean.
     */
    private String is_selected = "N";

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIs_selected() {
        return is_selected;
    }

    public void setIs_selected(String is_selected) {
        this.is_selected = is_selected;
    }
}
