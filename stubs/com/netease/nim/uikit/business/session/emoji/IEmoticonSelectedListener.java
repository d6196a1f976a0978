// Stand-in for the NetEase IM UIKit (not served): told what the emoticon picker's user taps.
package com.netease.nim.uikit.business.session.emoji;

public interface IEmoticonSelectedListener {
    /** key: the emoji's text, or "/DEL" for the delete key. */
    void onEmojiSelected(String key);

    void onStickerSelected(String categoryName, String stickerName);
}
