/*
 * Lists image URL strings in a RecyclerView, one cell per entry and with no add tile. Each cell
 * hides its add view and loads the URL through LXUtils.convertUrl. The delete badge removes that
 * string from the shared list and rebinds. Tapping the image opens PhotoPreview over the list
 * starting at the tapped index.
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

import java.util.ArrayList;

import me.iwf.photopicker.PhotoPreview;
import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.LXUtils;

public class AdapterPhotoResult extends RecyclerView.Adapter<AdapterPhotoResult.ViewHolder>{

    ArrayList<String> list;
    Context context;
    private Handler handler;

    public AdapterPhotoResult(ArrayList<String> list, Activity context,Handler handler) {
        this.list = list;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from ( context ).inflate ( R.layout.item_layout_photo_result_more, viewGroup, false);
        return new ViewHolder ( view );
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        viewHolder.imPhotoAdd.setVisibility ( View.GONE );
        viewHolder.imPhoto.setVisibility ( View.VISIBLE );
        LXUtils.setImage(context,LXUtils.convertUrl(list.get(i),58,true),viewHolder.imPhoto);

        viewHolder.imDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removal is by value, so the first equal string goes when URLs repeat; rebinding
                // makes each row's captured i match its position again.
                list.remove(list.get(i));
                notifyDataSetChanged();
            }
        });
        viewHolder.imPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the list as it stands at the time of the tap, so earlier deletions are
                // reflected.
                PhotoPreview.builder ().setPhotos ( list ).setCurrentItem ( i ).setShowDeleteButton (false) .start ( (Activity) context );
            }
        });
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        // A null list shows no cells.
        if (list==null) {
            return 0;
        } else {
            return list.size();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        ImageView imPhotoAdd;
        ImageView imDelete;
        ImageView imPhoto;


        public ViewHolder(View itemView) {
            super(itemView);
            imDelete= (ImageView) itemView.findViewById ( R.id.im_delete );
            imPhoto= (ImageView) itemView.findViewById ( R.id.im_photo );
            imPhotoAdd= (ImageView) itemView.findViewById ( R.id.im_photo_add );
        }
    }

}
