/*
 * Hosts a single ranking list fragment of type "god" in a plain container and shows its
 * explanation text from a title-bar button; the text arrives later through an event rather than
 * the intent.
 */
package net.welvetec.mixin.ui.chatroom;

import android.os.Bundle;
import android.view.View;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.dialog.DialogExplainNormal;
import net.welvetec.mixin.ui.home.fragment.FragmentRanking;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.StatusBarUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 大神榜（H5 的 god_rank 入口）：单独一页的榜单（FragmentRanking，type "god"），右上角是榜单说明。
 */
public class RankingSingleActivity extends BaseActivity {

    /**
     * Stays empty until a refresh_rank_info event arrives, so an early tap opens the dialog with
     * no message.
     */
    private String rank_info = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_home);
        StatusBarUtil.setWhiteStatus(this);
        setTitleText("大神榜");
        setRightText("说明", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) return;
                startDialogActivity(DialogExplainNormal.class, "title", "榜单说明", "message", rank_info, android.R.anim.fade_in);
            }
        });
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, FragmentRanking.newInstance("god")).commit();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        // The event object is cast to String, so the sender must post text.
        if ("refresh_rank_info".equals(event.getType())) {
            rank_info = (String) event.getObject();
        }
        // Every event, matched or not, is also passed to the base class handlers.
        onFloatEvent(event);
        onMatchEvent(event);
    }
}
