/*
 * One entry in a multi-select list; the check flag holds local selection state, while can_check
 * and check__desc come from the server as strings.
 */
package net.welvetec.mixin.bean;

/**
 * 可多选的一项：key 提交给服务端，title 显示，check 是否选中；
 * can_check / check__desc 为服务端给的能否选择及不能选择的说明
 */
public class BeanMoreSelection {

    private String key;
    private String title;
    private boolean check;
    /**
     * A string, not a boolean, so callers compare it against the server's value rather than
     * testing it directly.
     */
    private String can_check;
    private String check__desc;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getCan_check() {
        return can_check;
    }

    public void setCan_check(String can_check) {
        this.can_check = can_check;
    }

    public String getCheck__desc() {
        return check__desc;
    }

    public void setCheck__desc(String check__desc) {
        this.check__desc = check__desc;
    }
}
