/*
 * Shows a home-screen list in a RecyclerView that mixes chat-room cards, user cards and, on the
 * "recommend" tab, a footer item, all read from a JSONArray the adapter keeps as its own clone.
 * getItemViewType picks the footer type from each item's "footer" key, onCreateViewHolder inflates
 * the matching layout, onBindViewHolder fills and shows or hides views by the item's "type", and
 * onViewAttachedToWindow stretches the footer across a staggered grid. One media player is shared
 * by all rows for voice clips: playMusic and stopMusic use last_index and the last row's two icon
 * views to know what is playing. Row taps go to a weakly held OnInterfaceListener.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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

import java.io.IOException;
import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JoinRoomUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.ParamsUtils;
import net.welvetec.mixin.utils.RoomUtitl;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ViewUtils;
import net.welvetec.mixin.widget.MarqueeTextView;
import net.welvetec.mixin.widget.voice.play.ManagedMediaPlayer;

public class AdapterHomeUser extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * Held weakly, so the adapter does not keep the listener alive; callbacks are skipped once it
     * is cleared or collected.
     */
    WeakReference<OnInterfaceListener> listener;
    private JSONArray lists = new JSONArray();
    /**
     * Created lazily by the first playMusic call and released and set to null by stopMusic, so a
     * later play builds a fresh one.
     */
    private ManagedMediaPlayer mediaPlayer;
    /**
     * Adapter position of the row whose clip was last started; -1 until the first play, so the
     * first tap always takes the "different row" branch.
     */
    private int last_index = -1;
    /**
     * Animated icon of the last played row, kept so its animation can be stopped when another row
     * plays or stopMusic runs.
     */
    private ImageView im_play_last;
    ImageView im_voice_status_last;
    /**
     * Must differ from 0, the default type that super.getItemViewType returns for every ordinary
     * row.
     */
    private int TYPE_FOOTER = 1001;
    /**
     * When this equals "recommend", footer items get their own view type, the recommend badge can
     * show and distance is hidden.
     */
    private String teb_type;
    /**
     * Read once from stored user info, with 0 as the fallback given to LXUtils.getInteger; passed
     * to ViewUtils.setViewBg when tag labels are styled.
     */
    private int my_id;

    public AdapterHomeUser(Context context, String teb_type, JSONArray lists) {
        this.context = context;
        this.teb_type = teb_type;
        // Calls clone on the argument, so a null array throws NullPointerException here; the
        // adapter then works on its own instance, not the caller's.
        this.lists = (JSONArray) lists.clone();
        my_id = LXUtils.getInteger(LxStorageUtils.getUserInfo(context, "account_id"), 0);
    }

    public void setData(JSONArray lists) {
        // Same null rule as the constructor; notifyDataSetChanged rebinds every visible row,
        // including the divider on the new last row.
        this.lists = (JSONArray) lists.clone();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // viewType comes from getItemViewType, so only footer items in the "recommend" tab reach
        // this branch.
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_home_user_footer, parent, false);
            holder = new FooterHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_layout_home_user, parent, false);
            holder = new ViewHolder(view);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FooterHolder) {
            final FooterHolder holder1 = (FooterHolder) holder;

        }
        if (holder instanceof ViewHolder) {
            final ViewHolder holder1 = (ViewHolder) holder;
            // Reads the item at the bound position; every later field and both click listeners use
            // this object and these captured finals.
            final JSONObject data = JsonUtils.getJsonObject(lists, position);
            final String type = JsonUtils.getJsonString(data, "type");
            String avatar = JsonUtils.getJsonString(data, "avatar");
            String nickname = JsonUtils.getJsonString(data, "nickname");
            JSONArray tags = JsonUtils.getJsonArray(data, "tags");
            final int jsonInteger = JsonUtils.getJsonInteger(data, "room_id");//房间id
            String room_title = JsonUtils.getJsonString(data, "room_title");//房间标题
            int index = JsonUtils.getJsonInteger(data, "index");//排序
            String tag_title = JsonUtils.getJsonString(data, "tag_title");//分类标签
            String host_nickname = JsonUtils.getJsonString(data, "host_nickname");//房主昵称
            String hot_num = JsonUtils.getJsonString(data, "hot_num");//房间热度
            JSONArray rank_thumbs = JsonUtils.getJsonArray(data, "rank_thumbs");
            // Falls back to "N" when the key is missing, so the badge shows only for an explicit
            // "Y".
            final String is_recommend = JsonUtils.getJsonString(data, "is_recommend", "N");
            JSONArray privilege = JsonUtils.getJsonArray(data, "privilege");
            // Voice clip data sits in a nested "voice_info" object; url and time are read from it,
            // not from the item itself.
            JSONObject voice_info = JsonUtils.getJsonObject(data, "voice_info");
            final String url = JsonUtils.getJsonString(voice_info, "url");
            final int time = JsonUtils.getJsonInteger(voice_info, "time");
            String distance = JsonUtils.getJsonString(data, "distance");
            String god_thumb = JsonUtils.getJsonString(data, "god_thumb");
            // Any type other than "chat_room", including a missing one, gets the user card. Each
            // branch sets visibility on both cards and on the badge and hunter icons, because a
            // recycled holder may still show what its last item set.
            if ("chat_room".equals(type)) {
                //房间展示
                holder1.ll_room_info.setVisibility(View.VISIBLE);
                holder1.ll_user_info.setVisibility(View.GONE);
                holder1.iv_recommend.setVisibility(View.GONE);
                //房間頭像
                LXUtils.setImageCircle(context,
                        LXUtils.convertUrl(avatar, 75, true),
                        R.mipmap.ic_register_avatar_male_s,
                        holder1.iv_thumb);
                holder1.tv_title.setText(room_title);
                if (StringUtil.isNull(tag_title)) {
                    holder1.tv_tag.setVisibility(View.GONE);
                } else {
                    holder1.tv_tag.setVisibility(View.VISIBLE);
                    holder1.tv_tag.setText(tag_title);
                }
                holder1.tv_hostname.setText(host_nickname);
                RoomUtitl.get().setHeaderView(context, holder1.iv_avatar0, holder1.iv_avatar1, holder1.iv_avatar2, holder1.iv_avatar3, rank_thumbs);
                holder1.tv_hot_num.setText(hot_num);
                // Only index 0 to 3 picks a color set; other values change nothing in these four
                // views.
                setBgColor(holder1.iv_room_wave, holder1.tv_hot_num, holder1.iv_bg_room, holder1.tv_tag, index);
                holder1.iv_gold_hunter.setVisibility(View.GONE);
            } else {
                //用户展示
                holder1.ll_room_info.setVisibility(View.GONE);
                holder1.ll_user_info.setVisibility(View.VISIBLE);
                // Height is the application width value scaled by 166/375, done in int math with
                // multiply first: a width of 1080 gives 179280 / 375 = 478.
                ParamsUtils.get().layoutParams(holder1.iv_avatar, ViewGroup.LayoutParams.MATCH_PARENT, LXApplication.getInstance().width * 166 / 375);
                LXUtils.setImage(context,
                        LXUtils.convertUrl(avatar, LXApplication.getInstance().width / 2, false),
                        holder1.iv_avatar);
                // On the recommend tab distance is always hidden and the badge follows
                // is_recommend; on other tabs the badge is hidden and distance shows only when
                // non-empty.
                if ("recommend".equals(teb_type)) {
                    holder1.tv_distance.setVisibility(View.GONE);
                    if ("Y".equals(is_recommend)) {
                        holder1.iv_recommend.setVisibility(View.VISIBLE);
                    } else {
                        holder1.iv_recommend.setVisibility(View.GONE);
                    }
                } else {
                    holder1.iv_recommend.setVisibility(View.GONE);
                    holder1.tv_distance.setVisibility(StringUtil.isNotNull(distance) ? View.VISIBLE : View.GONE);
                    holder1.tv_distance.setText(distance);
                }
                holder1.tv_nickname.setText(nickname);
                LXUtils.setRainbow(context, holder1.tv_nickname, R.color.color_text_1, privilege);
                // With no tags the whole label row is hidden; otherwise up to three labels are
                // filled in tag order from each tag's "title".
                if (tags.size() == 0) {
                    holder1.ll_label.setVisibility(View.GONE);
                } else {
                    holder1.ll_label.setVisibility(View.VISIBLE);
                    if (tags.size() == 0) {
                        holder1.tv_label_1.setVisibility(View.INVISIBLE);
                        holder1.tv_label_2.setVisibility(View.INVISIBLE);
                        holder1.tv_label_3.setVisibility(View.INVISIBLE);
                    } else if (tags.size() == 1) {
                        holder1.tv_label_1.setVisibility(View.VISIBLE);
                        holder1.tv_label_2.setVisibility(View.INVISIBLE);
                        holder1.tv_label_3.setVisibility(View.INVISIBLE);

                        holder1.tv_label_1.setText(tags.getJSONObject(0).getString("title"));

                        ViewUtils.setViewBg(holder1.tv_label_1, context, my_id, position, 1, false);

                    } else if (tags.size() == 2) {
                        holder1.tv_label_1.setVisibility(View.VISIBLE);
                        holder1.tv_label_2.setVisibility(View.VISIBLE);
                        holder1.tv_label_3.setVisibility(View.INVISIBLE);

                        holder1.tv_label_1.setText(tags.getJSONObject(0).getString("title"));
                        holder1.tv_label_2.setText(tags.getJSONObject(1).getString("title"));

                        ViewUtils.setViewBg(holder1.tv_label_1, context, my_id, position, 1, false);
                        ViewUtils.setViewBg(holder1.tv_label_2, context, my_id, position, 2, false);
                    } else if (tags.size() >= 3) {
                        holder1.tv_label_1.setVisibility(View.VISIBLE);
                        holder1.tv_label_2.setVisibility(View.VISIBLE);
                        holder1.tv_label_3.setVisibility(View.VISIBLE);

                        holder1.tv_label_1.setText(tags.getJSONObject(0).getString("title"));
                        holder1.tv_label_2.setText(tags.getJSONObject(1).getString("title"));
                        holder1.tv_label_3.setText(tags.getJSONObject(2).getString("title"));

                        ViewUtils.setViewBg(holder1.tv_label_1, context, my_id, position, 1, false);
                        ViewUtils.setViewBg(holder1.tv_label_2, context, my_id, position, 2, false);
                        ViewUtils.setViewBg(holder1.tv_label_3, context, my_id, position, 3, false);
                    }
                }
                if (StringUtil.isNotNull(god_thumb)) {
                    holder1.iv_gold_hunter.setVisibility(View.VISIBLE);
                    LXUtils.setImage(context, LXUtils.convertUrl(god_thumb, 64, true), holder1.iv_gold_hunter);
                } else {
                    holder1.iv_gold_hunter.setVisibility(View.GONE);
                }
                // A non-zero room_id wins over a voice clip: the room strip shows and the voice
                // strip is hidden even when a url exists.
                if (jsonInteger != 0) {
                    holder1.ll_room_all.setVisibility(View.VISIBLE);
                    holder1.ll_voice_all.setVisibility(View.GONE);
                    LXUtils.setImage(context, R.drawable.icon_wave_red, holder1.iv_wave);
                    holder1.tv_room_title.setText(room_title);
                    holder1.ll_room_all.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // ClickUtils.isFastClick drops taps that come too soon after an
                            // earlier one, so one tap does not join twice.
                            if (ClickUtils.isFastClick()) {
                                return;
                            }
                            // The room id is passed as a string, e.g. 123 becomes "123", with an
                            // empty JSONObject and null as the last two arguments.
                            JoinRoomUtils.get().toJoinRoom(context, "normal", "home_trace", jsonInteger + "", new JSONObject(), null);
                        }
                    });
                } else if (StringUtil.isNotNull(url)) {
                    holder1.ll_room_all.setVisibility(View.GONE);
                    holder1.ll_voice_all.setVisibility(View.VISIBLE);
                    // Duration is shown as the integer time with an "s" suffix, e.g. 15 becomes
                    // "15s".
                    holder1.tv_music_time.setText(time + "s");
                    holder1.ll_voice_all.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (ClickUtils.isFastClick()) {
                                return;
                            }
                            // Passes this holder's two icon views and the bound position;
                            // playMusic compares the position with last_index to decide between
                            // toggling and switching rows.
                            playMusic(holder1.im_voice_status, holder1.im_voice_playing, url, position);
                        }
                    });
                } else {
                    holder1.ll_room_all.setVisibility(View.GONE);
                    holder1.ll_voice_all.setVisibility(View.GONE);
                }
            }

            // Divider shows only on the row at the last adapter position; when that last item is a
            // footer bound to FooterHolder, no ViewHolder row meets this test.
            if (position == (lists.size() - 1)) {
                holder1.divider.setVisibility(View.VISIBLE);
            } else {
                holder1.divider.setVisibility(View.GONE);
            }

            holder1.ll_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    // Chooses the callback by the same "type" test used for layout, handing over
                    // the item object taken from lists.
                    if ("chat_room".equals(type)) {
                        //房间详情
                        if (listener != null && listener.get() != null) {
                            listener.get().onChatRoom(data);
                        }
                    } else {
                        if (listener != null && listener.get() != null) {
                            listener.get().onDetails(data);
                        }
                    }
                }
            });
        }
    }

    /**
     * Gives a room card one of four preset styles by its "index": wave image, background image and
     * one color shared by the hot number and the tag text.
     */
    private void setBgColor(ImageView iv_room_wave, TextView tv_hot_num, ImageView iv_bg_room, TextView tv_tag, int index) {
        if (index == 0) {
            LXUtils.setImage(context, R.drawable.ic_hot_room_1, iv_room_wave);
            tv_hot_num.setTextColor(context.getResources().getColor(R.color.color_purple_chat));
            iv_bg_room.setImageResource(R.drawable.ic_bg_room_1);
            tv_tag.setTextColor(context.getResources().getColor(R.color.color_purple_chat));
        } else if (index == 1) {
            LXUtils.setImage(context, R.drawable.ic_hot_room_2, iv_room_wave);
            tv_hot_num.setTextColor(context.getResources().getColor(R.color.color_green_dark_chat));
            iv_bg_room.setImageResource(R.drawable.ic_bg_room_2);
            tv_tag.setTextColor(context.getResources().getColor(R.color.color_green_dark_chat));
        } else if (index == 2) {
            LXUtils.setImage(context, R.drawable.ic_hot_room_3, iv_room_wave);
            tv_hot_num.setTextColor(context.getResources().getColor(R.color.color_blue_chat));
            iv_bg_room.setImageResource(R.drawable.ic_bg_room_3);
            tv_tag.setTextColor(context.getResources().getColor(R.color.color_blue_chat));
        } else if (index == 3) {
            LXUtils.setImage(context, R.drawable.ic_hot_room_4, iv_room_wave);
            tv_hot_num.setTextColor(context.getResources().getColor(R.color.color_green_light_chat));
            iv_bg_room.setImageResource(R.drawable.ic_bg_room_4);
            tv_tag.setTextColor(context.getResources().getColor(R.color.color_green_light_chat));
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when lists is null; the footer item, when present, is part of this count.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public int getItemViewType(int position) {
        JSONObject data = JsonUtils.getJsonObject(lists, position);
        String footer = JsonUtils.getJsonString(data, "footer");
        // Both the item's "footer" value and the tab must match; a footer item in any other tab
        // gets the default type and binds as an ordinary row.
        if (StringUtil.isEqual("footer", footer) && StringUtil.isEqual(teb_type, "recommend")) {
            return TYPE_FOOTER;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // In a staggered grid, full span makes the footer stretch across every column; other
        // layout managers are left untouched.
        if (holder.getItemViewType() == TYPE_FOOTER) {
            //设置占满
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            }
        }
    }

    /**
     * ButterKnife binds these fields in the constructor; the one layout holds both the room card
     * and the user card, and binding switches between them by visibility.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ll_info)
        FrameLayout ll_info;
        @BindView(R.id.im_voice_status)
        ImageView im_voice_status;
        @BindView(R.id.im_voice_playing)
        ImageView im_voice_playing;
        @BindView(R.id.iv_avatar0)
        ImageView iv_avatar0;
        @BindView(R.id.iv_avatar1)
        ImageView iv_avatar1;
        @BindView(R.id.iv_avatar2)
        ImageView iv_avatar2;
        @BindView(R.id.iv_avatar3)
        ImageView iv_avatar3;
        @BindView(R.id.iv_gold_hunter)
        ImageView iv_gold_hunter;
        @BindView(R.id.tv_music_time)
        TextView tv_music_time;
        @BindView(R.id.tv_hot_num)
        TextView tv_hot_num;
        @BindView(R.id.divider)
        View divider;
        @BindView(R.id.iv_wave)
        ImageView iv_wave;
        @BindView(R.id.tv_room_title)
        MarqueeTextView tv_room_title;
        @BindView(R.id.ll_room_all)
        LinearLayout ll_room_all;
        @BindView(R.id.ll_voice_all)
        FrameLayout ll_voice_all;
        @BindView(R.id.ll_room_info)
        CardView ll_room_info;
        @BindView(R.id.ll_user_info)
        CardView ll_user_info;
        @BindView(R.id.iv_thumb)
        ImageView iv_thumb;
        @BindView(R.id.iv_recommend)
        ImageView iv_recommend;
        //房间信息
        @BindView(R.id.tv_title)
        MarqueeTextView tv_title;
        @BindView(R.id.tv_tag)
        TextView tv_tag;
        @BindView(R.id.tv_hostname)
        TextView tv_hostname;
        @BindView(R.id.iv_room_wave)
        ImageView iv_room_wave;
        @BindView(R.id.iv_bg_room)
        ImageView iv_bg_room;
        //个人信息
        @BindView(R.id.iv_avatar)
        ImageView iv_avatar;
        @BindView(R.id.tv_nickname)
        TextView tv_nickname;
        @BindView(R.id.tv_label_1)
        TextView tv_label_1;
        @BindView(R.id.tv_label_2)
        TextView tv_label_2;
        @BindView(R.id.tv_label_3)
        TextView tv_label_3;
        @BindView(R.id.ll_label)
        LinearLayout ll_label;
        @BindView(R.id.tv_distance)
        TextView tv_distance;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Footer holder; its one bound view is not changed by onBindViewHolder.
     */
    public class FooterHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_footer)
        LinearLayout ll_footer;

        public FooterHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Toggles or switches the shared player: tapping the playing row stops it and returns; tapping
     * that row while it is idle replays it; tapping another row resets the old row's icons,
     * remembers the new row and starts its clip. The im_playing background must be an
     * AnimationDrawable or null, or the casts throw ClassCastException.
     */
    public void playMusic(final ImageView im_voice_status, final ImageView im_playing, String url, int position) {
        if (mediaPlayer == null) {
            mediaPlayer = new ManagedMediaPlayer();
            // The stream type is set only when the player is created, which is also the first call
            // after stopMusic released it.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        // Same row but not playing (clip ended or stopped) skips this block and falls through to
        // reset and start the clip again.
        if (position == last_index) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();

                if (im_playing != null) {
                    //停止动画
                    AnimationDrawable background = (AnimationDrawable) im_playing.getBackground();
                    if (background != null) {
                        background.stop();
                    }
                }
                if (im_voice_status != null) {
                    im_voice_status.setImageResource(R.mipmap.ic_voice_play);
                }
                return;
            }
        } else {
            if (im_play_last != null) {
                //停止动画
                AnimationDrawable background = (AnimationDrawable) im_play_last.getBackground();
                if (background != null) {
                    background.stop();
                }
            }

            if (im_voice_status_last != null) {
                im_voice_status_last.setImageResource(R.mipmap.ic_voice_play);
            }
            // The new row's views and position are stored before the clip starts, so a later tap
            // on another row can reset them.
            im_voice_status_last = im_voice_status;
            im_play_last = im_playing;
            last_index = position;
            mediaPlayer.stop();
        }
        // Reset puts the player back in its idle state so setDataSource is accepted whether the
        // last clip played, stopped or failed.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(url);
            // Preparation is async; playback, the animation and the "playing" icon start only in
            // onPrepared.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                            if (im_playing != null) {
                                //开始执行动画
                                AnimationDrawable background = (AnimationDrawable) im_playing.getBackground();
                                if (background != null) {
                                    background.start();
                                }
                            }

                            if (im_voice_status != null) {
                                im_voice_status.setImageResource(R.mipmap.ic_voice_play_ing);
                            }

                        }
                    }

            );
        } catch (IOException e) {
            // When setting the source fails, the trace is printed and no prepared callback comes,
            // so the row keeps its idle icon.
            e.printStackTrace();
        }

        // When a clip ends, the animation of the views passed to this call stops and the
        // remembered status icon goes back to idle; last_index stays, so the next tap on that row
        // replays.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (im_playing != null) {
                    AnimationDrawable background = (AnimationDrawable) im_playing.getBackground();
                    if (background != null) {
                        background.stop();
                    }
                }
                if (im_voice_status_last != null) {
                    im_voice_status_last.setImageResource(R.mipmap.ic_voice_play);
                }
            }
        });
    }

    /**
     * last_index is left as it is. Tapping the same row afterwards finds the player not playing
     * and starts the clip again. The player is released here and made again on the next play.
     */
    public void stopMusic() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Resets the remembered row's icons, not any row given as an argument, since stopMusic
        // takes none.
        if (im_play_last != null) {
            //停止动画
            AnimationDrawable background = (AnimationDrawable) im_play_last.getBackground();
            if (background != null) {
                background.stop();
            }
        }

        if (im_voice_status_last != null) {
            im_voice_status_last.setImageResource(R.mipmap.ic_voice_play);
        }
    }

    /**
     * onChatRoom is called for "chat_room" items and onDetails for every other type; each gets the
     * row's JSONObject from lists.
     */
    public interface OnInterfaceListener {
        void onChatRoom(JSONObject data);

        void onDetails(JSONObject data);
    }

    public void setInterfaceListener(OnInterfaceListener listener) {
        // Only a weak reference is kept, so the caller must hold its listener strongly elsewhere
        // or taps stop reaching it.
        this.listener = new WeakReference<>(listener);
    }
}
