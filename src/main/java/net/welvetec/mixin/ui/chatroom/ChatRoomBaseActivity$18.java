/*
 * RTC callback that feeds audio engine events back into the chat room activity's state and views.
 * It marks first entry done when initialisation ends, requests the record-audio permission on
 * demand, and posts mute icon updates to the UI thread. Per-seat speaking volumes are stored on
 * list_bean_sequence and redrawn through onBeanListLoaded, and the gift and effect animation views
 * are shown or hidden on request.
 */
package net.welvetec.mixin.ui.chatroom;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import net.welvetec.mixin.bean.BeanChatRoomUser;
import net.welvetec.mixin.constants.Constants;
import net.welvetec.mixin.utils.RtcUtils;

class ChatRoomBaseActivity$18 implements RtcUtils.Callback {
    final ChatRoomBaseActivity activity;

    ChatRoomBaseActivity$18(ChatRoomBaseActivity chatRoomBaseActivity) {
        this.activity = chatRoomBaseActivity;
    }

    /**
     * Returns true only when the permission is already granted (0 is
     * PackageManager.PERMISSION_GRANTED); otherwise it starts a request and returns false, and the
     * result arrives later through the activity's permission callback.
     */
    public boolean checkSelfPermission(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) != 0) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            return false;
        }
        return true;
    }

    @Override
    public void onInitFinish() {
        // Clearing is_first_in keeps ChatRoomBaseActivity$17 from initialising RTC again.
        this.activity.is_first_in = false;
        // When music is already playing, the animated music view replaces the static icon and the
        // current track name is shown.
        if (Constants.is_music_status) {
            this.activity.svga_bg_music.setVisibility(0);
            this.activity.im_bg_music.setVisibility(8);
            this.activity.tv_music_name.setText(MusicUtils.getMusicName());
        }
    }

    @Override
    public boolean checkSelfPermission() {
        return checkSelfPermission(this.activity.weak.get(), "android.permission.RECORD_AUDIO", 2200);
    }

    @Override
    public void initMute() {
        this.activity.runOnUiThread(new ChatRoomBaseActivity$18$1(this));
    }

    @Override
    public void setVol(boolean reset, int index, int volume) {
        // A null or empty seat list is ignored.
        if (this.activity.list_bean_sequence != null && this.activity.list_bean_sequence.size() != 0) {
            int j;
            // reset or a negative index zeroes every seat; otherwise only the seat at index gets
            // the volume, so index 2 with volume 80 updates the third seat.
            if (reset) {
                for (j = 0; j < this.activity.list_bean_sequence.size(); j++) {
                    ((BeanChatRoomUser) this.activity.list_bean_sequence.get(j)).setAudioVolum(0);
                }
            } else {
                if (index < 0) {
                    j = 0;
                    while (j < this.activity.list_bean_sequence.size()) {
                        ((BeanChatRoomUser) this.activity.list_bean_sequence.get(j)).setAudioVolum(0);
                        j++;
                    }
                } else {
                    ((BeanChatRoomUser) this.activity.list_bean_sequence.get(index)).setAudioVolum(volume);
                }
            }
        }
    }

    @Override
    public void refreshVol() {
        // Volumes set in setVol only show up after this reload, tagged "refreshVol".
        this.activity.onBeanListLoaded(this.activity.list_bean_sequence, this.activity.list_sequence, "", "refreshVol");
    }

    @Override
    public void showHostVol(boolean show) {
        // Both views are optional and null-checked; show makes them visible, otherwise they are
        // set to GONE.
        if (show) {
            if (this.activity.svgaGift != null) {
                this.activity.svgaGift.setVisibility(0);
            }
            if (this.activity.svga_effect_alt != null) {
                this.activity.svga_effect_alt.setVisibility(0);
            }
            return;
        }
        if (this.activity.svgaGift != null) {
            this.activity.svgaGift.setVisibility(8);
        }
        if (this.activity.svga_effect_alt != null) {
            this.activity.svga_effect_alt.setVisibility(8);
        }
    }
}
