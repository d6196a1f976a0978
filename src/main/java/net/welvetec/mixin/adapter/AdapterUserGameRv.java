/*
 * Shows games from a JSONArray in a RecyclerView, each cell holding an icon loaded through LXUtils
 * and the "title" text. The adapter holds the caller's array itself and has no setter. A change to
 * that array appears once the caller notifies the adapter. The holder finds its two views once for
 * each inflated item_grid_category cell.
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
 * 用户资料卡上的可下单游戏（order_infos）：图标和名称，横向排列。Taps are handled by the
 * RecyclerView's touch listener, which opens the order screen.
 */
public class AdapterUserGameRv extends RecyclerView.Adapter<AdapterUserGameRv.ViewHolder> {
    private JSONArray lists;
    private Context context;

    public AdapterUserGameRv(JSONArray lists, Context context) {
        this.lists = lists;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JSONObject object = JsonUtils.getJsonObject(lists, position);
        // The icon's address comes from "thumb" through LXUtils.convertUrl, and ic_null is the
        // placeholder.
        LXUtils.setImage(context, LXUtils.convertUrl(JsonUtils.getJsonString(object, "thumb"), 44, true), R.drawable.ic_null, holder.iv_thumb);
        // Both fields are rewritten on every bind, so a recycled cell never shows an earlier game.
        holder.tv_title.setText(JsonUtils.getJsonString(object, "title"));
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
