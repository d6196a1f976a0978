/*
 * Shows one room list chosen by the "type" extra, fm or black; only the fm variant gets a
 * title-bar button to its guard ranking.
 */
package net.welvetec.mixin.ui.chatroom;

import android.os.Bundle;
import android.view.View;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.ui.home.fragment.FragmentRoom;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StatusBarUtil;

/**
 * 一类房间的列表页（首页入口）：extra "type" 为 fm_room（电台房间，右上角进守护榜）或 black_room（小黑屋）。
 */
public class RoomHomeActivity extends BaseActivity {

    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_home);
        StatusBarUtil.setWhiteStatus(this);
        type = LXUtils.getIntentString(getIntent(), "type");

        String room_type;
        // Any type other than fm_room, including an empty one, falls to the black list.
        if ("fm_room".equals(type)) {
            setTitleText("电台");
            room_type = "fm";
            setRightText("榜单", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtils.isFastClick()) return;
                    openActivity(RoomRankingFmActivity.class, "type", "fm_room", "key", "guard");
                }
            });
        } else {
            setTitleText("小黑屋");
            room_type = "black";
        }

        // 列表只有一页，不经过 ViewPager，直接显示并加载
        FragmentRoom fragment = FragmentRoom.newInstance(room_type, -1);
        // commitNow attaches the fragment before the call below, so the visibility hint reaches an
        // attached fragment.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
    }
}
