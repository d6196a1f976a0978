/*
 * RecyclerView adapter for a two-column grid of users. onCreateViewHolder inflates one card per
 * item, and onBindViewHolder fills it from the item's JSON and sets a click listener. That
 * listener captures the bind position and account_id and reports them to the listener set with
 * setOnMyItemClickListener.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;

/**
 * 推荐大神（两列网格）：头像、昵称、价格。A tap reports the position and the user's account_id.
 */
public class AdapterCategoryRecommendUser extends RecyclerView.Adapter<AdapterCategoryRecommendUser.MyViewHolder> {
    private Context context;
    private JSONArray list;
    /**
     * This field is null until setOnMyItemClickListener is called; taps are ignored while it is
     * null.
     */
    OnMyItemClickListener onMyItemClickListener;

    /**
     * type is the page's from_type; the cards look the same for every type.
     */
    public AdapterCategoryRecommendUser(Context context, JSONArray list, String type) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_category_recommend_user, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // The position is final and captured at bind time, so a tap reports the position the card
        // had when it was last bound.
        JSONObject object = JsonUtils.getJsonObject(list, position);
        // account_id is read as a string so it can be passed on unchanged in the click callback.
        final String account_id = JsonUtils.getJsonString(object, "account_id");
        // The avatar is requested through convertUrl with 160 and false, and R.drawable.ic_null is
        // passed as the placeholder.
        LXUtils.setImage(context, LXUtils.convertUrl(JsonUtils.getJsonString(object, "avatar"), 160, false), R.drawable.ic_null, holder.iv_avatar);
        holder.tv_nickname.setText(JsonUtils.getJsonString(object, "nickname"));
        // The price and unit are joined around "币/"; price "30" with unit__desc "小时" shows
        // "30币/小时".
        holder.tv_price.setText(JsonUtils.getJsonString(object, "price") + "币/" + JsonUtils.getJsonString(object, "unit__desc"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMyItemClickListener != null) {
                    onMyItemClickListener.onItemClick(position, account_id);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return list == null ? 0 : list.size();
    }

    public interface OnMyItemClickListener {
        void onItemClick(int position, String account_id);
    }

    public void setOnMyItemClickListener(OnMyItemClickListener onMyItemClickListener) {
        this.onMyItemClickListener = onMyItemClickListener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_avatar;
        TextView tv_nickname, tv_price;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            tv_nickname = itemView.findViewById(R.id.tv_nickname);
            tv_price = itemView.findViewById(R.id.tv_price);
        }
    }
}
