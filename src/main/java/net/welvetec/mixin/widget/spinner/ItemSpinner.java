/*
 * Immutable pairing of a gift count with its title, one row of SpinnerPopAdapter's list.
 */
package net.welvetec.mixin.widget.spinner;

/**
 * 送礼数量下拉框的一项：数量和它的寓意标题（如 1314 一生一世）。
 */
public class ItemSpinner {

    private final String title;
    private final int num;

    public ItemSpinner(String title, int num) {
        this.title = title;
        this.num = num;
    }

    public String getTitle() {
        return title;
    }

    public int getNum() {
        return num;
    }
}
