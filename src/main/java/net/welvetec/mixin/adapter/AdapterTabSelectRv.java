/*
 * Draws a row of tag tabs in a RecyclerView, each showing its "title". The selected position uses
 * shape_bg_red_r50 with white text, and the other tabs use shape_bg_white50_r50 with color_text_2.
 * setSelection stores a single index and redraws every tab, so only one tab carries the selected
 * style.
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
 * 车队标签条（第一项是 id 为 0 的"全部"）：显示 title，选中的一项为红底白字。
 */
public class AdapterTabSelectRv extends RecyclerView.Adapter<AdapterTabSelectRv.ViewHolder> {
    private JSONArray lists;
    private Context context;
    /**
     * Starts at 0, so the first tab is highlighted before any tap.
     */
    private int selection = 0;

    public AdapterTabSelectRv(JSONArray lists, Context context) {
        this.lists = lists;
        this.context = context;
    }

    public void setSelection(int position) {
        selection = position;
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
        // Both branches set the background and the text colour. A recycled holder that was once
        // the selected tab is therefore drawn back in the plain style.
        if (position == selection) {
            holder.tv_title.setBackgroundResource(R.drawable.shape_bg_red_r50);
            holder.tv_title.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.tv_title.setBackgroundResource(R.drawable.shape_bg_white50_r50);
            holder.tv_title.setTextColor(context.getResources().getColor(R.color.color_text_2));
        }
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
