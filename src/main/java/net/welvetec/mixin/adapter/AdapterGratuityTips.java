/*
 * Binds a JSONArray of image URL strings to a horizontal RecyclerView, one thumbnail per element.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;

/**
 * 礼物说明里的横向小图（InfoGift.goods_thumbs，图片地址数组）。A null array shows nothing.
 */
public class AdapterGratuityTips extends RecyclerView.Adapter<AdapterGratuityTips.ViewHolder> {
    private Context context;
    /**
     * The array is not copied, so the adapter reads the caller's array directly.
     */
    private JSONArray lists;

    public AdapterGratuityTips(Context context, JSONArray lists) {
        this.context = context;
        this.lists = lists;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_gratuity_tips, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each element is read as a string by its index and passed through LXUtils.convertUrl
        // before it loads, with ic_null as the drawable argument.
        LXUtils.setImage(context, LXUtils.convertUrl(JsonUtils.getJsonString(lists, position), 32, true), R.drawable.ic_null, holder.iv_thumb);
    }

    @Override
    public int getItemCount() {
        // A null array yields zero items, so onBindViewHolder is never called against it.
        return lists == null ? 0 : lists.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_thumb;

        ViewHolder(View view) {
            super(view);
            iv_thumb = view.findViewById(R.id.iv_thumb);
        }
    }
}
