/*
 * Shows a list of rooms as cards in a RecyclerView, each card built from one JSON object of a
 * fastjson array. The constructors and setData keep their own clone of the array. onBindViewHolder
 * reads the row's fields through JsonUtils, fills the card through the ButterKnife-bound
 * ViewHolder views, and picks one of two colour schemes from come_from. Tapping a card hands that
 * row's JSON object to the listener registered with setInterfaceListener.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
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
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StringUtil;

public class AdapterRoomList extends RecyclerView.Adapter<AdapterRoomList.ViewHolder> {
    private Context                  context;
    /**
     * Starts as an empty array so the adapter has a list before any data arrives; the constructors
     * replace it with a clone.
     */
    private JSONArray                lists=new JSONArray();
    /**
     * May stay null, in which case card taps are ignored.
     */
    OnInterfaceListener listener;
    /**
     * Only the three-argument constructor sets this. With the two-argument one it stays null,
     * which selects the dark card scheme in onBindViewHolder.
     */
    private String come_from;

    public interface  OnInterfaceListener{
        void onRoomInfo(JSONObject info);
    }


    public AdapterRoomList(Context context, JSONArray lists) {
        this.context = context;
        // Cloning means later adds or removes on the caller's array do not change what the adapter
        // shows until setData is called with it.
        this.lists=(JSONArray)lists.clone();
    }

    public AdapterRoomList(Context context, JSONArray lists,String come_from) {
        this.context = context;
        this.come_from=come_from;
        this.lists=(JSONArray)lists.clone();
    }

    public void setData(JSONArray lists) {
        this.lists=(JSONArray)lists.clone();
        // Redraws every row, since no finer change information is kept.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_layout_room_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        final JSONObject info=JsonUtils.getJsonObject(lists,i);
        // The row's uid key, not an account_id key, supplies the number shown after "ID".
        int account_id=JsonUtils.getJsonInteger(info,"uid");
        String title=JsonUtils.getJsonString(info,"title");
        String host_avatar=JsonUtils.getJsonString(info,"host_avatar");
        String nickname=JsonUtils.getJsonString(info,"host_nickname");
        String hot_num = JsonUtils.getJsonString(info,"hot_num");
        // A missing is_lock falls back to "N", so the lock icon appears only when the data holds
        // exactly "Y".
        String is_lock = JsonUtils.getJsonString(info,"is_lock","N");
        String tag_thumb = JsonUtils.getJsonString(info,"tag_thumb");
        String activity_status = JsonUtils.getJsonString(info,"activity_status");

        // The avatar URL is converted for size 90, and the male placeholder is shown while the
        // image loads or if it fails.
        LXUtils.setImage(context,LXUtils.convertUrl(host_avatar,90,true), R.mipmap.ic_register_avatar_male_s, holder.iv_avatar);
        // Each branch sets visibility explicitly because a recycled holder keeps whatever the
        // previous row left.
        if ("ing".equals(activity_status)){
            holder.im_activity_status.setVisibility(View.VISIBLE);
        }else {
            holder.im_activity_status.setVisibility(View.GONE);
        }
        if(StringUtil.isNull(tag_thumb)){
            holder.im_tag_thumb.setVisibility(View.GONE);
        }else{
            holder.im_tag_thumb.setVisibility(View.VISIBLE);
            LXUtils.setImage(context,LXUtils.convertUrl(tag_thumb,32,true), R.mipmap.ic_img_loading,holder.im_tag_thumb);
        }


        holder.tv_title.setText(title);
        // A host nickname gets a fixed prefix. An empty nickname clears the text so a recycled
        // card does not keep the old name.
        if(!StringUtil.isNull(nickname)) {
            holder.tv_nickname.setText("[主持]" + nickname);
        }else{
            holder.tv_nickname.setText("");
        }
        holder.tv_id.setText("ID："+account_id);
        holder.tv_hot_num.setText(hot_num);

        if("Y".equals(is_lock)){
            holder.iv_lockup.setVisibility(View.VISIBLE);
        }else{
            holder.iv_lockup.setVisibility(View.GONE);
        }

        // A new listener is set on each bind so the click always reports the object of the row now
        // shown. The null check runs at click time, so a listener registered after binding still
        // works.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onRoomInfo(info);
                }
            }
        });
        // "room_center" gives white cards with dark text. Any other value, including null, gives
        // the tab background with white and lighter text. Both branches set all five colours so a
        // recycled card never mixes schemes.
        if("room_center".equals(come_from)){
            holder.layout.setCardBackgroundColor(context.getResources().getColor(R.color.color_white));
            holder.tv_title.setTextColor(context.getResources().getColor(R.color.color_text_1));
            holder.tv_nickname.setTextColor(context.getResources().getColor(R.color.color_text_1));
            holder.tv_id.setTextColor(context.getResources().getColor(R.color.color_text_1));
            holder.tv_hot_num.setTextColor(context.getResources().getColor(R.color.color_text_1));
        }else{
            holder.layout.setCardBackgroundColor(context.getResources().getColor(R.color.color_teb_bg));
            holder.tv_title.setTextColor(context.getResources().getColor(R.color.color_white));
            holder.tv_nickname.setTextColor(context.getResources().getColor(R.color.color_text_3));
            holder.tv_id.setTextColor(context.getResources().getColor(R.color.color_text_3));
            holder.tv_hot_num.setTextColor(context.getResources().getColor(R.color.color_white));
        }

    }

    @Override
    public int getItemCount() {
        return lists==null?0:lists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout)                   CardView   layout;
        @BindView(R.id.iv_avatar)                ImageView iv_avatar;
        @BindView(R.id.iv_wave)                  ImageView iv_wave;
        @BindView(R.id.iv_lockup)                LinearLayout iv_lockup;
        @BindView(R.id.tv_hot_num)               TextView  tv_hot_num;
        @BindView(R.id.im_activity_status)        ImageView im_activity_status;
        @BindView(R.id.im_tag_thumb)        ImageView im_tag_thumb;
        @BindView(R.id.tv_title)                 TextView tv_title;
        @BindView(R.id.tv_nickname)              TextView tv_nickname;
        @BindView(R.id.tv_id)                    TextView tv_id;

        public ViewHolder( View v) {
            super(v);
            ButterKnife.bind(this,v);
        }
    }



    public void setInterfaceListener(OnInterfaceListener listener) {
        this.listener = listener;
    }




}
