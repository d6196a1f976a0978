/*
 * Plain data for one seat on a chat-room mic list, with public fields filled by the parser. The
 * getters only read; setAudioVolum is the single setter, so volume updates can change a seat in
 * place. Flag fields are strings holding "Y" for yes. The key/start/frame/update group carries the
 * emoji currently shown on the seat.
 */
package net.welvetec.mixin.bean;

import com.alibaba.fastjson.JSONArray;

/**
 * 聊天室麦位上的用户（麦位列表的一项）
 */
public class BeanChatRoomUser {

    //麦位类型：male/female/boss，pk 房为 blue/red
    public String type;
    public String nickname;
    //特权（彩色昵称等）
    public JSONArray privilege;
    public String avatar;
    //Y 锁麦
    public String is_lock;
    //座驾/头像框图
    public String seat;
    //Y 禁麦
    public String is_forbid_talk;
    //魅力值
    public String charm;
    //相亲房选择的对象
    public String choose;
    /**
     * Seat-picked flag that pairs with choose, in the same "Y" form as the other flags.
     */
    public String is_choose;
    //Y 互选
    public String is_mutual;
    //倒计时结束时间
    public String countdown_end_at;
    //麦位序号
    public int sequence;
    //帽子资源：svga/img
    public String resource_type;
    public String hat_resource;
    //说话音量，大于 0 时显示声波
    public int audioVolum;

    //麦上表情：key 为表情，start 为需要播放，frame 为骰子等结果帧，update 为发出时间
    public String key;
    public boolean start;
    public int frame;
    public long update;

    public String getType() {
        return type;
    }

    public String getNickname() {
        return nickname;
    }

    public JSONArray getPrivilege() {
        return privilege;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getIs_lock() {
        return is_lock;
    }

    public String getSeat() {
        return seat;
    }

    public String getIs_forbid_talk() {
        return is_forbid_talk;
    }

    public String getCharm() {
        return charm;
    }

    public String getChoose() {
        return choose;
    }

    public String getIs_choose() {
        return is_choose;
    }

    public String getIs_mutual() {
        return is_mutual;
    }

    public String getCountdown_end_at() {
        return countdown_end_at;
    }

    public int getSequence() {
        return sequence;
    }

    public String getResource_type() {
        return resource_type;
    }

    public String getHat_resource() {
        return hat_resource;
    }

    public int getAudioVolum() {
        return audioVolum;
    }

    public String getKey() {
        return key;
    }

    public void setAudioVolum(int audioVolum) {
        this.audioVolum = audioVolum;
    }
}
