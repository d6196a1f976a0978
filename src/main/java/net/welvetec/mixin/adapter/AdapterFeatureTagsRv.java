/*
 * Feeds a horizontal RecyclerView with tag titles from a JSONArray and marks one index as
 * selected. The selection is held as a position, not as an item, so it stays on the same index
 * when the array's contents change.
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

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.JsonUtils;

/**
 * 淘服务顶部的横向标签条，显示每项的 title，选中的一项为红色加粗。
 * The caller keeps the array and notifies the changes itself (LXUtils.clear/add/addAll).
 */
public class AdapterFeatureTagsRv extends RecyclerView.Adapter<AdapterFeatureTagsRv.ViewHolder> {
    private JSONArray lists;
    private Context context;
    /**
     * The selection starts at 0, so the first tag is highlighted before any call to setSeclection;
     * an index outside the list highlights nothing.
     */
    private int selection = 0;

    public AdapterFeatureTagsRv(JSONArray lists, Context context) {
        this.lists = lists;
        this.context = context;
    }

    public void setSeclection(int position) {
        selection = position;
        // A full refresh rebinds both the old and the new selected rows; notifying only the new
        // position would leave the old one red.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_feature_tags, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tv_title.setText(JsonUtils.getJsonString(JsonUtils.getJsonObject(lists, position), "title"));
        boolean selected = position == selection;
        // Colour and bold are set for both states because holders are reused across positions.
        holder.tv_title.setTextColor(context.getResources().getColor(selected ? R.color.color_red : R.color.color_text_2));
        holder.tv_title.getPaint().setFakeBoldText(selected);
    }

    @Override
    public int getItemCount() {
        return lists == null ? 0 : lists.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;

        ViewHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
        }
    }
}
