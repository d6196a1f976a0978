/*
 * Holds the data for one heart effect, an animation source, a heart image and the avatar and
 * nickname of a left and a right user, as public fields with matching getters.
 */
package net.welvetec.mixin.bean;

/**
 * 心动特效：动画、心形图，以及左右两位用户的头像和昵称
 */
public class IEffectHeart {

    public String svga;
    public String thumb;
    public String left_avatar;
    public String left_nickname;
    public String right_avatar;
    public String right_nickname;

    public String getSvga() {
        return svga;
    }

    public String getThumb() {
        return thumb;
    }

    public String getLeft_avatar() {
        return left_avatar;
    }

    public String getLeft_nickname() {
        return left_nickname;
    }

    public String getRight_avatar() {
        return right_avatar;
    }

    public String getRight_nickname() {
        return right_nickname;
    }
}
