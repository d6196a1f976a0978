/*
 * Renders a list of people from a JSON array as ListView rows. Each row shows a nickname,
 * signature, avatar and seat image, plus sex, age, official and VIP badges. The type string picks
 * the layout: "shop" hides city, status, room chat and the official and VIP badges, while
 * "relation" also offers a room-chat entry for people currently in a room. The adapter works on a
 * clone of the array it is given, and setData and setKeyword replace its state and redraw. Row and
 * room taps reach the caller only through the optional OnInterfaceListener.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.MatcherUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ViewUtils;
import net.welvetec.mixin.widget.MarqueeTextView;

public class AdapterRelationList extends BaseAdapter {
    /**
     * Callbacks for the host: onItemClick gets the tapped row position, and onRoomInfo gets the
     * room id as a decimal string.
     */
    public interface OnInterfaceListener{
        void onItemClick(int position);
        void onRoomInfo(String room_id);
    }
    OnInterfaceListener listener;

    private Context context;
    private JSONArray lists;
    private String keyword;
    /**
     * Defaults to empty, so the two-argument constructor matches neither "shop" nor "relation":
     * city and status are shown but the room-chat entry is always hidden.
     */
    private String type = "";


    /**
     * Swaps in a clone of the new array and redraws every visible row.
     */
    public void setData(JSONArray lists) {
        this.lists = (JSONArray) lists.clone();
        notifyDataSetChanged();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    public AdapterRelationList(JSONArray lists, Context context) {
        this.lists = (JSONArray) lists.clone();
        this.context = context;
    }

    public AdapterRelationList(JSONArray lists, Context context, String type) {
        this.lists = (JSONArray) lists.clone();
        this.context = context;
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null array yields zero rows instead of throwing.
        return lists != null ? lists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled, so the ViewHolder is created once per inflated view and kept in its
        // tag; every branch below sets visibility both ways so a reused row never keeps another
        // item's state.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_layout_relation, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final JSONObject object = JsonUtils.getJsonObject(lists, position);
        String nickname = JsonUtils.getJsonString(object, "nickname");
        String signature = JsonUtils.getJsonString(object, "signature");
        String avatar = JsonUtils.getJsonString(object, "avatar");
        String seat = JsonUtils.getJsonString(object, "seat");
        JSONArray rainbow = JsonUtils.getJsonArray(object, "privilege");
        // The name view is styled from the row's privilege array, with color_text_1 as the base
        // colour, before its text is set.
        LXUtils.setRainbow(context,holder.tv_name, R.color.color_text_1, rainbow);

        // With a non-empty keyword the matching part of the nickname is drawn in color_red;
        // otherwise the plain nickname is shown.
        if(StringUtil.isNotNull(keyword)){
            holder.tv_name.setText(MatcherUtils.matcherSearchTitle(context.getResources().getColor(R.color.color_red), nickname, keyword));
        }else{
            holder.tv_name.setText(nickname);
        }

        // An empty signature is replaced by a fixed placeholder text so the line is never blank.
        if(StringUtil.isNull(signature)){
            holder.tv_signature.setText("这个人很懒，什么都没留下！");
        }else{
            holder.tv_signature.setText(signature);
        }

        // The avatar loads as a circle through convertUrl with size 50 and the male avatar
        // placeholder; the seat image uses size 68 and ic_null.
        LXUtils.setImageCircle(context, LXUtils.convertUrl(avatar, 50, true), R.mipmap.ic_register_avatar_male_s, holder.im_head_pic);
        LXUtils.setImage(context, LXUtils.convertUrl(seat, 68, true), R.drawable.ic_null, holder.iv_seat_thumb);

        if("shop".equals(type)){
            holder.tv_city.setVisibility(View.GONE);
            holder.tv_status.setVisibility(View.GONE);

            holder. ll_chat.setVisibility(View.GONE);
        }else {
            String address = JsonUtils.getJsonString(object, "address");
            String status = JsonUtils.getJsonString(object, "status");
            // A missing in_room value counts as "N", so the chat entry stays hidden.
            String inRoom = JsonUtils.getJsonString(object, "in_room", "N");
            // Final so the chat click listener can capture it; for example, 1024 is sent to
            // onRoomInfo as "1024".
            final int roomId = JsonUtils.getJsonInteger(object, "room_id");
            String room_title = JsonUtils.getJsonString(object, "room_title");

            if(StringUtil.isNull(address)){
                holder.tv_city.setVisibility(View.GONE);
            }else{
                holder.tv_city.setVisibility(View.VISIBLE);
                holder.tv_city.setText(address);
            }

            holder.tv_status.setText(status);
            // The separator appears only when both values exist: with an empty address, city and
            // separator are gone and only the status shows.
            if(StringUtil.isNotNull(status) && StringUtil.isNotNull(address)){
                holder.tv_line.setVisibility(View.VISIBLE);
            }else{
                holder.tv_line.setVisibility(View.GONE);
            }

            // Only "relation" lists show the chat entry, and only when in_room is exactly "Y".
            if("relation".equals(type) && StringUtil.isNotNull(inRoom) && "Y".equals(inRoom)){
                holder.ll_chat.setVisibility(View.VISIBLE);
                holder.ll_chat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null){
                            listener.onRoomInfo(roomId+"");
                        }
                    }
                });
                LXUtils.setImage(context, R.drawable.ic_voice_right, holder.im_wave);
                holder.tvVoiceChat.setText(room_title);
            }else {
                holder. ll_chat.setVisibility(View.GONE);
            }
        }

        // The listener is replaced on every bind so a recycled row reports its current position,
        // not the one it was first built for.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onItemClick(position);
                }
            }
        });

        setBadge(context, holder, object);
        return convertView;
    }

    /**
     * Shop rows get only the sex and age badge and have the official and VIP views hidden. Other
     * rows also take the is_authority flag, defaulting to "N", and the VIP thumb and badge.
     */
    private void setBadge(Context context, ViewHolder holder, JSONObject object) {
        if("shop".equals(type)) {
            String sex = JsonUtils.getJsonString(object, "sex");
            String age = JsonUtils.getJsonString(object, "age");
            // Age arrives as a string and is parsed with 0 as the fallback.
            ViewUtils.checkSexAge(holder.ll_sex, holder.iv_sex, holder.tv_age, sex, LXUtils.getInteger(age, 0));
            holder.iv_official.setVisibility(View.GONE);
            holder.ll_vip.setVisibility(View.GONE);
        }else {
            String sex = JsonUtils.getJsonString(object, "sex");
            String age = JsonUtils.getJsonString(object, "age");
            String is_authority = JsonUtils.getJsonString(object, "is_authority", "N");
            String vip_thumb = JsonUtils.getJsonString(object, "vip_thumb");
            String vip_badge = JsonUtils.getJsonString(object, "vip_badge");
            ViewUtils.checkSexAge(holder.ll_sex, holder.iv_sex, holder.tv_age, sex, LXUtils.getInteger(age, 0));
            ViewUtils.checkOfficial(holder.iv_official, is_authority);
            ViewUtils.checkVip(context, holder.ll_vip, holder.iv_vip, holder.tv_vip, vip_thumb, vip_badge);
        }
    }

    /**
     * Optional: every click handler checks for null, so taps before this call do nothing.
     */
    public void setInterfaceListener(OnInterfaceListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the row's views, bound by ButterKnife to ids in item_layout_relation. It is made once
     * per inflated row.
     */
    class ViewHolder{

        @BindView(R.id.ll_item)
        LinearLayout ll_item;
        @BindView(R.id.im_head_pic)
        ImageView im_head_pic;
        @BindView(R.id.iv_official)
        ImageView iv_official;
        @BindView(R.id.iv_seat_thumb)
        ImageView iv_seat_thumb;
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.ll_sex)
        LinearLayout ll_sex;
        @BindView(R.id.iv_sex)
        ImageView iv_sex;
        @BindView(R.id.tv_age)
        TextView tv_age;
        @BindView(R.id.ll_vip)
        RelativeLayout ll_vip;
        @BindView(R.id.iv_vip)
        ImageView iv_vip;
        @BindView(R.id.tv_vip)
        TextView tv_vip;
        @BindView(R.id.tv_signature)
        TextView tv_signature;

        @BindView(R.id.tv_city)
        TextView tv_city;
        @BindView(R.id.tv_line)
        TextView tv_line;
        @BindView(R.id.tv_status)
        TextView tv_status;

        @BindView(R.id.ll_chat)
        LinearLayout ll_chat;
        @BindView(R.id.tvVoiceChat)
        MarqueeTextView tvVoiceChat;
        @BindView(R.id.im_wave)
        ImageView im_wave;

        public ViewHolder(View view) {
            ButterKnife.bind(this,view);
        }
    }
}
