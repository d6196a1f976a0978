/*
 * Topic detail values kept as public fields.
 */
package net.welvetec.mixin.bean;

import com.alibaba.fastjson.JSONArray;

/**
 * 话题详情：标题、背景图、参与用户头像（最多 3 个）、参与人数（可能带 k/w）、是否关注（Y/N）
 */
public class InfoDeTopic {

    public String title;
    public String background;
    /**
     * Starts as an empty array, so code reading it sees no avatars rather than null.
     */
    public JSONArray avatars = new JSONArray();
    public String join_num;
    public String is_concern;
}
