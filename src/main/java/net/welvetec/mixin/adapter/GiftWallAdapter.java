/*
 * Shows a JSON array of gifts as item_gift_wall cells and owns bind, the static routine that fills
 * one gift cell, which AdapterWaterfall also calls. Each cell shows the thumb image, the title,
 * and the received count as "x" plus num. A cell is drawn in gray when num is 0 or less. setData
 * swaps the array and refreshes every cell; the strip has no click handling of its own.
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
 * 个人主页的礼物墙横条：礼物图、名称和收到的数量，未点亮（num 为 0）的置灰。
 * Taps on the strip are handled by the page, which opens the full wall.
 */
public class GiftWallAdapter extends RecyclerView.Adapter<GiftWallAdapter.ViewHolder> {
    private Context context;
    private JSONArray lists;

    public GiftWallAdapter(Context context, JSONArray lists) {
        this.context = context;
        this.lists = lists;
    }

    /**
     * Replaces the reference without copying; a null array shows an empty strip.
     */
    public void setData(JSONArray lists) {
        this.lists = lists;
        notifyDataSetChanged();
    }

    /**
     * Fills one gift cell; the full wall (AdapterWaterfall) uses the same cell.
     */
    static void bind(Context context, JSONObject object, ImageView iv_thumb, TextView tv_title, TextView tv_num) {
        int num = JsonUtils.getJsonInteger(object, "num");
        LXUtils.setImage(context, LXUtils.convertUrl(JsonUtils.getJsonString(object, "thumb"), 60, true), R.drawable.ic_null, iv_thumb);
        tv_title.setText(JsonUtils.getJsonString(object, "title"));
        // num 3 shows "x3" in color; num 0 shows "x0" in gray.
        tv_num.setText("x" + num);
        // Both branches run on every bind because cells are recycled: a lit gift clears any color
        // filter an earlier bind left on the same view.
        if (num > 0) {
            iv_thumb.clearColorFilter();
        } else {
            LXUtils.setGrayScale(iv_thumb);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_gift_wall, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        bind(context, JsonUtils.getJsonObject(lists, position), holder.iv_thumb, holder.tv_title, holder.tv_num);
    }

    @Override
    public int getItemCount() {
        return lists == null ? 0 : lists.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_thumb;
        TextView tv_title, tv_num;

        ViewHolder(View view) {
            super(view);
            iv_thumb = view.findViewById(R.id.iv_thumb);
            tv_title = view.findViewById(R.id.tv_title);
            tv_num = view.findViewById(R.id.tv_num);
        }
    }
}
