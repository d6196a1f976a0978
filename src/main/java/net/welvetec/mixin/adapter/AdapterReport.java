/*
 * Shows report photos from a JSON array of image URLs in a RecyclerView grid. Each cell shows a
 * thumbnail with a delete button that removes that URL. Tapping the thumbnail opens a full-screen
 * preview of all photos at that index. The adapter edits the caller's array directly rather than a
 * copy.
 */
package net.welvetec.mixin.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;

import me.iwf.photopicker.PhotoPreview;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;

public class AdapterReport extends RecyclerView.Adapter<AdapterReport.ViewHolder> {
    private Handler handler;
    /**
     * Kept by reference, so deletions here also change the caller's array.
     */
    JSONArray list;
    Context context;

    public AdapterReport(JSONArray list, Activity context, Handler handler) {
        this.list = list;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public AdapterReport.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_layout_photo_report, parent, false);
        AdapterReport.ViewHolder holder = new AdapterReport.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final AdapterReport.ViewHolder holder, final int position) {
        // Every cell in this adapter is a photo, so the add tile is always hidden.
        holder.addView.setVisibility(View.GONE);
        holder.photoView.setVisibility(View.VISIBLE);
        LXUtils.setImage(context,LXUtils.convertUrl(JsonUtils.getJsonString(list, position),58,true),holder.photoView);

        // A snapshot of all URLs, rebuilt on each bind, feeds the preview so it can page across
        // every photo.
        final ArrayList<String> photos = new ArrayList<String>();
        for(int i=0;i<list.size();i++){
            photos.add(list.getString(i));
        }

        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After removal the full refresh rebinds every cell, so each listener again
                // captures its current position.
                list.remove(list.get(position));
                notifyDataSetChanged();
            }
        });
        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview opens at the tapped photo with deletion disabled. The cast holds
                // because the constructor only accepts an Activity.
                PhotoPreview.builder()
                        .setPhotos(photos)
                        .setCurrentItem(position)
                        .setShowDeleteButton(false)
                        .start((Activity) context);
            }
        });

    }


    @Override
    public int getItemCount() {
        return list==null?0:list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView deleteView;
        ImageView photoView;
        ImageView addView;

        public ViewHolder(View view) {
            super(view);
            deleteView = (ImageView) view.findViewById(R.id.im_delete);
            photoView = (ImageView) view.findViewById(R.id.im_photo);
            addView = (ImageView) view.findViewById(R.id.im_photo_add);
        }
    }

}
