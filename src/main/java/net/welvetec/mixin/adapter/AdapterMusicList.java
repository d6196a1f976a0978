/*
 * Lists music tracks from a JSONArray for a ListView in one of two modes chosen by type. "my"
 * shows the user's tracks with a playing indicator, a delete button and tap-to-play. Any other
 * value shows a catalog where tracks not yet added can be added. The playing indicator compares
 * each row's id with the track at Constants.music_position in Constants.list_music, and only shows
 * while Constants.is_music_status is true. Callers must update those shared fields and call
 * notifyDataSetChanged for the indicator to move. Listener callbacks receive the track's "id", not
 * the row index.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;

import net.welvetec.mixin.R;
import net.welvetec.mixin.constants.Constants;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;

public class AdapterMusicList extends BaseAdapter {

    private Context context;
    private JSONArray lists;
    /**
     * The "my" default is always overwritten by the constructor. A null type falls into catalog
     * mode, because "my".equals(null) is false.
     */
    private String type = "my";
    OnInterfaceListener listener;

    public AdapterMusicList(Context context, String type,JSONArray jsonArray){
        this.context = context;
        this.type = type;
        // The adapter keeps its own JSONArray, so the caller's later edits need setData to show.
        this.lists = (JSONArray) jsonArray.clone();
    }

    public void setData(JSONArray jsonArray){
        this.lists = (JSONArray) jsonArray.clone();
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        if (lists != null) {
            return lists.size();
        }
        return 0;
    }


    @Override
    public Object getItem(int position) {
        // Has no bounds check; callers must pass a position below getCount.
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the row index, not the track id used by the listener.
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Standard view recycling: the holder is stored in the view's tag and reused when the
        // ListView passes back a scrap view.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_layout_music, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

        final JSONObject object = JsonUtils.getJsonObject(lists, i);
        // Despite the name, this holds the track id. Example: a row at index 0 with id 57 calls
        // onPlay(57).
        final int position = JsonUtils.getJsonInteger(object, "id");
        String title = JsonUtils.getJsonString(object, "title");
        // A missing is_added is treated as "N", meaning the track can be added.
        final String added = JsonUtils.getJsonString(object, "is_added", "N");

        holder.tv_music_name.setText(title);
        if ("my".equals(type)){
            holder.ll_music_my.setVisibility(View.VISIBLE);
            holder.ll_music_warehouse.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.icon_wave).into(holder.im_music_playing);

            JSONObject currentObject = JsonUtils.getJsonObject(Constants.list_music, Constants.music_position);
            boolean bo1 = JsonUtils.getJsonInteger(currentObject,"id") == JsonUtils.getJsonInteger(object,"id");
            // The indicator needs both conditions: this row is the current track, and playback is
            // on.
            if(bo1 && Constants.is_music_status){
                holder.im_music_playing.setVisibility(View.VISIBLE);
            }else{
                holder.im_music_playing.setVisibility(View.GONE);
            }

            holder.im_music_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onDelete(position);
                    }
                }
            });

            // Tapping anywhere on the row plays the track. The listener is reassigned on each bind
            // because the view may be recycled.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onPlay(position);
                    }
                }
            });

        }else{
            holder.ll_music_my.setVisibility(View.GONE);
            holder.ll_music_warehouse.setVisibility(View.VISIBLE);
            // Only "Y" shows the added label and the disabled icon, and only "N" lets a tap
            // through. Any other value (for example "y") shows the add icon, but tapping it does
            // nothing.
            if("Y".equals(added)){
                holder.tv_music_operate.setVisibility(View.VISIBLE);
                LXUtils.setImage(context, R.drawable.ic_music_add_no,holder.im_music_operate);
            }else{
                holder.tv_music_operate.setVisibility(View.GONE);
                LXUtils.setImage(context, R.drawable.ic_music_add_can, holder.im_music_operate);
            }
            holder.im_music_operate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null && "N".equals(added)) {
                        listener.onAdd(position);
                    }
                }
            });
        }
        return view;
    }


    /**
     * Both mode sections live in one layout; getView toggles which is visible.
     */
    class ViewHolder {

        @BindView(R.id.ll_music_my)
        LinearLayout ll_music_my;
        @BindView(R.id.im_music_playing)
        ImageView im_music_playing;
        @BindView(R.id.tv_music_name)
        TextView tv_music_name;
        @BindView(R.id.im_music_delete)
        ImageView im_music_delete;
        @BindView(R.id.ll_music_warehouse)
        LinearLayout ll_music_warehouse;
        @BindView(R.id.tv_music_operate)
        TextView tv_music_operate;
        @BindView(R.id.im_music_operate)
        ImageView im_music_operate;



        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public void setInterfaceListener(OnInterfaceListener listener) {
        this.listener = listener;
    }

    /**
     * Every method receives the track's "id" field.
     */
    public interface OnInterfaceListener {
        void onDelete(int position);
        void onPlay(int position);
        void onAdd(int position);
    }

}
