/*
 * Dialog-style activity that invites the user into a chat room. The launching intent supplies the
 * room id. Close just finishes, while Go joins that room and then finishes with a fade-out.
 */
package net.welvetec.mixin.dialog;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JoinRoomUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StatusBarUtil;

public class DialogGuideChatroom extends BaseActivity {

    /**
     * Starts at 0 and is replaced in onCreate by the intent's "room_id" extra.
     */
    private int room_id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.popup_guide_chatroom);
        room_id = LXUtils.getIntentInteger(getIntent(),"room_id");
    }

    @OnClick({R.id.im_close, R.id.im_go})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_close:
                finish();
                break;
            case R.id.im_go:
                // A fast click returns early, so no join starts and the dialog stays open.
                if (ClickUtils.isFastClick()) return;
                // Joins with type "normal". The id is turned into a string, so a room_id of 42
                // becomes "42". The extras are an empty JSONObject, and the last argument is null.
                JoinRoomUtils.get().toJoinRoom(weak.get(),"normal",room_id+"",new JSONObject(),null);
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit with a fade-out, and 0 means no enter animation for the screen
        // below.
        overridePendingTransition(0, android.R.anim.fade_out);
    }
}
