/*
 * Volume slider shown as a transparent activity. The slider's maximum comes from
 * LXUtils.getDefVolume, called with 100. Its starting position is the saved value, or that maximum
 * if nothing is saved. Only user drags apply the level to RtcUtils and save it. Tapping the dim
 * area or pressing back closes it with a fade-out.
 */
package net.welvetec.mixin.dialog;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.RtcUtils;
import net.welvetec.mixin.utils.SharedPreferencesUtil;
import net.welvetec.mixin.utils.StatusBarUtil;

/**
 * 房间音量（PopupMoreFunction 的"音量"）：拖动即调整房间播放音量，并存入 "chat_room_play_voice"，
 * 进房时 RtcUtils 读取同一个值（默认为系统媒体最大音量）。
 */
public class PopupChatVoice extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.popup_chat_voice);
        // This is read before the slider is set up because it serves both as setMax and as the
        // default for the saved value. A saved value above it is clamped by SeekBar.
        int max = LXUtils.getDefVolume(this, 100);
        SeekBar seekBar = findViewById(R.id.seekBar);
        seekBar.setMax(max);
        // This call also fires onProgressChanged, with fromUser set to false.
        seekBar.setProgress(SharedPreferencesUtil.getPrefInt(this, "chat_room_play_voice", max));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Skips the initial setProgress and other programmatic changes, so opening the
                // popup does not re-apply or re-save the volume.
                if (!fromUser) return;
                RtcUtils.getInstance().setChatRoomVoice(progress);
                // The value is saved on every drag step, so the last position is what the next
                // room entry reads.
                SharedPreferencesUtil.setPrefInt(weak.get(), "chat_room_play_voice", progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        findViewById(R.id.click_to_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event closes the popup. Repeats from a held key are ignored, and
        // super still receives every event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // This must follow super.finish() so the fade replaces the default exit animation.
        overridePendingTransition(0, android.R.anim.fade_out);
    }
}
