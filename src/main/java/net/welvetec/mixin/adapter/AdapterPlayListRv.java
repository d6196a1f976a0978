/*
 * Shows a list of InfoPlayListRv entries in a RecyclerView, with an optional header row in score
 * mode and one shared audio player for voice clips. onBindViewHolder fills each row from its item
 * and sets click listeners that either post the item to the supplied Handler or join the item's
 * room. A voice tap calls playMusic, which keeps the last played position and play icon in fields
 * so that a second tap on the same row stops playback and a tap on another row stops the earlier
 * animation. onViewRecycled and stopMusic read the same fields to stop that animation. setType and
 * setIsSelectDistanceFirst only affect rows bound after the call.
 */
package net.welvetec.mixin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.bean.InfoPlayListRv;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JoinRoomUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.widget.LXCustomRoundAngleImageView;
import net.welvetec.mixin.widget.MarqueeTextView;
import net.welvetec.mixin.widget.voice.play.ManagedMediaPlayer;

public class AdapterPlayListRv extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Held by reference, not copied; a null list gives zero rows in getItemCount.
     */
    private List<InfoPlayListRv> lists;
    Context context;
    Handler handler;
    private String type;
    /**
     * One player shared by all rows, so at most one voice clip plays at a time; it is created in
     * the constructor and never replaced.
     */
    private ManagedMediaPlayer mediaPlayer;
    /**
     * Adapter position of the row whose clip playMusic last started; -1 matches no real position,
     * so the first tap always takes the new-clip path.
     */
    private int last_index=-1 ;
    /**
     * Play icon of that row; its background AnimationDrawable is stopped when another clip starts,
     * the row is recycled, or stopMusic runs. It is cleared to null only in onViewRecycled.
     */
    private ImageView im_play_last;
    private int my_id;
    /**
     * View type for the header row; every other position uses super's default type, which is 0, so
     * the two never clash.
     */
    private int TYPE_HEADER=1001;//加一个布局显示一些东西
    private boolean isSelectDistanceFirst = false;//true显示距离，false显示城市
    /**
     * Both flags are rewritten during each normal-row bind before being read to pick a chat-room
     * strip, so they only hold the state of the row most recently bound.
     */
    private boolean is_show_second = false;//是否显示折扣，报价，胜率
    private boolean is_show_third = false;//有无备注


    /**
     * Creates the shared player on the music stream and parses the stored account id into my_id.
     */
    public AdapterPlayListRv(List<InfoPlayListRv> lists, Context context, Handler handler) {
        this.lists = lists;
        this.context = context;
        this.handler=handler;
        mediaPlayer = new ManagedMediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        String user_id= LxStorageUtils.getUserInfo(context,"account_id");
        // Any parse failure, including a null id, is swallowed and leaves my_id at 0.
        try {
            my_id = Integer.parseInt(user_id);
        } catch (Exception e) {
        }
    }

    public void setType(String type){
        this.type=type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // The header layout is used only when getItemViewType returned TYPE_HEADER; any other type
        // inflates the normal row layout.
        if (viewType == TYPE_HEADER) {
            view = LayoutInflater.from(context).inflate(R.layout.item_layout_play_list_header, parent, false);
            return new HeaderViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_layout_play_list, parent, false);
            return new ViewHolder(view);
        }
    }

    /**
     * Header and normal rows share one list; the instanceof checks decide which views are filled,
     * so a header holder skips all normal-row work.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Position 0 is read like any other, so when it is the header, the first item's
        // score_explain becomes the header text and that item is not drawn as a normal row.
        InfoPlayListRv item = lists.get(position);
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder header_holder = (HeaderViewHolder) holder;
            // Text is left unchanged when score_explain is empty, though getItemViewType only
            // picks the header type when it is non-empty.
            if (StringUtil.isNotNull(item.score_explain)){
                header_holder.tv_score_tips.setText(item.score_explain);
            }
        }

        if (holder instanceof ViewHolder){
            ViewHolder holder1 = (ViewHolder) holder;
            //头像，背景
            setAvatar(item.avatar,"", holder1.im_head,null);

            //城市
            holder1.tv_city.setText(isSelectDistanceFirst?item.distance:item.city_name);
            // Both city views get the distance when isSelectDistanceFirst is true and the city
            // name otherwise; the online check below decides which one is visible.
            holder1.tv_city1.setText(isSelectDistanceFirst?item.distance:item.city_name);
            //是否在线
            if (StringUtil.isEqual(item.is_online,"Y")){
                // Online rows show the location in tv_city beside the online badge; offline rows
                // hide the badge and use tv_city1 instead.
                holder1.iv_is_online.setVisibility(View.VISIBLE);
                holder1.tv_is_online.setVisibility(View.VISIBLE);
                holder1.iv_is_online.setImageResource(R.mipmap.ic_home_category_online);
                holder1.tv_is_online.setText("在线");
                holder1.tv_city1.setVisibility(View.GONE);
                holder1.tv_city.setVisibility(View.VISIBLE);
            }else {
                holder1.iv_is_online.setVisibility(View.GONE);
                holder1.tv_is_online.setVisibility(View.GONE);
                holder1.tv_city1.setVisibility(View.VISIBLE);
                holder1.tv_city.setVisibility(View.GONE);
            }
            // Only an is_new of Y shows the marker.
            holder1.iv_is_new.setVisibility(StringUtil.isEqual(item.is_new,"Y")?View.VISIBLE:View.GONE);

            if(StringUtil.isNotNull(item.title)) {
                // With a title, the title takes the main line in plain text color and the nickname
                // moves to a second line with the privilege styling; is_show_third records this
                // for the chat-room choice below.
                is_show_third = true;
                holder1.tv_title_nickname.setText(item.title);
                holder1.tv_title_nickname.setTextColor(context.getResources().getColor(R.color.color_text_1));
                holder1.tv_nickname.setVisibility(View.VISIBLE);
                holder1.tv_nickname.setText(item.nickname);
                LXUtils.setRainbow(context,holder1.tv_nickname,R.color.color_text_1,item.privilege);
            }else {
                is_show_third = false;
                // Without a title, the nickname takes the main line and gets the privilege styling
                // instead.
                holder1.tv_title_nickname.setText(item.nickname);
                LXUtils.setRainbow(context,holder1.tv_title_nickname,R.color.color_text_1,item.privilege);
                holder1.tv_nickname.setVisibility(View.GONE);
            }

            if (StringUtil.isNotNull(item.dan__desc)) {
                holder1.tv_dan.setVisibility(View.VISIBLE);
                holder1.tv_dan.setText(item.dan__desc);
            } else {
                holder1.tv_dan.setVisibility(View.GONE);
            }
            //已服务人数
            holder1.tv_rob_num.setText(StringUtil.isEqual(item.over_order, "0") ? "期待首单中" : "已服务" + item.over_order + "人");
            // In score mode the price is hidden and the win rate may show; for any other type the
            // win rate is hidden and the price shows as price, coin sign, unit, e.g. price 20 and
            // unit h give 20币/h.
            if (StringUtil.isEqual(type, "score")) {
                holder1.tv_play_price.setVisibility(View.GONE);
                //胜率
                if (!StringUtil.isEqual(item.over_order, "0") && StringUtil.isNotNull(item.win_probability)) {
                    // Win rate needs over_order other than 0 and a non-empty win_probability; with
                    // over_order 0 it stays hidden.
                    holder1.tv_win_rate.setVisibility(View.VISIBLE);
                    holder1.tv_win_rate.setText("胜率"+item.win_probability);
                } else {
                    holder1.tv_win_rate.setVisibility(View.GONE);
                }

            } else {
                holder1.tv_win_rate.setVisibility(View.GONE);
                //价格
                holder1.tv_play_price.setVisibility(View.VISIBLE);
                holder1.tv_play_price.setText(item.price + "币/" + item.unit);

            }
            //信息
            holder1.cl_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that ClickUtils judges too quick are dropped before anything is sent.
                    if (ClickUtils.isFastClick()){
                        return;
                    }
                    if (handler!=null){
                        // The bound InfoPlayListRv goes to the Handler as msg.obj under message
                        // code 2128; the listener is replaced on each rebind, so it carries the
                        // item bound at that time.
                        Message msg = handler.obtainMessage(2128);
                        msg.obj = item;
                        handler.sendMessage(msg);
                    }
                }
            });

            String god_thumb = item.god_thumb;
            if (StringUtil.isNotNull(god_thumb)) {
                holder1.iv_gold_hunter.setVisibility(View.VISIBLE);
                // The thumbnail is converted at size 64 before loading; with no thumbnail the view
                // is hidden, so a reused row does not keep an earlier picture.
                String url = LXUtils.convertUrl(god_thumb, 64, true);
                LXUtils.setImage(context, url, holder1.iv_gold_hunter);
            } else {
                holder1.iv_gold_hunter.setVisibility(View.GONE);
            }
            // Only activity_type discount or give shows the tag, each with its own label; calling
            // equals on the literal keeps a null type from throwing.
            if ("discount".equals(item.activity_type)) {
                holder1.tv_discount.setVisibility(View.VISIBLE);
                holder1.tv_discount.setText("满折");
            } else if ("give".equals(item.activity_type)) {
                holder1.tv_discount.setVisibility(View.VISIBLE);
                holder1.tv_discount.setText("满送");
            } else {
                holder1.tv_discount.setVisibility(View.GONE);
            }
            JSONObject voice = item.voice;
            // The voice strip shows only when voice is present and its time is not the string 0;
            // the time is followed by a double-quote mark, e.g. time 15 shows 15".
            if(voice!=null){
                if(!StringUtil.isEqual(JsonUtils.getJsonString(voice,"time"), "0")){
                    holder1.cl_voice_all.setVisibility(View.VISIBLE);
                    holder1.tv_music_time.setText(JsonUtils.getJsonString(voice,"time") + "\"");
                }else {
                    holder1.cl_voice_all.setVisibility(View.GONE);
                }
            }else {
                holder1.cl_voice_all.setVisibility(View.GONE);
            }
            //聊天室
            holder1.ll_chatroom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtils.isFastClick()){
                        return;
                    }
                    // All three chat-room strips join the same room with the same arguments; at
                    // most one of them is visible, chosen below.
                    JoinRoomUtils.get().toJoinRoom(context, "normal", item.room_id + "", new JSONObject(), null);
                }
            });
            holder1.ll_chatroom1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtils.isFastClick()){
                        return;
                    }
                    JoinRoomUtils.get().toJoinRoom(context, "normal", item.room_id + "", new JSONObject(), null);
                }
            });
            holder1.ll_chatroom2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtils.isFastClick()){
                        return;
                    }
                    JoinRoomUtils.get().toJoinRoom(context, "normal", item.room_id + "", new JSONObject(), null);
                }
            });
            holder1.cl_voice_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtils.isFastClick()){
                        return;
                    }
                    String string = JsonUtils.getJsonString(item.voice, "url");
                    // Nothing happens when the voice has no url; position is passed so playMusic
                    // can tell a repeat tap on this row from a tap on another.
                    if (StringUtil.isNotNull(string)) {
                        playMusic(holder1.im_voice_playing,JsonUtils.getJsonString(item.voice, "url"),position);
                    }
                }
            });
            // These visibilities are read back after this bind set them, so is_show_second is true
            // when any of win rate, price or discount shows.
            int tv_win_rate_visibility = holder1.tv_win_rate.getVisibility();
            int play_price_visibility = holder1.tv_play_price.getVisibility();
            int discount_visibility = holder1.tv_discount.getVisibility();

            if(tv_win_rate_visibility!=View.VISIBLE&&play_price_visibility!=View.VISIBLE&&discount_visibility!=View.VISIBLE){
                is_show_second = false;
            }else {
                is_show_second = true;
            }
            // room_id 0 hides all strips; otherwise exactly one shows: ll_chatroom2 with a title
            // line, else ll_chatroom1 when any of win rate, price or discount shows, else
            // ll_chatroom. E.g. a score-mode row with over_order 0, no title and no activity gets
            // ll_chatroom.
            if(item.room_id!=0){
                if(is_show_third){
                    holder1.ll_chatroom2.setVisibility(View.VISIBLE);
                    holder1.ll_chatroom1.setVisibility(View.GONE);
                    holder1.ll_chatroom.setVisibility(View.GONE);
                }else {
                    if(is_show_second){
                        holder1.ll_chatroom2.setVisibility(View.GONE);
                        holder1.ll_chatroom1.setVisibility(View.VISIBLE);
                        holder1.ll_chatroom.setVisibility(View.GONE);
                    }else {
                        holder1.ll_chatroom2.setVisibility(View.GONE);
                        holder1.ll_chatroom1.setVisibility(View.GONE);
                        holder1.ll_chatroom.setVisibility(View.VISIBLE);
                    }
                }
                // All three titles and icons are filled so whichever strip is visible shows the
                // same room.
                holder1.tv_room_title.setText(item.room_title);
                holder1.tv_room_title1.setText(item.room_title);
                holder1.tv_room_title2.setText(item.room_title);
                LXUtils.setImage(context,R.drawable.ic_voice_right, holder1.iv_voice_right);
                LXUtils.setImage(context,R.drawable.ic_voice_right, holder1.iv_voice_right1);
                LXUtils.setImage(context,R.drawable.ic_voice_right, holder1.iv_voice_right2);
            }else {
                holder1.ll_chatroom.setVisibility(View.GONE);
                holder1.ll_chatroom1.setVisibility(View.GONE);
                holder1.ll_chatroom2.setVisibility(View.GONE);
            }

        }
    }

    //处理头像
    private void setAvatar(String user_head, String gaussian_avatar, ImageView im_head_bitmap, ImageView im_home_list) {

        // Each target view is optional and a null view skips its part. The head image is converted
        // at size 80, with a default avatar when user_head is empty; the background uses size 109
        // with ic_null as placeholder, or ic_null alone when empty. onBindViewHolder passes an
        // empty background and a null view, so only the head branch runs there.
        if (im_head_bitmap != null) {
            if (StringUtil.isNotNull(user_head)) {
                String url = LXUtils.convertUrl(user_head, 80, true);
                LXUtils.setImage(context, url, im_head_bitmap);
            } else {
                LXUtils.setImage(context, R.mipmap.ic_register_avatar_male_s, im_head_bitmap);
            }
        }
        if (im_home_list != null) {
            if (StringUtil.isNotNull(gaussian_avatar)) {
                String background = LXUtils.convertUrl(gaussian_avatar, 109, true);
                LXUtils.setImage(context,background, R.drawable.ic_null,im_home_list);
            } else {
                LXUtils.setImage(context, R.drawable.ic_null, im_home_list);
            }
        }
    }

    public void setIsSelectDistanceFirst(boolean isSelectDistanceFirst){
        this.isSelectDistanceFirst = isSelectDistanceFirst;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Only the recycled row that owns the current play icon matters; its animation stops and
        // im_play_last is cleared so later calls stop touching that view. The player keeps playing
        // and last_index is kept.
        if (holder instanceof ViewHolder && im_play_last != null && ((ViewHolder) holder).im_voice_playing == im_play_last) {
            AnimationDrawable drawable = (AnimationDrawable) im_play_last.getBackground();
            if (drawable != null) {
                drawable.stop();
            }
            im_play_last = null;
        }
    }

    @Override
    public int getItemViewType(int position) {

        // The header type needs type score, position 0, a non-null list and a non-empty
        // score_explain on the first item; otherwise the normal row type applies.
        if ("score".equals(type)&&position == 0&&lists!=null&&StringUtil.isNotNull(lists.get(0).score_explain)) {
            return TYPE_HEADER;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return lists == null ? 0 : lists.size();
    }

    /**
     * Row views bound by ButterKnife in the constructor; the three ll_chatroom strips are
     * alternatives, and onBindViewHolder shows at most one of them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cl_info)
        LinearLayout cl_info;
        @BindView(R.id.tv_city)
        TextView tv_city;
        @BindView(R.id.iv_is_online)
        ImageView iv_is_online;
        @BindView(R.id.tv_is_online)
        TextView tv_is_online;
        @BindView(R.id.iv_is_new)
        ImageView iv_is_new;
        @BindView(R.id.tv_title_nickname)
        TextView tv_title_nickname;
        @BindView(R.id.tv_nickname)
        TextView tv_nickname;
        @BindView(R.id.tv_dan)
        TextView tv_dan;
        @BindView(R.id.tv_rob_num)
        TextView tv_rob_num;
        @BindView(R.id.tv_win_rate)
        TextView tv_win_rate;
        @BindView(R.id.tv_play_price)
        TextView tv_play_price;
        @BindView(R.id.iv_gold_hunter)
        ImageView iv_gold_hunter;
        @BindView(R.id.tv_discount)
        TextView tv_discount;
        //ll_chatroom 无备注且无价格、胜率、折扣时的房间聊天部位
        @BindView(R.id.tv_room_title)
        MarqueeTextView tv_room_title;
        @BindView(R.id.iv_voice_right)
        ImageView iv_voice_right;
        @BindView(R.id.ll_chatroom)
        LinearLayout ll_chatroom;
        //ll_chatroom1 出现价格，胜率，折扣之后的房间聊天部位
        @BindView(R.id.tv_room_title1)
        MarqueeTextView tv_room_title1;
        @BindView(R.id.iv_voice_right1)
        ImageView iv_voice_right1;
        @BindView(R.id.ll_chatroom1)
        LinearLayout ll_chatroom1;
        //ll_chatroom2 出现备注之后的房间聊天部位
        @BindView(R.id.tv_room_title2)
        MarqueeTextView tv_room_title2;
        @BindView(R.id.iv_voice_right2)
        ImageView iv_voice_right2;
        @BindView(R.id.ll_chatroom2)
        LinearLayout ll_chatroom2;
        //语音
        @BindView(R.id.cl_voice_all)
        LinearLayout cl_voice_all;
        @BindView(R.id.tv_music_time)
        TextView tv_music_time;
        @BindView(R.id.im_voice_playing)
        ImageView im_voice_playing;
        @BindView(R.id.im_head)
        LXCustomRoundAngleImageView im_head;
        @BindView(R.id.tv_city1)
        TextView tv_city1;
        AnimationDrawable animation;
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds only the tips text filled from score_explain.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_score_tips)
        TextView tv_score_tips;


        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Same position as last time: if playing, stop the player and this icon's animation and
     * return, so a second tap toggles off; if not playing, fall through and restart the clip.
     * Another position: stop the previous icon's animation, record this icon and position, and
     * stop the player. E.g. tapping row 3 three times plays, stops, then plays again.
     */
    public void playMusic(ImageView playIcon,String uri,int position) {
        if (position==last_index){
            if (mediaPlayer.isPlaying()){
                mediaPlayer.stop();
                if (playIcon != null) {
                    AnimationDrawable drawable = (AnimationDrawable) playIcon.getBackground();
                    if (drawable != null) {
                        drawable.stop();
                    }
                }
                return;
            }
        }else {
            //停止上一个播放动画
            if(im_play_last != null) {
                AnimationDrawable drawable = (AnimationDrawable)  im_play_last.getBackground();
                if (drawable != null) {
                    drawable.stop();
                }
            }
            im_play_last = playIcon;
            last_index = position;
            mediaPlayer.stop();
        }
        // reset returns the player to idle so setDataSource can be called; it runs on both the
        // restart and the new-clip path.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(uri);
            // Preparation runs asynchronously; playback and the icon animation start only in
            // onPrepared, so the icon stays still until the clip is ready.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    if (playIcon != null) {
                        AnimationDrawable drawable = (AnimationDrawable) playIcon.getBackground();
                        if (drawable != null) {
                            drawable.start();
                        }
                    }
                }
            });
        } catch (IOException e) {
            // If the source cannot be set, the error is only printed and nothing plays.
            e.printStackTrace();
        }
        // Completion stops the animation of the icon passed to this call; setting the listener
        // replaces the one from any earlier call.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                AnimationDrawable drawable = (AnimationDrawable) playIcon.getBackground();
                drawable.stop();
            }
        });
    }
    /**
     * last_index and im_play_last are left as they are, so a later tap on that same row, with the
     * player no longer playing, restarts its clip.
     */
    public void stopMusic() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        if(im_play_last != null) {
            AnimationDrawable drawable = (AnimationDrawable)  im_play_last.getBackground();
            if (drawable != null) {
                drawable.stop();
            }
        }
    }
}
