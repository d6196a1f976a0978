/*
 * Bottom menu whose rows map by position to the codes in WHATS. A tap closes the menu and sends
 * that code as an empty message to the caller's handler. With showRecord false, only two rows
 * exist, so only the first two codes can be sent.
 */
package net.welvetec.mixin.dialog;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

/**
 * 照片墙添加内容的底部菜单，选中后给页面的 handler 发消息：上传照片 2098、选择视频 2099、拍摄视频 2100。
 * showRecord 为 false 时（刚授权回来，录像要的权限未必都有）不提供拍摄。
 */
public class PopupVideoSelect extends PopupSelectList {

    private static final int[] WHATS = {2098, 2099, 2100};
    private Handler handler;

    public PopupVideoSelect(Context context, Handler handler, boolean showRecord) {
        super(context, showRecord ? titles("上传照片", "选择视频", "拍摄视频") : titles("上传照片", "选择视频"), "title");
        this.handler = handler;
    }

    @Override
    void onItemClick(int index, TextView item) {
        dismiss();
        if (handler != null) {
            // The index stays inside WHATS, because there are never more than three rows.
            handler.sendEmptyMessage(WHATS[index]);
        }
    }
}
