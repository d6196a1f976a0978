/*
 * Feeds photos into a GridView as square thumbnails, with an optional tap area for
 * multi-selection. Two pieces of state hold the selection: the adapter's running selectedCount and
 * each PhotoInfo's chosen flag. A tap flips the flag, moves the count by one, refuses to go past
 * maxCount, updates the visible checkbox and reports the photo to a listener, which is the Context
 * cast to PickerImageFragment.OnPhotoSelectClickListener. Selection changes made elsewhere must
 * reach the adapter through setSelectedCount. Tile size follows columns, and thumbnails load
 * through ImageEngine with a tag check that drops results meant for recycled tiles.
 */
package com.qiyukf.nim.uikit.common.media.picker.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qiyukf.basesdk.core.util.DensityUtil;
import com.qiyukf.basesdk.core.util.ToastUtil;
import com.qiyukf.basesdk.log.LogUtil;
import com.qiyukf.nim.uikit.ImageEngine;
import com.qiyukf.nim.uikit.common.media.picker.activity.CheckboxImageView;
import com.qiyukf.nim.uikit.common.media.picker.fragment.PickerImageFragment;
import com.qiyukf.nim.uikit.common.media.picker.model.PhotoInfo;
import com.qiyukf.nim.uikit.common.media.picker.util.BitmapUtil;
import com.qiyukf.nim.uikit.common.media.picker.util.PathUtil;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.api.ImageLoaderListener;

import java.util.List;

public final class PhotoGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    GridView gridView;
    private boolean multiSelect;
    private int columns = 1;

    /**
     * This is the upper bound for selectedCount; a tap that would select past it shows a toast
     * instead.
     */
    int maxCount;

    Context context;
    List<PhotoInfo> photos;
    /**
     * Chosen photos as this adapter counts them; the count starts at the constructor value and
     * changes by one on each accepted tap.
     */
    int selectedCount = 0;

    /**
     * Side of each thumbnail in pixels, taken from the display width; the tap area is half of it.
     */
    private int itemSize = DensityUtil.getDisplayWidth() / 4;

    PickerImageFragment.OnPhotoSelectClickListener listener;

    /**
     * The Context must implement OnPhotoSelectClickListener because it is cast to that type here.
     * With columns equal to 2 a tile is a sixth of the display width, otherwise a quarter: on a
     * 1080 px wide display that is 180 px or 270 px.
     */
    public PhotoGridAdapter(Context context, List<PhotoInfo> photos, GridView gridView, boolean multiSelect, int selectedCount, int maxCount, int columns) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.photos = photos;
        this.gridView = gridView;
        this.multiSelect = multiSelect;
        this.selectedCount = selectedCount;
        this.maxCount = maxCount;
        this.columns = columns;
        if (listener == null) {
            listener = (PickerImageFragment.OnPhotoSelectClickListener) context;
        }
        this.itemSize = this.columns == 2 ? DensityUtil.getDisplayWidth() / 6 : DensityUtil.getDisplayWidth() / 4;
    }


    public final void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    /**
     * Stores the configuration's orientation code in columns; Android's ORIENTATION_LANDSCAPE is
     * 2, so landscape selects sixth-width tiles. With no grid view, columns still changes but
     * itemSize keeps its old value. New sizes only appear once the grid rebinds its views.
     */
    public void updateForConfiguration(Configuration newConfig) {
        columns = newConfig.orientation;
        if (gridView == null) {
            return;
        }
        if (columns == 2) {
            this.itemSize = DensityUtil.getDisplayWidth() / 6;
        } else {
            this.itemSize = DensityUtil.getDisplayWidth() / 4;
        }
    }

    private final class ViewHolder {
        public ImageView cover;
        public CheckboxImageView checkbox;
        public RelativeLayout hotpot;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int i) {
        return photos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.ysf_picker_photo_grid_item, null);
            holder.cover = (ImageView) view.findViewById(R.id.picker_photo_grid_item_img);
            holder.checkbox = (CheckboxImageView) view.findViewById(R.id.picker_photo_grid_item_select);
            holder.hotpot = (RelativeLayout) view.findViewById(R.id.picker_photo_grid_item_select_hotpot);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The tap area shows only in multi-select mode, but its size and click listener are still
        // set when it is hidden.
        if (multiSelect) {
            holder.hotpot.setVisibility(View.VISIBLE);
        } else {
            holder.hotpot.setVisibility(View.GONE);
        }
        // The tap area is half the tile in each direction, for example 135 px for a 270 px tile.
        ViewGroup.LayoutParams lp1 = holder.hotpot.getLayoutParams();
        lp1.width = itemSize / 2;
        lp1.height = itemSize / 2;
        holder.hotpot.setLayoutParams(lp1);

        // A fresh listener is attached on every bind so the captured position matches the photo
        // this recycled view now shows.
        holder.hotpot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoInfo photo = photos.get(position);
                if (photo.isChoose()) {
                    photo.setChoose(false);
                    selectedCount = selectedCount - 1;
                } else {
                    // Deselecting is always allowed, but a new selection stops here once
                    // selectedCount has reached maxCount, leaving both the flag and the count
                    // unchanged.
                    if (selectedCount >= maxCount) {
                        ToastUtil.showToast(String.format(context.getResources().getString(R.string.ysf_picker_image_exceed_max_image_select), maxCount));
                        return;
                    }

                    photo.setChoose(true);
                    selectedCount = selectedCount + 1;
                }

                // Grid children are numbered from the first visible position, so the tapped tile
                // is child position minus firstPosition; for example, position 14 with 12 first
                // visible is child 2.
                int firstPosition = gridView.getFirstVisiblePosition();

                ViewHolder viewHolder = (ViewHolder) gridView.getChildAt(position - firstPosition).getTag();
                viewHolder.checkbox.setChecked(photos.get(position).isChoose());

                // The listener runs only after the flag and count have changed, never when the
                // limit blocks a selection.
                listener.onPhotoSelectClick(photo);
            }
        });

        holder.checkbox.setChecked(photos.get(position).isChoose());

        // Forcing both dimensions to itemSize keeps every cover square, whatever size the image
        // decodes at.
        ViewGroup.LayoutParams lp = holder.cover.getLayoutParams();
        lp.width = itemSize;
        lp.height = itemSize;
        holder.cover.setLayoutParams(lp);

        final PhotoInfo info = photos.get(position);
        if (info != null) {
            // On Android 10 (Q) and above with a Uri string, the photo loads by Uri at 75dp;
            // otherwise it loads by a built path at itemSize.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && info.getUriStr() != null) {
                holder.cover.setTag(info.getUriStr());
                holder.cover.setImageResource(R.drawable.ysf_image_placeholder_loading);
                // Android Q 及以上且有 uri 时按 Uri 加载
                ImageEngine.loadImage(info.getUriStr(), DensityUtil.dip2px(75.0F), DensityUtil.dip2px(75.0F), new ImageLoaderListener() {
                    @Override
                    public void onLoadComplete(@NonNull Bitmap bitmap) {
                        // Results for a tile that has since been rebound fail this tag check and
                        // are not shown.
                        if (info.getUriStr().equals(holder.cover.getTag())) {
                            Bitmap result = BitmapUtil.correctBitmap(bitmap, info.getAbsolutePath());
                            holder.cover.setImageBitmap(result);
                        }
                    }

                    @Override
                    public void onLoadFailed(Throwable e) {
                        if (e != null) {
                            LogUtil.error("ImageEngineImpl loadImage is error", e.getMessage());
                        }
                    }
                });
            } else {
                String filePath = PathUtil.buildPath(info.getImageId(), info.getFilePath());
                holder.cover.setTag(filePath);
                holder.cover.setImageResource(R.drawable.ysf_image_placeholder_loading);
                ImageEngine.loadImage(filePath, itemSize, itemSize, new ImageLoaderListener() {

                    @Override
                    public void onLoadComplete(@NonNull Bitmap bitmap) {
                        // This is the same guard keyed on the built path, so an out-of-order load
                        // cannot overwrite a newer thumbnail.
                        if (filePath.equals(holder.cover.getTag())) {
                            Bitmap result = BitmapUtil.correctBitmap(bitmap, info.getAbsolutePath());
                            holder.cover.setImageBitmap(result);
                        }
                    }

                    @Override
                    public void onLoadFailed(Throwable e) {
                        if (e != null) {
                            LogUtil.error("ImageEngineImpl loadImage is error", e.getMessage());
                        }
                    }
                });
            }
        }

        return view;
    }
}
