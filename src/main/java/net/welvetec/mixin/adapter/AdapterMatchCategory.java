/*
 * Shows category cells from a fastjson JSONArray in a RecyclerView, each a quarter of the
 * available width. onBindViewHolder reads the "game", "title", "thumb" and "selected" keys of each
 * element. It draws a fixed icon for the "more" entry, enlarges the selected entry, and passes the
 * tapped element to the OnInterfaceListener. setData swaps in a new array and rebinds every item.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.ParamsUtils;
import net.welvetec.mixin.utils.ViewUtils;

public class AdapterMatchCategory extends RecyclerView.Adapter<AdapterMatchCategory.ViewHolder> {

    /**
     * Holds a clone of the array given to the constructor or to setData, never the caller's own
     * array object.
     */
    private JSONArray lists = new JSONArray();
    private Context context;
    OnInterfaceListener listener;

    private int width = 0;

    public AdapterMatchCategory(Context context, JSONArray jsonArray) {
        this.context = context;
        this.lists = (JSONArray) jsonArray.clone();
        // Cell width in px is the application's width value minus 32dp, split four ways. For
        // example, a width of 1080 with 32dp at 96 px gives (1080 - 96) / 4 = 246.
        this.width = (LXApplication.getInstance().width - ViewUtils.dp2px(context, 32))/4;
    }

    /**
     * Changes made by the caller appear only through this method, because the adapter reads its
     * own clone; notifyDataSetChanged then redraws every item.
     */
    public void setData(JSONArray jsonArray) {
        this.lists = (JSONArray) jsonArray.clone();
        notifyDataSetChanged();
    }

    @Override
    public AdapterMatchCategory.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_match_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterMatchCategory.ViewHolder holder, int position) {

        final JSONObject object = JsonUtils.getJsonObject(lists, position);

        String game = JsonUtils.getJsonString(object, "game");
        String title = JsonUtils.getJsonString(object, "title");
        String thumb = JsonUtils.getJsonString(object, "thumb");
        String selected = JsonUtils.getJsonString(object, "selected");


        ParamsUtils.get().layoutParams(holder.layout, width, LinearLayout.LayoutParams.WRAP_CONTENT);

        // The "more" entry uses a fixed drawable as its background and no image. Other entries
        // clear that background with resource 0, so a recycled holder that last showed "more" does
        // not keep it under the loaded thumb.
        if ("more".equals(game)) {
            holder.iv_thumb.setImageDrawable(null);
            holder.iv_thumb.setBackgroundResource(R.drawable.ic_game_more);
        } else {
            holder.iv_thumb.setBackgroundResource(0);
            LXUtils.setImage(context, LXUtils.convertUrl(thumb, 40, true), R.drawable.ic_null, holder.iv_thumb);
        }

        // Only the exact string "Y" marks the selected cell, which gets a 15sp bold title in the
        // primary colour and a 60dp thumb. Anything else, including a missing key, gets an 11sp
        // normal title and a 36dp thumb.
        if ("Y".equals(selected)) {
            holder.tv_title.setTextColor(context.getResources().getColor(R.color.color_text_1));
            holder.tv_title.setTextSize(15);
            holder.tv_title.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            ParamsUtils.get().layoutParams(holder.iv_thumb, ViewUtils.dp2px(context, 60), ViewUtils.dp2px(context, 60));
        } else {
            holder.tv_title.setTextColor(context.getResources().getColor(R.color.color_text_3));
            holder.tv_title.setTextSize(11);
            holder.tv_title.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            ParamsUtils.get().layoutParams(holder.iv_thumb, ViewUtils.dp2px(context, 36), ViewUtils.dp2px(context, 36));
        }

        holder.tv_title.setText(title);

        // The listener receives the element object captured at bind time, not a position, so it
        // carries the "game" value and the other keys.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSeclected(object);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return lists == null ? 0 : lists.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout)
        LinearLayout layout;
        @BindView(R.id.iv_thumb)
        ImageView iv_thumb;
        @BindView(R.id.tv_title)
        TextView tv_title;

        public ViewHolder(View view) {
            super(view);
            // 此处用ButterKnife
            ButterKnife.bind(this, view);
        }
    }

    public void setInterfaceListener(OnInterfaceListener listener) {
        this.listener = listener;
    }

    public interface OnInterfaceListener {
        void onSeclected(JSONObject object);
    }
}
