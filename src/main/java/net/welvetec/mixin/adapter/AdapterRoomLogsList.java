/*
 * Shows log entries from a fastjson array in a RecyclerView, with each entry bound to a content
 * line and a time line. The constructor and setData both store a clone of the given array, and
 * setData then redraws the whole list. The holder finds its two text views once, so binding only
 * sets text.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.JsonUtils;

/**
 * 房间管理日志：操作内容和时间。Works on a clone of the array, swapped by setData.
 */
public class AdapterRoomLogsList extends RecyclerView.Adapter<AdapterRoomLogsList.ViewHolder> {
    private Context context;
    private JSONArray lists;

    public AdapterRoomLogsList(Context context, JSONArray lists) {
        this.context = context;
        // The argument must not be null, since clone is called on it at once.
        this.lists = (JSONArray) lists.clone();
    }

    public void setData(JSONArray lists) {
        this.lists = (JSONArray) lists.clone();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_layout_room_log, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Reads the entry at this position and sets both texts on every bind, so a recycled holder
        // never keeps an earlier entry's content or time.
        JSONObject object = JsonUtils.getJsonObject(lists, position);
        holder.tv_content.setText(JsonUtils.getJsonString(object, "content"));
        holder.tv_time.setText(JsonUtils.getJsonString(object, "created_at"));
    }

    @Override
    public int getItemCount() {
        return lists == null ? 0 : lists.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_content, tv_time;

        ViewHolder(View view) {
            super(view);
            tv_content = view.findViewById(R.id.tv_content);
            tv_time = view.findViewById(R.id.tv_time);
        }
    }
}
