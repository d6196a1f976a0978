/*
 * Shows image URL strings in a RecyclerView, followed by a trailing add tile, for up to nine
 * images. getItemCount reports size+1 for a non-empty list and 0 for an empty or null one. The
 * last position, list.size(), is therefore the tile while fewer than nine images exist and a blank
 * cell at nine. Add and delete taps post messages 4098 and 4097 to the owner's Handler, and a
 * delete also removes the string from the shared list.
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

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.widget.LXCustomRoundAngleImageView;

public class AdapterPhotoMoments extends RecyclerView.Adapter<AdapterPhotoMoments.ViewHolder>{

    ArrayList<String> list;
    private Context context;
    Handler handler;

    public AdapterPhotoMoments(ArrayList<String> list, Activity context,Handler handler) {
        this.list = list;
        this.context = context;
        this.handler=handler;
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from ( context ).inflate ( R.layout.item_layout_photo_moments, viewGroup, false);
        return new ViewHolder ( view );
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        if (i==list.size()&&list.size()!=9){
            viewHolder.imPhotoAdd.setVisibility ( View.VISIBLE );
            viewHolder.imPhoto.setVisibility ( View.GONE );
            viewHolder.imDelete.setVisibility ( View.INVISIBLE );
        }else if (i==list.size()&&list.size()==9){
            viewHolder.imPhotoAdd.setVisibility ( View.GONE );
            viewHolder.imPhoto.setVisibility ( View.GONE );
            viewHolder.imDelete.setVisibility ( View.INVISIBLE );
        }else {
            // Any other position shows list entry i with its delete badge.
            viewHolder.imPhotoAdd.setVisibility ( View.GONE );
            viewHolder.imPhoto.setVisibility ( View.VISIBLE );
            viewHolder.imDelete.setVisibility ( View.VISIBLE );
            LXUtils.setImage(context,LXUtils.convertUrl(list.get(i),73,true),viewHolder.imPhoto);
        }

        viewHolder.imPhotoAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.sendEmptyMessage(4098);
            }
        });



        viewHolder.imDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The message is posted before the index check, which skips removal for the last
                // position.
                handler.sendEmptyMessage(4097);
                if (i>=list.size())return;
                // Removal is by value, so with duplicate URLs the first equal string goes; the
                // full rebind then refreshes every captured index.
                list.remove(list.get(i));
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        // For example, three URLs give 4 cells, while zero URLs give no cells at all, not even the
        // tile.
        if (list==null||list.size()==0) {
            return 0;
        } else {
            return list.size()+1;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        ImageView imDelete;
        ImageView imPhotoAdd;
        LXCustomRoundAngleImageView imPhoto;
        public ViewHolder(View itemView) {
            super(itemView);
            imDelete= (ImageView) itemView.findViewById ( R.id.im_delete );
            imPhotoAdd= (ImageView) itemView.findViewById ( R.id.im_photo_add );
            imPhoto= (LXCustomRoundAngleImageView) itemView.findViewById ( R.id.im_photo );
        }
    }

}
