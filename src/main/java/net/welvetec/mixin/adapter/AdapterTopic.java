/*
 * Shows topics in a RecyclerView, each with a thumbnail and its title prefixed by "#". The adapter
 * keeps a clone of the array given to the constructor or to setData. setData redraws every item
 * after swapping the clone in.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;

/**
 * 关注页顶部的话题横条：话题图和标题。Works on a clone, swapped by setData; taps are handled by
 * the RecyclerView's touch listener.
 */
public class AdapterTopic extends RecyclerView.Adapter<AdapterTopic.ViewHolder> {
    private Context context;
    private JSONArray lists;

    public AdapterTopic(Context context, JSONArray lists) {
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
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_topic, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JSONObject object = JsonUtils.getJsonObject(lists, position);
        // The address comes from "thumb" through LXUtils.convertUrl, and ic_null is the
        // placeholder passed to the loader.
        LXUtils.setImage(context, LXUtils.convertUrl(JsonUtils.getJsonString(object, "thumb"), 60, true), R.drawable.ic_null, holder.iv_thumb);
        // A title of "旅行" shows as "#旅行".
        holder.tv_title.setText("#" + JsonUtils.getJsonString(object, "title"));
    }

    @Override
    public int getItemCount() {
        return lists == null ? 0 : lists.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_thumb;
        TextView tv_title;

        ViewHolder(View view) {
            super(view);
            iv_thumb = view.findViewById(R.id.iv_thumb);
            tv_title = view.findViewById(R.id.tv_title);
        }
    }
}
