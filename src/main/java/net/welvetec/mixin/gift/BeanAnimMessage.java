/*
 * Plain data holder for one combo gift line, with getters and setters only and no logic. The two
 * name fields start as empty strings. The avatar, gift and type fields start as null, and the
 * numbers start at 0, so a fresh instance has empty names but null images.
 */
package net.welvetec.mixin.gift;

/**
 * 房间里的一条连击礼物：送礼人、接收人、礼物（id、名称、图）和数量。
 * 送礼人、接收人、礼物 id 和 key 相同的消息会合并为一个连击
 */
public class BeanAnimMessage {

    /**
     * The empty default keeps LPGiftView's name text from showing "null" when a name was never
     * set.
     */
    private String userName = "";
    private String receName = "";
    private String avatar;
    private int id;
    private String giftName;
    private String giftThumb;
    //数量（连击累加）
    private int value;
    //supply 空投箱每次单独显示
    private String type;
    //区分同一礼物的不同连击
    private long key;
    //最近一次显示/累加的时间，超过 3 秒未更新的视图被移除
    private long updateTime;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getReceName() {
        return receName;
    }

    public void setReceName(String receName) {
        this.receName = receName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftThumb() {
        return giftThumb;
    }

    public void setGiftThumb(String giftThumb) {
        this.giftThumb = giftThumb;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getKey() {
        return key;
    }

    public void setKey(long key) {
        this.key = key;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
