/*
 * Records one in-room reward, built only through the nested Builder because the constructor is
 * private. Each Builder setter stores one value and returns the builder for chaining, and build
 * copies all seven values into a new reward.
 */
package net.welvetec.mixin.bean;

import com.alibaba.fastjson.JSONArray;

/**
 * 房间内一次打赏：礼物 id、名称、图、动画、单价、数量和被打赏的用户
 */
public class InfoReward {

    public int id;
    public String title;
    public String thumb;
    public String animate;
    public String price;
    public int num;
    public JSONArray users;

    /**
     * Copies field by field; users is the same JSONArray reference the builder held, so later
     * changes to that array show through the reward.
     */
    private InfoReward(Builder builder) {
        id = builder.id;
        title = builder.title;
        thumb = builder.thumb;
        animate = builder.animate;
        price = builder.price;
        num = builder.num;
        users = builder.users;
    }

    /**
     * Declares no constructor, so Java supplies a public no-argument one; unset fields stay null
     * or 0.
     */
    public static final class Builder {
        private int id;
        private String title;
        private String thumb;
        private String animate;
        private String price;
        private int num;
        private JSONArray users;

        public Builder id(int val) {
            id = val;
            return this;
        }

        public Builder title(String val) {
            title = val;
            return this;
        }

        public Builder thumb(String val) {
            thumb = val;
            return this;
        }

        public Builder animate(String val) {
            animate = val;
            return this;
        }

        public Builder price(String val) {
            price = val;
            return this;
        }

        public Builder num(int val) {
            num = val;
            return this;
        }

        public Builder users(JSONArray val) {
            users = val;
            return this;
        }

        /**
         * Each call creates a new reward, so a builder can be reused after changing some values.
         */
        public InfoReward build() {
            return new InfoReward(this);
        }
    }
}
