/*
 * Renders game-hall cards in a RecyclerView. Each card is sized to a third of the width held by
 * LXApplication minus 68dp, and the first and last cards get an extra 8dp outer margin.
 * Backgrounds cycle red, yellow and blue by position. Each card shows a circular thumb, the title,
 * hot_num, a lock badge when is_lock is "Y" and a wave image, and it hands its avatars array with
 * four image slots to RoomUtitl. The list starts empty and is replaced by reference through
 * setData, and tapping a card passes its whole JSON object to the optional OnInterfaceListener.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import net.welvetec.mixin.utils.RoomUtitl;
import net.welvetec.mixin.utils.ViewUtils;

public class AdapterGameHallList extends RecyclerView.Adapter<AdapterGameHallList.ViewHolder> {

    private Context context;
    /**
     * Starts as an empty array so getItemCount is 0 before setData; setData(null) also gives 0.
     */
    private JSONArray lists = new JSONArray();

    public AdapterGameHallList(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_game_hall, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final JSONObject item = JsonUtils.getJsonObject(lists, position);
        String title = JsonUtils.getJsonString(item, "title");
        String thumb = JsonUtils.getJsonString(item, "thumb");
        JSONArray avatars = JsonUtils.getJsonArray(item, "avatars");
        String hot_num = JsonUtils.getJsonString(item, "hot_num");
        // Y锁定 , N未锁定
        String is_lock = JsonUtils.getJsonString(item, "is_lock", "N");

        // Sizing runs on every bind because recycled holders still carry the width and margins set
        // for an earlier position.
        layoutParams(context, holder.layout, lists, position);

        //轮流显示不同背景
        if(position%3==0){
            holder.layout.setBackgroundResource(R.drawable.shape_bg_red_gradient_r6);
        }else if(position%3==1){
            holder.layout.setBackgroundResource(R.drawable.shape_bg_yellow_gradient_r6);
        }else if(position%3==2){
            holder.layout.setBackgroundResource(R.drawable.shape_bg_blue_gradient_r6);
        }

        LXUtils.setImageCircle(context, LXUtils.convertUrl(thumb, 50, true), R.mipmap.ic_register_avatar_male_s, holder.iv_avatar);
        holder.tv_title.setText(title);
        holder.tv_hot_num.setText(hot_num);

        //锁定状态
        if ("Y".equals(is_lock)) {
            holder.iv_lockup.setVisibility(View.VISIBLE);
        } else {
            holder.iv_lockup.setVisibility(View.GONE);
        }

        LXUtils.setImage(context, R.drawable.icon_wave_white, holder.iv_wave);
        //设置头像
        RoomUtitl.get().setHeaderView(context, holder.iv_avatar0, holder.iv_avatar1, holder.iv_avatar2, holder.iv_avatar3, avatars);

        // item is final so the handler hands this card's own object to onGameHall.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onGameHall(item);
                }
            }
        });

    }

    public void setData(JSONArray lists) {
        // Keeps the caller's array itself, so later changes to it appear after the next notify.
        this.lists = lists;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return lists == null ? 0 : lists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_wave)
        ImageView iv_wave;
        @BindView(R.id.iv_avatar)
        ImageView iv_avatar;
        @BindView(R.id.tv_title)
        TextView tv_title;

        @BindView(R.id.iv_avatar0)
        ImageView iv_avatar0;
        @BindView(R.id.iv_avatar1)
        ImageView iv_avatar1;
        @BindView(R.id.iv_avatar2)
        ImageView iv_avatar2;
        @BindView(R.id.iv_avatar3)
        ImageView iv_avatar3;

        @BindView(R.id.tv_hot_num)
        TextView tv_hot_num;

        @BindView(R.id.iv_lockup)
        LinearLayout iv_lockup;
        @BindView(R.id.layout)
        LinearLayout layout;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


    /**
     * 设置当前房间显示宽，高
     *
     * @param position
     */
    private void layoutParams(Context context, View layout, JSONArray lists, int position) {

        // Example: with a width value of 1080 and dp2px returning 204 for 68, each card is (1080 -
        // 204) / 3 = 292 px wide.
        int width = (int) ((LXApplication.getInstance().width - ViewUtils.dp2px(context, 68)) / 3);
        // The cast requires the card to hold FrameLayout.LayoutParams; any other type throws
        // ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams.width = width;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // Margins are reset to 0 first so a recycled holder that was once first or last loses its
        // edge margin.
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;

        // With a single card, position 0 takes this branch only, so it gets the left margin but no
        // right margin.
        if (position == 0) {

            //左边距
            if (layoutParams != null) {
                layoutParams.leftMargin = ViewUtils.dp2px(context, 8);
            }

            //右边距
        } else if (position == lists.size() - 1) {
            if (layoutParams != null) {
                layoutParams.rightMargin = ViewUtils.dp2px(context, 8);
            }
        }
    }


    public interface OnInterfaceListener {
        void onGameHall(JSONObject item);
    }

    /**
     * Null until setInterfaceListener is called; taps are ignored while it is unset.
     */
    AdapterGameHallList.OnInterfaceListener listener;

    public void setInterfaceListener(AdapterGameHallList.OnInterfaceListener listener) {
        this.listener = listener;
    }
}
