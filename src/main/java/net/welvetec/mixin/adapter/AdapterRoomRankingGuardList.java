/*
 * Fills guard-ranking rows in a ListView, reusing the row layout and ViewHolder of
 * AdapterRoomRankingList. Each bind writes the rank number and passes the entry to
 * RoomUtitl.setRankingHeader with the fixed type "guard". That call fills the avatar, nickname,
 * value, noble and VIP views.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONArray;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.RoomUtitl;

/**
 * 守护榜：和房间榜单同样的行（从第 1 名起，守护榜没有前三名的列表头），数值为守护值。
 */
public class AdapterRoomRankingGuardList extends BaseAdapter {
    private Context context;
    private JSONArray lists;

    public AdapterRoomRankingGuardList(Context context, JSONArray lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int i) {
        return lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        AdapterRoomRankingList.ViewHolder holder;
        // The holder is created once per inflated row and kept in the view's tag, so a recycled
        // row skips the findViewById lookups.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_layout_room_ranking, parent, false);
            holder = new AdapterRoomRankingList.ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (AdapterRoomRankingList.ViewHolder) view.getTag();
        }
        // Ranks count from 1 here, so position 0 shows "1" and position 9 shows "10".
        holder.tv_rank.setText(String.valueOf(position + 1));
        RoomUtitl.get().setRankingHeader("chat_room_in", context, "guard", JsonUtils.getJsonObject(lists, position), null,
                holder.tv_nickname, holder.iv_avatar, holder.tv_value, holder.iv_noble, holder.ll_vip, holder.iv_vip, holder.tv_vip, true);
        return view;
    }
}
