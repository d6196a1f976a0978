/*
 * Backs a RecyclerView with a fastjson array of image URL strings, limited to maxNum. In edit mode
 * (isCanEdit, true by default) position 0 is an add tile and entries follow shifted by one. Once
 * the list holds exactly maxNum entries the tile disappears and positions map straight to entries.
 * In read-only mode there is neither a tile nor a delete badge. Additions are only requested
 * through OnChangeListener.onAdd, while deletions happen here on the shared list and are reported
 * through onDelete.
 */
package net.welvetec.mixin.adapter;

import android.app.Activity;
import android.content.Context;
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

public class AdapterPhotoGoldInfo extends RecyclerView.Adapter<AdapterPhotoGoldInfo.ViewHolder>{

    JSONArray list;
    Context context;
    /**
     * Changing this through setCanEdit does not refresh; the owner must call notifyDataSetChanged
     * for visible cells to switch mode.
     */
    public boolean isCanEdit=true;
    /**
     * The add tile is hidden only when the size equals this value exactly.
     */
    private int maxNum;

    public AdapterPhotoGoldInfo(JSONArray list, Activity context,int maxNum) {
        this.list = list;
        this.context = context;
        this.maxNum=maxNum;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from ( context ).inflate ( R.layout.item_layout_photo_more, viewGroup, false);
        return new ViewHolder ( view );
    }

    public void setCanEdit(boolean canEdit) {
        isCanEdit = canEdit;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {

        // Three layouts follow: edit mode with a full list, edit mode with room left, and
        // read-only.
        if (isCanEdit){
            // With the tile gone, position i is entry i.
            if (list!=null && list.size()==maxNum){
                viewHolder.imPhotoAdd.setVisibility ( View.GONE );
                viewHolder.imPhoto.setVisibility ( View.VISIBLE );
                viewHolder.imDelete.setVisibility ( View.VISIBLE );
                LXUtils.setImage(context,LXUtils.convertUrl(JsonUtils.getJsonString(list,i),58,true),viewHolder.imPhoto);

                /**
                 * 查看大图使用
                 */
                final ArrayList<String> photos =new ArrayList<>();
                // Copied at bind time, so the preview shows the list as of the last bind.
                for (int j=0;j<list.size();j++){
                    photos.add(list.getString(j));
                }
                viewHolder.imDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removal is by value, so with duplicate URLs the first equal string is
                        // removed.
                        list.remove(list.get(i));
                        notifyDataSetChanged();
                        if (onChangeListener!=null)onChangeListener.onDelete();
                    }
                });


                viewHolder.imPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PhotoPreview.builder ().setPhotos ( photos ).setCurrentItem ( i ).setShowDeleteButton (false) .start ( (Activity) context );
                    }
                });
            }else {
                // The tile sits at position 0, so entry indexes are i-1; for example, with two
                // URLs positions 0, 1 and 2 show the tile, URL 0 and URL 1.
                if (i==0){
                    viewHolder.imPhotoAdd.setVisibility ( View.VISIBLE );
                    viewHolder.imPhoto.setVisibility ( View.GONE );
                    viewHolder.imDelete.setVisibility ( View.INVISIBLE );
                }else {
                    viewHolder.imPhotoAdd.setVisibility ( View.GONE );
                    viewHolder.imPhoto.setVisibility ( View.VISIBLE );
                    viewHolder.imDelete.setVisibility ( View.VISIBLE );
                    LXUtils.setImage(context,LXUtils.convertUrl(JsonUtils.getJsonString(list,i-1),58,true),viewHolder.imPhoto);
                }

                /**
                 * 查看大图使用
                 */
                final ArrayList<String> photos =new ArrayList<>();
                // The null check is needed because this branch is reached with a null list, where
                // getItemCount returns 1.
                for (int j=0;list!=null && j<list.size();j++){
                    photos.add(list.getString(j));
                }
                viewHolder.imDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same one-position offset as the image; the tile's own badge is
                        // INVISIBLE.
                        list.remove(list.get(i-1));
                        notifyDataSetChanged();
                        if (onChangeListener!=null)onChangeListener.onDelete();
                    }
                });


                viewHolder.imPhotoAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tile only notifies; the owner must add to this same array and
                        // refresh for the new image to appear.
                        if (onChangeListener!=null)onChangeListener.onAdd();
                    }
                });
                viewHolder.imPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The preview index is shifted by one to skip the tile.
                        PhotoPreview.builder ().setPhotos ( photos ).setCurrentItem ( i-1 ).setShowDeleteButton (false) .start ( (Activity) context );
                    }
                });
            }

        }else {
            // Read-only: positions map straight to entries and the badge stays hidden.
            viewHolder.imPhotoAdd.setVisibility ( View.GONE );
            viewHolder.imPhoto.setVisibility ( View.VISIBLE );
            viewHolder.imDelete.setVisibility ( View.INVISIBLE );
            LXUtils.setImage(context,LXUtils.convertUrl(JsonUtils.getJsonString(list,i),55,true),viewHolder.imPhoto);

            /**
             * 查看大图使用
             */
            final ArrayList<String> photos =new ArrayList<>();
            for (int j=0;j<list.size();j++){
                photos.add(list.getString(j));
            }
            viewHolder.imPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhotoPreview.builder ().setPhotos ( photos ).setCurrentItem ( i ).setShowDeleteButton (false) .start ( (Activity) context );
                }
            });
        }

    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        // For example, with maxNum 9: three URLs give 4 cells and nine give 9; a null list gives 1
        // in edit mode and 0 in read-only mode.
        if (isCanEdit){
            if (list==null) {
                return 1;
            } else {
                if(list.size()==maxNum) {
                    return list.size();
                }else return list.size()+1;
            }
        }else {
            if (list==null) {
                return 0;
            } else {
                return list.size();
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        ImageView imPhotoAdd;
        ImageView imDelete;
        ImageView imPhoto;


        public ViewHolder(View itemView) {
            super(itemView);
            imDelete= (ImageView) itemView.findViewById ( R.id.im_delete );
            imPhotoAdd= (ImageView) itemView.findViewById ( R.id.im_photo_add );
            imPhoto= (ImageView) itemView.findViewById ( R.id.im_photo );
        }
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public interface OnChangeListener{
        void onAdd();
        void onDelete();
    }

    /**
     * Null until setOnChangeListener is called; every call site checks it first.
     */
    OnChangeListener onChangeListener;
}
