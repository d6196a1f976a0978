/*
 * Feeds a RecyclerView with thumbnails of image files given as path strings. onCreateViewHolder
 * inflates a cell and caches its image view in the holder, and onBindViewHolder loads the file at
 * that position into it.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.LXUtils;

/**
 * 已选的本地图片（文件路径）缩略图。Taps are handled by the RecyclerView's touch listener.
 */
public class AdapterPhotoPickerRV extends RecyclerView.Adapter<AdapterPhotoPickerRV.ViewHolder> {
    /**
     * The caller's list is kept by reference, so after changing it the caller must notify the
     * adapter for the change to show.
     */
    private ArrayList<String> photoPaths;
    private Context context;

    public AdapterPhotoPickerRV(ArrayList<String> photoPaths, Context context) {
        this.photoPaths = photoPaths;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_photo_picker, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each path is wrapped in a File and loaded with ic_null as the placeholder drawable.
        LXUtils.setImage(context, new File(photoPaths.get(position)), R.drawable.ic_null, holder.iv_photo);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return photoPaths == null ? 0 : photoPaths.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_photo;

        ViewHolder(View view) {
            super(view);
            iv_photo = view.findViewById(R.id.iv_photo);
        }
    }
}
