/*
 * Badge values can only be created through the nested Builder, because the constructor is private.
 * Each Builder setter stores one value and returns the same builder so calls chain, and build
 * copies the four values into a new badge. Values never set stay null, or 0 for layout.
 */
package net.welvetec.mixin.bean;

/**
 * 徽章：type（vip/nobility/authority/position/...）、图、文字和展示用的布局
 */
public class InfoBadge {

    public String type;
    public String thumb;
    public String value;
    public int layout;

    private InfoBadge(Builder builder) {
        type = builder.type;
        thumb = builder.thumb;
        value = builder.value;
        layout = builder.layout;
    }

    public static final class Builder {
        private String type;
        private String thumb;
        private String value;
        private int layout;

        public Builder() {
        }

        public Builder type(String val) {
            type = val;
            return this;
        }

        public Builder thumb(String val) {
            thumb = val;
            return this;
        }

        public Builder value(String val) {
            value = val;
            return this;
        }

        public Builder layout(int val) {
            layout = val;
            return this;
        }

        /**
         * Each call makes a new badge from the builder's current values, so one builder can
         * produce several badges.
         */
        public InfoBadge build() {
            return new InfoBadge(this);
        }
    }
}
