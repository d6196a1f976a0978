package net.welvetec.mixin.ui.home.fragment;

import android.os.Bundle;

/**
 * 聊天室首页一个标签下的房间列表（FragmentChatRoom 的每一页）：
 * 列表、分页、空页面和进房与 FragmentRoom1 相同，按 "type" 和 "tag_id" 参数请求 CHAT_ROOM_LIST。
 */
public class FragmentRoom extends FragmentRoom1 {

    public FragmentRoom() {

    }

    public static FragmentRoom newInstance(String type, int tag_id) {
        FragmentRoom fragment = new FragmentRoom();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putInt("tag_id", tag_id);
        fragment.setArguments(bundle);
        return fragment;
    }
}
