package net.welvetec.mixin.widget.ninegrid;

import java.util.List;

/**
 * 动态图片点击回调。
 */
public interface OnItemPictureClickListener {

    /**
     * 多图中的一张被点击。
     *
     * @param postId   动态id
     * @param position 被点击图片的下标
     * @param url      被点击图片的地址
     * @param urlList  这条动态的全部图片地址
     */
    void onItemPictureClick(int postId, int position, String url, List<String> urlList);

    /** 单张图片被点击 */
    void onPictureClick(String url);
}
