/*
 * One share option: a title and an int resource id for its icon.
 */
package net.welvetec.mixin.bean;

/**
 * 分享面板的一项：名称和图标
 */
public class ItemShare {

    public String title;
    public int resid;

    public ItemShare(String title, int resid) {
        this.title = title;
        this.resid = resid;
    }
}
