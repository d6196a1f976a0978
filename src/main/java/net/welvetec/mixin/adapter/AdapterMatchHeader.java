/*
 * Draws a row of circular avatars from a fastjson JSONArray in a RecyclerView, with the item at
 * curr_position enlarged and framed in red. The caller moves the highlight with setPosition and
 * replaces the data with setData; both rebind every item. Elements whose "type" is "loading" show
 * a text placeholder, and taps on the other items report their position to the
 * OnInterfaceListener.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.ParamsUtils;

public class AdapterMatchHeader extends RecyclerView.Adapter<AdapterMatchHeader.ViewHolder> {

    private JSONArray lists = new JSONArray();
    private Context context;
    OnInterfaceListener listener;

    private int width = 0;
    /**
     * Starts at 0, so the first item is highlighted until setPosition chooses another.
     */
    private int curr_position = 0;

    public AdapterMatchHeader(Context context, JSONArray jsonArray) {
        this.context = context;
        this.lists = (JSONArray) jsonArray.clone();
        // Base cell size is a sixth of the application's width value.
        this.width = LXApplication.getInstance().width / 6;
    }

    public void setData(JSONArray jsonArray) {
        this.lists = (JSONArray) jsonArray.clone();
        notifyDataSetChanged();
    }

    /**
     * Skips the full rebind when the position has not changed.
     */
    public void setPosition(int position) {
        if (curr_position != position) {
            curr_position = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public AdapterMatchHeader.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_match_header, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterMatchHeader.ViewHolder holder, final int position) {

        JSONObject object = JsonUtils.getJsonObject(lists, position);

        String type = JsonUtils.getJsonString(object, "type");
        String avatar = JsonUtils.getJsonString(object, "avatar");

        if (curr_position == position) {
            // The selected cell is 50/44 of the base size: a width of 180 gives 50 * 180 / 44 =
            // 204 px after integer division. Unselected cells stay at 180 px with a 3 * 180 / 44 =
            // 12 px offset argument.
            ParamsUtils.get().layoutParamsPxLinear(holder.layout, 50 * width / 44, 50 * width / 44, 0, 0, 0, 0);
            holder.iv_avatar.setBackgroundResource(R.drawable.frame_circle_red);
        } else {
            ParamsUtils.get().layoutParamsPxLinear(holder.layout, width, width, 0, 3 * width / 44, 0, 0);
            holder.iv_avatar.setBackground(null);
        }

        // A "loading" entry shows text in place of the avatar, and this branch clears any click
        // listener.
        if ("loading".equals(type)) {
            holder.tv_loading.setVisibility(View.VISIBLE);
            holder.iv_avatar.setVisibility(View.GONE);
            holder.layout.setOnClickListener(null);
        } else {
            holder.tv_loading.setVisibility(View.GONE);
            holder.iv_avatar.setVisibility(View.VISIBLE);
            // The image URL is built with the enlarged size 50 * width / 44 for every avatar,
            // whether or not it is selected.
            LXUtils.setImageCircle(context, LXUtils.convertUrl(avatar, 50 * width / 44, false), R.drawable.ic_register_man, holder.iv_avatar);

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // This is the position captured at bind time. Because setData and
                        // setPosition both rebind all items, it matches the list after either
                        // call.
                        listener.onSelected(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return lists == null ? 0 : lists.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout layout;
        private ImageView iv_avatar;
        private TextView tv_loading;

        public ViewHolder(View view) {
            super(view);

            layout = (LinearLayout) view.findViewById(R.id.layout);
            iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            tv_loading = (TextView) view.findViewById(R.id.tv_loading);
        }
    }

    public void setInterfaceListener(OnInterfaceListener listener) {
        this.listener = listener;
    }

    public interface OnInterfaceListener {
        void onSelected(int position);
    }
}
