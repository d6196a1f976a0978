/*
 * Fills a horizontal RecyclerView with cards built from a cloned fastjson array. Each item is a
 * JSON object whose type decides what the card shows: either just a background image and title, or
 * also a participant count and up to three circular avatars. onCreateViewHolder sizes every card
 * from the screen width held by LXApplication. onBindViewHolder fills the card and sets its edge
 * margins through layoutParams. A click on the background image hands the whole item object to the
 * listener registered by setInterfaceListener, and setData swaps the array and refreshes all rows.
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
import net.welvetec.mixin.utils.ParamsUtils;
import net.welvetec.mixin.utils.ViewUtils;
import net.welvetec.mixin.widget.LXCustomRoundAngleImageView;

/**主题合集
 */

public class AdapterAdtopic extends RecyclerView.Adapter<AdapterAdtopic.ViewHolder> {
    /**
     * Optional callback; clicks are ignored while it is null.
     */
    OnInterfaceListener listener;
    private Context context;
    /**
     * Replaced rather than changed in place by the constructor and setData, each of which stores a
     * clone of the caller's array instead of the caller's instance.
     */
    private JSONArray lists = new JSONArray();
    public AdapterAdtopic(Context context, JSONArray jsonArray) {
        this.context = context;
        lists = (JSONArray) jsonArray.clone();
    }

    /**
     * Clones the new array and redraws every row, so item positions and first/last edge margins
     * are worked out again.
     */
    public void setData(JSONArray jsonArray) {
        lists = (JSONArray) jsonArray.clone();
        this.notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_ad_topic, parent, false);
        // The card is two thirds of the screen width and its height keeps a 440:264 ratio. With
        // width 1080 the card is 720 wide and 1080*2*264/3/440 = 432 high; multiplying before
        // dividing keeps integer truncation to the final steps.
        ParamsUtils.get().layoutParams(view, LXApplication.getInstance().width * 2 / 3, LXApplication.getInstance().width * 2 * 264 / 3 / 440);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The final object captured here is what the click listener later reports for this
        // position.
        final JSONObject jsonObject = JsonUtils.getJsonObject(lists,position);
        String type = JsonUtils.getJsonString(jsonObject,"type");
        String title = JsonUtils.getJsonString(jsonObject,"title");
        String thumb = JsonUtils.getJsonString(jsonObject,"thumb");
        String join_num = JsonUtils.getJsonString(jsonObject,"join_num");
        JSONArray avatars = JsonUtils.getJsonArray(jsonObject,"avatars");


        layoutParams(holder.layout,position);

        // Only topic items show the content overlay; other types hide it and keep just the image
        // and title, so their avatar views are left untouched.
        if (type.equals("topic")){
            holder.ll_content.setVisibility(View.VISIBLE);
            // The image URL is requested at the card width, the same two-thirds value used for
            // sizing.
            LXUtils.setImage(context, LXUtils.convertUrl(thumb, (LXApplication.getInstance().width * 2 / 3), false), holder.iv_bg);
            holder.tv_title.setText(title);

            // Each handled count from zero to three sets the visibility of all three avatar views,
            // since a recycled holder may still show avatars from an earlier item; avatars load at
            // size 28 with a default placeholder.
            if (avatars.size()==0){
                holder.iv_avatar0.setVisibility(View.GONE);
                holder.iv_avatar1.setVisibility(View.GONE);
                holder.iv_avatar2.setVisibility(View.GONE);
            }else if (avatars.size()==1){
                holder.iv_avatar0.setVisibility(View.VISIBLE);
                holder.iv_avatar1.setVisibility(View.GONE);
                holder.iv_avatar2.setVisibility(View.GONE);
                LXUtils.setImageCircle(context, LXUtils.convertUrl(JsonUtils.getJsonString(avatars,0), 28, true), R.mipmap.ic_register_avatar_male_s, holder.iv_avatar0);

            }else if (avatars.size()==2){
                holder.iv_avatar0.setVisibility(View.VISIBLE);
                holder.iv_avatar1.setVisibility(View.VISIBLE);
                holder.iv_avatar2.setVisibility(View.GONE);
                LXUtils.setImageCircle(context, LXUtils.convertUrl(JsonUtils.getJsonString(avatars,0), 28, true), R.mipmap.ic_register_avatar_male_s, holder.iv_avatar0);
                LXUtils.setImageCircle(context, LXUtils.convertUrl(JsonUtils.getJsonString(avatars,1), 28, true), R.mipmap.ic_register_avatar_male_s, holder.iv_avatar1);

            }else if (avatars.size()==3){
                holder.iv_avatar0.setVisibility(View.VISIBLE);
                holder.iv_avatar1.setVisibility(View.VISIBLE);
                holder.iv_avatar2.setVisibility(View.VISIBLE);
                LXUtils.setImageCircle(context, LXUtils.convertUrl(JsonUtils.getJsonString(avatars,0), 28, true), R.mipmap.ic_register_avatar_male_s, holder.iv_avatar0);
                LXUtils.setImageCircle(context, LXUtils.convertUrl(JsonUtils.getJsonString(avatars,1), 28, true), R.mipmap.ic_register_avatar_male_s, holder.iv_avatar1);
                LXUtils.setImageCircle(context, LXUtils.convertUrl(JsonUtils.getJsonString(avatars,2), 28, true), R.mipmap.ic_register_avatar_male_s, holder.iv_avatar2);

            }

            // The raw join_num string is shown with a fixed suffix appended.
            holder.tv_join_num.setText(join_num+"人参与");

        }else {
            holder.ll_content.setVisibility(View.GONE);
            LXUtils.setImage(context, LXUtils.convertUrl(thumb, (LXApplication.getInstance().width * 2 / 3), false), holder.iv_bg);
            holder.tv_title.setText(title);
        }



        // The listener is created again on every bind, so a click reports the object for the
        // current position, not the one the holder was first built for.
        holder.iv_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAdtopics(jsonObject);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return null == lists ? 0: lists.size();
    }

    /**
     * Fields are injected by ButterKnife.bind in the constructor from ids in the item_ad_topic
     * layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.layout)
        FrameLayout layout;
        @BindView(R.id.iv_bg)
        LXCustomRoundAngleImageView iv_bg;
        @BindView(R.id.ll_content)
        LinearLayout ll_content;
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.tv_join_num)
        TextView tv_join_num;
        @BindView(R.id.iv_avatar0)
        ImageView iv_avatar0;
        @BindView(R.id.iv_avatar1)
        ImageView iv_avatar1;
        @BindView(R.id.iv_avatar2)
        ImageView iv_avatar2;




        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    public void setInterfaceListener(OnInterfaceListener listener){
        this.listener = listener;
    }

    /**
     * Receives the full JSON object of the clicked card.
     */
    public interface OnInterfaceListener {
        void onAdtopics(JSONObject jsonObject);
    }

    /**
     * Gives the first card a 10dp left margin and the last card a 10dp right margin, clearing the
     * opposite side so a recycled holder keeps no stale margin; middle cards get none. With a
     * single item, the position 0 branch runs and only the left margin is set. Margins go into the
     * existing RecyclerView.LayoutParams and are skipped when the view has none.
     */
    private void layoutParams(View layout,int position){
        if (position==0){
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) layout.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.leftMargin = ViewUtils.dp2px(context, 10);
                layoutParams.rightMargin = 0;
            }
        }else if (position==lists.size()-1){
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) layout.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.rightMargin = ViewUtils.dp2px(context, 10);
                layoutParams.leftMargin = 0;
            }
        }else {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) layout.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
            }
        }
    }

}
