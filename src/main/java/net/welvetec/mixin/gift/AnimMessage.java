/*
 * Holds the fields of one animation message: sender id, avatar and name, receiver ids and name,
 * package and goods name, an id, a thumbnail and a count value. It also holds a combo-finished
 * flag, a key and an update time, which the constructor leaves at false or 0 and which are only
 * set through setters. The String getters return "" in place of any value StringUtil.isNull flags,
 * so callers get a non-null string. getKey exposes the key only for the "supply" type.
 */
package net.welvetec.mixin.gift;

import net.welvetec.mixin.utils.StringUtil;

public class AnimMessage {

    private String type;

    private int account_id;

    private String user_avatar;

    private String user_name;

    private String acids;

    private String rece_name;

    private String pkg_name;

    private String goods_name;

    private int id;

    private String thumb;

    private int value;

    private boolean isComboAnimOver;

    private long key;

    //保存数据最后更新时间
    private long updateTime;


    /**
     * The parameter order differs from the field order: id comes before pkg_name and goods_name,
     * so positional calls must follow this signature.
     */
    public AnimMessage(String type, int account_id, String user_avatar, String user_name, String acids, String rece_name, int id, String pkg_name, String goods_name, String thumb, int value) {
        this.type = type;
        this.account_id = account_id;
        this.user_avatar = user_avatar;
        this.user_name = user_name;
        this.acids = acids;
        this.rece_name = rece_name;
        this.pkg_name = pkg_name;
        this.goods_name = goods_name;
        this.id = id;
        this.thumb = thumb;
        this.value = value;
    }

    public String getType() {
        return StringUtil.isNull(type)?"":type;
    }

    public long getKey() {
        // Any other type, including null, gives 0 even after setKey; calling equals on the literal
        // avoids a null check on type.
        return "supply".equals(type)?key:0;
    }

    public void setKey(long key) {
        this.key = key;
    }

    public int getAccount_id() {
        return account_id;
    }

    public void setAccount_id(int account_id) {
        this.account_id = account_id;
    }

    public String getUserAvatar() {
        return StringUtil.isNull(user_avatar)?"":user_avatar;
    }

    public String getUserName() {
        return StringUtil.isNull(user_name)?"":user_name;
    }

    public String getAcids() {
        return StringUtil.isNull(acids)?"":acids;
    }

    public String getReceName() {
        return StringUtil.isNull(rece_name)?"":rece_name;
    }

    public String getPkgName() {
        return StringUtil.isNull(pkg_name)?"":pkg_name;
    }

    public String getGoodsName() {
        return StringUtil.isNull(goods_name)?"":goods_name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getThumb() {
        return StringUtil.isNull(thumb)?"":thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public boolean isComboAnimOver() {
        return isComboAnimOver;
    }

    public void setComboAnimOver(boolean comboAnimOver) {
        isComboAnimOver = comboAnimOver;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
