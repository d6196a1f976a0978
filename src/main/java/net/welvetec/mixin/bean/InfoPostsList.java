/*
 * One feed post: the author's profile, content, optional media, topic, skill and lottery sections,
 * counters and permission flags, plus a local video playback position. Most yes or no state is
 * held in Y/N strings such as is_topic or is_lottery next to the section they describe. Most
 * counters are strings that may carry k or w, while gratuity_num is an int.
 */
package net.welvetec.mixin.bean;

import com.alibaba.fastjson.JSONArray;

/**
 * 一条动态
 */
public class InfoPostsList {

    public int id;
    public String share_link;
    //作者
    public int account_id;
    public String avatar;
    public String nickname;
    public JSONArray privilege;
    public String sex;
    public int age;
    public String seat;
    public String is_authority;
    public String vip_thumb;
    public String vip_badge;
    //Y 已关注，concern 为关注按钮文字
    public String is_concern;
    public String concern;
    //内容
    public String content;
    public String raw_content;
    public String publish_at;
    /**
     * media, skill and lottery have no initializer, so they stay null until assigned, unlike
     * hotuser and avatars, which start as empty arrays.
     */
    public InfoMedia media;
    //话题
    public String is_topic;
    public String topic_id;
    public String topic_title;
    //关联技能
    public String is_skill;
    public InfoSkill skill;
    //抽奖
    public String is_lottery;
    public Lottery lottery;
    //热评
    public String is_hot_review;
    public JSONArray hotuser = new JSONArray();
    //打赏用户头像
    public JSONArray avatars = new JSONArray();
    //计数（可能带 k/w）
    public String comment_num;
    public String liked_num;
    public String transmit_num;
    public int gratuity_num;
    //Y 已点赞、置顶、可删除、作者被冻结
    public String is_liked;
    public String is_setroof;
    public String can_delete;
    public String is_frozen;
    public String message;
    //N 不能评论，reply_reason 为原因
    public String can_reply;
    public String reply_reason;
    //审核状态（wait 审核中）
    public String check_status;
    public String check_status__desc;
    //视频播放进度（本地）
    public long seekToInAdvance;

    /**
     * Lottery summary with every field a string, including prize_num and open_at.
     */
    public static class Lottery {
        //ing 进行中
        public String status;
        public String title;
        public String join_type;
        public String prize_num;
        public String open_at;
    }
}
