/*
 * Binds a RecyclerView of pages, one per array entry, each showing either a picture or a
 * NiceVideoPlayer. The entry's "type" decides which view is visible, and its "pic" value is the
 * address used by both. The adapter only calls setUp on the player, and starting playback is left
 * to whoever shows the page.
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
import com.alibaba.fastjson.JSONObject;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;

/**
 * 照片 / 视频全屏翻页，一页一项。Items are {type: "pic" | "video", pic: address}. A picture shows in
 * the image view; a video is set up in the player (R.id.video_view_nice), which the screen starts
 * when its page is selected.
 */
public class AdapterVideoRv extends RecyclerView.Adapter<AdapterVideoRv.ViewHolder> {
    private JSONArray lists;
    private Context context;

    public AdapterVideoRv(JSONArray lists, Context context) {
        this.lists = lists;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_page, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JSONObject object = JsonUtils.getJsonObject(lists, position);
        String pic = JsonUtils.getJsonString(object, "pic");
        // Only "video" selects the player, and any other type value falls to the picture branch.
        if ("video".equals(JsonUtils.getJsonString(object, "type"))) {
            // Each branch sets the visibility of both views, since a recycled holder may have
            // shown the other kind of entry.
            holder.iv_pic.setVisibility(View.GONE);
            holder.video_view_nice.setVisibility(View.VISIBLE);
            // setUp is called on every bind, so a recycled player gets the new entry's address.
            holder.video_view_nice.setUp(pic, null);
        } else {
            holder.video_view_nice.setVisibility(View.GONE);
            holder.iv_pic.setVisibility(View.VISIBLE);
            LXUtils.setImage(context, pic, R.mipmap.ic_img_loading, holder.iv_pic);
        }
    }

    @Override
    public int getItemCount() {
        return lists == null ? 0 : lists.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_pic;
        NiceVideoPlayer video_view_nice;

        ViewHolder(View view) {
            super(view);
            iv_pic = view.findViewById(R.id.iv_pic);
            video_view_nice = view.findViewById(R.id.video_view_nice);
        }
    }
}
