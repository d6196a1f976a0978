/*
 * Fills a ListView of room-ranking rows, each showing a rank number plus the fields that
 * RoomUtitl.setRankingHeader writes from the entry. The ranking type given to the constructor is
 * passed unchanged to that call for every row. A ViewHolder is created when a row is first
 * inflated, stored in the row's tag and fetched again when the row is recycled.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.RoomUtitl;

/**
 * 房间内榜单（前三名在列表头里，这里从第 4 名起）：名次、头像、昵称、贵族、VIP 和数值。
 * Each row is filled the same way as the header slots, by RoomUtitl.setRankingHeader.
 */
public class AdapterRoomRankingList extends BaseAdapter {
    private Context context;
    /**
     * This is the ranking type forwarded to setRankingHeader; the adapter never reads it itself.
     */
    private String type;
    private JSONArray lists;

    public AdapterRoomRankingList(Context context, String type, JSONArray lists) {
        this.context = context;
        this.type = type;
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
        ViewHolder holder;
        // A new row gets a holder and keeps it in its tag, and a recycled row returns that holder.
        // The cast holds only while every view passed back here was inflated by this method.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_layout_room_ranking, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The top three are shown above the list, so the first row is rank 4.
        holder.tv_rank.setText(String.valueOf(position + 4));
        RoomUtitl.get().setRankingHeader("chat_room_in", context, type, JsonUtils.getJsonObject(lists, position), null,
                holder.tv_nickname, holder.iv_avatar, holder.tv_value, holder.iv_noble, holder.ll_vip, holder.iv_vip, holder.tv_vip, true);
        return view;
    }

    /**
     * Shared with AdapterRoomRankingGuardList, which uses the same row layout.
     */
    static class ViewHolder {
        TextView tv_rank, tv_nickname, tv_value, tv_vip;
        ImageView iv_avatar, iv_noble, iv_vip;
        FrameLayout ll_vip;

        /**
         * Looks up all eight views once per inflated row. The ids belong to
         * item_layout_room_ranking, which both ranking adapters inflate.
         */
        ViewHolder(View view) {
            tv_rank = view.findViewById(R.id.tv_rank);
            tv_nickname = view.findViewById(R.id.tv_nickname);
            tv_value = view.findViewById(R.id.tv_value);
            tv_vip = view.findViewById(R.id.tv_vip);
            iv_avatar = view.findViewById(R.id.iv_avatar);
            iv_noble = view.findViewById(R.id.iv_noble);
            iv_vip = view.findViewById(R.id.iv_vip);
            ll_vip = view.findViewById(R.id.ll_vip);
        }
    }
}
