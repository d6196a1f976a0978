/*
 * Shows a row of square image tiles from a JSON array, where each tile loads its "thumb" image and
 * reports taps through OnInterfaceListener. The constructor and setData both keep a clone of the
 * given array. The tile size is computed once in the constructor and reused on every bind, both
 * for the layout params and for the size passed to the image URL. Callers register the listener
 * with setInterfaceListener, and taps made before that do nothing.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.ParamsUtils;
import net.welvetec.mixin.utils.ViewUtils;

public class AdapterEnter extends RecyclerView.Adapter<AdapterEnter.ViewHolder> {
    /**
     * The adapter's own copy of the items, replaced as a whole by setData.
     */
    private JSONArray lists  = new JSONArray();
    private Context   context;
    /**
     * Side length of each square tile in pixels; it is fixed for the adapter's lifetime once the
     * constructor sets it.
     */
    private int       width  = 0;
    OnInterfaceListener listener;

    public AdapterEnter(Context context, JSONArray lists) {
        this.context = context;
        this.lists = (JSONArray)lists.clone();
        // Tile side is the app's width value minus 90dp, split four ways with integer division.
        // For example, 1080 px and a 90dp of 270 px give (1080-270)/4 = 202 px.
        width = (LXApplication.getInstance().width-ViewUtils.dp2px(context, 90))/4;
    }

    public void setData(JSONArray lists){
        // Because of the clone, adding to or removing from the caller's array later does not
        // change this adapter until setData is called again.
        this.lists = (JSONArray)lists.clone();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_grid_enter, viewGroup, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final JSONObject itemObj = JsonUtils.getJsonObject(lists, position);
        String thumb = JsonUtils.getJsonString(itemObj, "thumb");

        // Position 0 is tested first, so a list with a single item gets the first tile's 16dp/6dp
        // margins rather than the last tile's 6dp/16dp.
        if(position == 0){
            ParamsUtils.get().layoutParamsPxLinear(holder.layout, width, width, ViewUtils.dp2px(context, 16), 0,
                    ViewUtils.dp2px(context, 6), 0);
        }else if(position == lists.size()-1){
            ParamsUtils.get().layoutParamsPxLinear(holder.layout, width, width, ViewUtils.dp2px(context, 6), 0,
                    ViewUtils.dp2px(context, 16), 0);
        }else{
            ParamsUtils.get().layoutParamsPxLinear(holder.layout, width, width, ViewUtils.dp2px(context, 6), 0,
                    ViewUtils.dp2px(context, 6), 0);
        }

        // The tile width is also the size requested in the converted image URL, and ic_null is the
        // placeholder.
        LXUtils.setImage(context, LXUtils.convertUrl(thumb, width, false), R.drawable.ic_null, holder.iv_thumb);

        // The listener field is read when the tap happens, not when the row is bound, so
        // registering it after the list is shown still works.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onJump(itemObj);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists == null?0:lists.size();
    }

    public void setInterfaceListener(OnInterfaceListener listener){
        this.listener = listener;
    }

    public interface OnInterfaceListener {
        void onJump(JSONObject itemObj);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private CardView layout;
        private ImageView iv_thumb;

        public ViewHolder(View rootView) {
            super(rootView);
            this.layout =  rootView.findViewById(R.id.layout);
            this.iv_thumb =  rootView.findViewById(R.id.iv_thumb);
        }
    }
}
