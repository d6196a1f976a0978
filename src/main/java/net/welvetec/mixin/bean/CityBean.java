/*
 * Country or region entry: a display name, the first pinyin letter used as the group index, and
 * the numeric country code.
 */
package net.welvetec.mixin.bean;

/**
 * 国家/地区：名称、拼音首字母（分组索引用）、国家码
 */
public class CityBean {

    private String title;
    /**
     * Entries with the same letter form one group in an indexed list.
     */
    private String first;
    private int country;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public int getCountry() {
        return country;
    }

    public void setCountry(int country) {
        this.country = country;
    }
}
