/*
 * Skill linked to a post; goods_id is an int, while price stays a string.
 */
package net.welvetec.mixin.bean;

/**
 * 动态关联的技能：skill_type 为 approve（认证品类）或特色服务
 */
public class InfoSkill {

    public String skill_type;
    public String type;
    public String game;
    public int goods_id;
    public String title;
    public String price;
    public String unit__desc;
}
