/*
 * Feeds a list of photo folders into a list view, one row per folder, and each row shows a cover
 * thumbnail, the folder name and how many photos the folder holds. getView reuses row views
 * through a ViewHolder kept in the view's tag. It then asks ImageEngine to load the cover
 * asynchronously, and the listener paints the bitmap only if the ImageView still carries the key
 * it was tagged with for this row. The constructor stores the list reference as given, so later
 * edits to that list show once the adapter is notified.
 */
package com.qiyukf.nim.uikit.common.media.picker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qiyukf.basesdk.core.util.DensityUtil;
import com.qiyukf.basesdk.log.LogUtil;
import com.qiyukf.nim.uikit.ImageEngine;
import com.qiyukf.nim.uikit.common.media.picker.model.PhotoFolder;
import com.qiyukf.nim.uikit.common.media.picker.util.BitmapUtil;
import com.qiyukf.nim.uikit.common.media.picker.util.PathUtil;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.api.ImageLoaderListener;

import java.util.List;

public final class PhotoFolderAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private final class ViewHolder {
        public ImageView cover;
        public TextView info;
        public TextView num;
    }

    private Context context;
    /**
     * Backing list used as passed in; getCount, getItem and getView all index into it directly.
     */
    private List<PhotoFolder> folders;

    public PhotoFolderAdapter(Context context, List<PhotoFolder> foolers) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.folders = foolers;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int i) {
        return folders.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Rows are recycled, so every call must rewrite the cover tag, placeholder, name and count;
     * leftovers from a previous folder would otherwise stay visible.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A null view means there is no recycled row, so one is inflated and its three children
        // are cached in a ViewHolder on the tag, which spares later calls from running
        // findViewById.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.ysf_picker_photofolder_item, null);
            holder.cover = (ImageView) view.findViewById(R.id.picker_photofolder_cover);
            holder.info = (TextView) view.findViewById(R.id.picker_photofolder_info);
            holder.num = (TextView) view.findViewById(R.id.picker_photofolder_num);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final PhotoFolder folder = folders.get(position);
        ImageLoaderListener loaderListener;
        String filePath;
        int width = 0;
        int height = 0;
        // On Android 10 (Q) and above, a folder with a Uri is loaded by its Uri string; otherwise
        // the load key is a path built from the folder's image id and file path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && folder.getUri() != null) {
            // The ImageView is tagged with the load key before the request so the callback can
            // tell whether the row has since been rebound to another folder; the placeholder shows
            // until a matching result arrives.
            holder.cover.setTag(folder.getUriStr());
            holder.cover.setImageResource(R.drawable.ysf_image_placeholder_loading);
            // Android Q 及以上且有 uri 时按 Uri 加载
            filePath = folder.getUriStr();
            // Both branches request the same 75dp square size for the cover.
            width = DensityUtil.dip2px(75.0F); //配置这里的宽高
            height = DensityUtil.dip2px(75.0F);
            loaderListener = new ImageLoaderListener() {
                @Override
                public void onLoadComplete(@NonNull Bitmap bitmap) {
                    // A late callback for a row that now shows a different folder fails this tag
                    // check and is dropped; a matching result is passed through correctBitmap
                    // together with the folder's absolute path before it is shown.
                    if (folder.getUriStr().equals(holder.cover.getTag())) {
                        Bitmap result = BitmapUtil.correctBitmap(bitmap, folder.getAbsolutePath());
                        holder.cover.setImageBitmap(result);
                    }
                }

                @Override
                public void onLoadFailed(Throwable e) {
                    if (e != null) {
                        LogUtil.error("ImageEngineImpl loadImage is error", e.getMessage());
                    }
                }
            };
        } else {
            filePath = PathUtil.buildPath(folder.getImageId(), folder.getFilePath());
            holder.cover.setTag(filePath);
            holder.cover.setImageResource(R.drawable.ysf_image_placeholder_loading);
            width = DensityUtil.dip2px(75.0F); //配置这里的宽高
            height = DensityUtil.dip2px(75.0F);
            loaderListener = new ImageLoaderListener() {
                @Override
                public void onLoadComplete(@NonNull Bitmap bitmap) {
                    // This is the same tag guard as the Uri branch, keyed on the built path;
                    // failures here are ignored without logging.
                    if (filePath.equals(holder.cover.getTag())) {
                        Bitmap result = BitmapUtil.correctBitmap(bitmap, folder.getAbsolutePath());
                        holder.cover.setImageBitmap(result);
                    }
                }

                @Override
                public void onLoadFailed(Throwable e) {
                }
            };
        }
        // A single load call serves both branches, using the key, size and listener chosen above.
        ImageEngine.loadImage(filePath, width, height, loaderListener);
        holder.info.setText(folders.get(position).getFolderName());
        // The number placed into the format string is the size of the folder's photo list.
        holder.num.setText(String.format(context.getResources().getString(R.string.ysf_picker_image_folder_info), folders.get(position).getPhotoList().size()));

        return view;
    }

}
