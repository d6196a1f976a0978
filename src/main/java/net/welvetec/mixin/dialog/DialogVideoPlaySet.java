/*
 * Auto-play prompt built on the warning layout, with relabelled buttons and the check row hidden.
 * Both buttons share onClick. Only the confirm button writes the video_auto_play preference and
 * calls onAutoPlay, and either button closes the dialog.
 */
package net.welvetec.mixin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.ParamsUtils;
import net.welvetec.mixin.utils.SharedPreferencesUtil;

/**
 * 非 WiFi 下第一次遇到视频时的自动播放提示："允许"把自动播放设为 WiFi 和移动网络都播（"both"，
 * 与自动播放设置页同一个 video_auto_play）并回调 onAutoPlay；"仅WiFi"保持原设置不播放。
 */
public class DialogVideoPlaySet extends Dialog implements View.OnClickListener {

    /**
     * Kept so onClick can write the preference after construction.
     */
    private Context context;
    /**
     * May be null. The preference is still saved on confirm, but no callback is made.
     */
    private OnInterfaceListener listener;

    public DialogVideoPlaySet(Context context, OnInterfaceListener listener) {
        super(context, R.style.CustomProgressDialog);
        this.context = context;
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 沿用 DialogWarning 的布局
        View view = View.inflate(context, R.layout.dialog_warning, null);
        setContentView(view);
        ParamsUtils.get().layoutParamsWindowMatch(getWindow());
        view.findViewById(R.id.ll_check).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv_warming_message)).setText("当前为非WiFi网络，是否允许移动网络下自动播放视频？可在设置中修改");
        TextView tv_sure = view.findViewById(R.id.tv_dialog_sure);
        TextView tv_cancel = view.findViewById(R.id.tv_dialog_cancel);
        tv_sure.setText("允许");
        tv_cancel.setText("仅WiFi");
        tv_sure.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The cancel button also lands here. It skips both the write and the callback, so a stored
        // "both" is never reset to WiFi-only by this dialog.
        if (v.getId() == R.id.tv_dialog_sure) {
            SharedPreferencesUtil.setPrefString(context, "video_auto_play", "both");
            if (listener != null) {
                listener.onAutoPlay();
            }
        }
        dismiss();
    }

    public interface OnInterfaceListener {
        void onAutoPlay();
    }
}
