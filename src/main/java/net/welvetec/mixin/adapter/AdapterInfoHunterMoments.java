/*
 * Binds a JSON array of service listings to list rows. Each row shows a title, a type tag, up to
 * three activity labels, a served count, a price, a rating and a voice clip with its length.
 * Tapping a row's voice area calls playMusic with that row's views and position. That method
 * drives one adapter-owned ManagedMediaPlayer and records the playing row's index and icon views
 * in shared fields. On every bind, getView reads those fields so that recycled views show the
 * playing state only at the playing position, and keeps the recorded views pointing at whichever
 * views currently show it. stopMusic halts playback and resets the recorded row from outside the
 * list.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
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

import java.io.IOException;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.widget.voice.play.ManagedMediaPlayer;

public class AdapterInfoHunterMoments extends BaseAdapter {
    private Context context;
    private JSONArray lists;
    private ManagedMediaPlayer mediaPlayer;
    /**
     * Position of the row last switched to by playMusic, or -1 when none; getView compares each
     * bound position with it.
     */
    private int last_index = -1;
    /**
     * Views of the recorded row. getView repoints or clears them as views are recycled, and
     * playMusic, stopMusic and the completion callback put them back to idle.
     */
    ImageView im_voice_status_last;
    private ImageView im_play_last;

    public AdapterInfoHunterMoments(JSONArray lists, Context context) {
        // Keeps the caller's array object itself rather than a copy, so the caller's later changes
        // to it reach this adapter.
        this.lists = lists;
        this.context = context;
        mediaPlayer = new ManagedMediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    @Override
    public int getCount() {
        if (lists!=null){
            return lists.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_layout_hunter_info_moments, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final JSONObject jsonObject = lists.getJSONObject(position);

        // 标题
        holder.tv_title.setText(jsonObject.getString("title"));
        // 类型
        String typeDesc = jsonObject.getString("type__desc");
        if (StringUtil.isNotNull(typeDesc)){
            // 上分/陪玩
            holder.tv_title_type.setVisibility(View.VISIBLE);
            holder.tv_title_type.setText(typeDesc);
        }else {
            holder.tv_title_type.setVisibility(View.GONE);
        }
        // 折扣
        JSONArray activityInfo;
        // A missing activity_info counts as an empty list, which hides all three labels.
        if (jsonObject.containsKey("activity_info")){
            activityInfo = jsonObject.getJSONArray("activity_info");
        } else {
            activityInfo = new JSONArray();
        }
        // Labels fill the three slots in order; with 4 entries only the first three appear and the
        // fourth is not shown.
        if (activityInfo.size()==0){
            holder.tv_discount0.setVisibility(View.GONE);
            holder.tv_discount1.setVisibility(View.GONE);
            holder.tv_discount2.setVisibility(View.GONE);
        }else if(activityInfo.size()==1){
            holder.tv_discount0.setVisibility(View.VISIBLE);
            holder.tv_discount1.setVisibility(View.GONE);
            holder.tv_discount2.setVisibility(View.GONE);
            holder.tv_discount0.setText(activityInfo.getString(0));
        }else if(activityInfo.size()==2){
            holder.tv_discount0.setVisibility(View.VISIBLE);
            holder.tv_discount1.setVisibility(View.VISIBLE);
            holder.tv_discount2.setVisibility(View.GONE);
            holder.tv_discount0.setText(activityInfo.getString(0));
            holder.tv_discount1.setText(activityInfo.getString(1));
        }else if(activityInfo.size()>=3){
            holder.tv_discount0.setVisibility(View.VISIBLE);
            holder.tv_discount1.setVisibility(View.VISIBLE);
            holder.tv_discount2.setVisibility(View.VISIBLE);
            holder.tv_discount0.setText(activityInfo.getString(0));
            holder.tv_discount1.setText(activityInfo.getString(1));
            holder.tv_discount2.setText(activityInfo.getString(2));
        }
        // 服务人数
        holder.tv_handle.setText(jsonObject.getInteger("handle_num")+"");
        // 单位
        holder.tv_unit.setText("币起/"+jsonObject.getString("unit"));
        // 价格
        holder.tv_price.setText(jsonObject.getString("price"));
        // 评分
        holder.tv_star.setText(jsonObject.getString("star"));
        // 时长
        holder.tv_music_time.setText(jsonObject.getInteger("voice_time")+"s");
        // Recycled rows show the playing state only for the row whose clip is playing.
        if (position == last_index && mediaPlayer.isPlaying()) {
            holder.im_voice_status.setImageResource(R.mipmap.ic_voice_play_ing);
            if (holder.playingAnimation != null) {
                holder.playingAnimation.start();
            }
            im_voice_status_last = holder.im_voice_status;
            im_play_last = holder.im_voice_playing;
        } else {
            holder.im_voice_status.setImageResource(R.mipmap.ic_voice_play);
            if (holder.playingAnimation != null) {
                holder.playingAnimation.stop();
            }
            // A holder that was recorded but now shows another position is cleared from the
            // fields, so a later stop or completion no longer resets an unrelated row.
            if (holder.im_voice_status == im_voice_status_last) {
                im_voice_status_last = null;
                im_play_last = null;
            }
        }
        // 语音
        holder.ll_voice_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is final and captured per bind, so each tap passes the index this
                // holder was last bound with.
                playMusic(holder.im_voice_status,holder.im_voice_playing,jsonObject.getString("voice"),position);
            }
        });

        return convertView;
    }


    /**
     * A same-index tap while playing stops the clip and resets the icons. A same-index tap while
     * idle, including after stopMusic, replays the clip and re-records the passed views. A new
     * index resets the previous row, records the new views and index, and stops the player. Both
     * replay paths reset the player, set the source and prepare it asynchronously, starting
     * playback and the animation once preparation finishes.
     */
    public void playMusic(final ImageView im_voice_status_last, final ImageView im_play_last, String voicePath, final int last_index) {
        if (last_index == this.last_index) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                if (im_play_last != null) {
                    AnimationDrawable animationDrawable = (AnimationDrawable) im_play_last.getBackground();
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                    }
                }
                if (im_voice_status_last != null) {
                    im_voice_status_last.setImageResource(R.mipmap.ic_voice_play);
                }
                return;
            }
            if (im_voice_status_last != null) {
                im_voice_status_last.setImageResource(R.mipmap.ic_voice_play_ing);
            }
            this.im_voice_status_last = im_voice_status_last;
            this.im_play_last = im_play_last;
        } else {
            if (this.im_play_last != null) {
                AnimationDrawable animationDrawable = (AnimationDrawable) this.im_play_last.getBackground();
                if (animationDrawable != null) {
                    animationDrawable.stop();
                }
            }
            if (this.im_voice_status_last != null) {
                this.im_voice_status_last.setImageResource(R.mipmap.ic_voice_play);
            }
            if (im_voice_status_last != null) {
                im_voice_status_last.setImageResource(R.mipmap.ic_voice_play_ing);
            }
            this.im_voice_status_last = im_voice_status_last;
            this.im_play_last = im_play_last;
            this.last_index = last_index;
            mediaPlayer.stop();
        }
        // Reset returns the player to idle so a new source can be set after a stop or a finished
        // clip.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(voicePath);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    if (im_play_last != null) {
                        AnimationDrawable animationDrawable = (AnimationDrawable) im_play_last.getBackground();
                        if (animationDrawable != null) {
                            animationDrawable.start();
                        }
                    }
                }
            });
        } catch (IOException e) {
            // A source that cannot be set is logged, the row returns to idle, and nothing plays.
            e.printStackTrace();
            if (im_voice_status_last != null) {
                im_voice_status_last.setImageResource(R.mipmap.ic_voice_play);
            }
            // Clearing the index makes the next tap on this row take the new-index path instead of
            // the same-index one.
            this.last_index = -1;
        }
        // Stops the animation of the view passed in, while the icon restored is the recorded
        // field, which getView may have repointed to the row's current views.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (im_play_last != null) {
                    AnimationDrawable animationDrawable = (AnimationDrawable) im_play_last.getBackground();
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                    }
                }
                // 恢复当前记录的播放图标
                if (AdapterInfoHunterMoments.this.im_voice_status_last != null) {
                    AdapterInfoHunterMoments.this.im_voice_status_last.setImageResource(R.mipmap.ic_voice_play);
                }
            }
        });
    }

    /**
     * Stops the player and resets the recorded row's animation and icon, but keeps last_index. A
     * later tap on that row therefore takes the same-index path, finds the player not playing, and
     * replays the clip.
     */
    public void stopMusic() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        if (im_play_last != null) {
            AnimationDrawable animationDrawable = (AnimationDrawable) im_play_last.getBackground();
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
        }
        if (im_voice_status_last != null) {
            im_voice_status_last.setImageResource(R.mipmap.ic_voice_play);
        }
    }

    class ViewHolder {
        @BindView(R.id.ll_voice_all)
        LinearLayout ll_voice_all;
        @BindView(R.id.im_voice_status)
        ImageView im_voice_status;
        @BindView(R.id.im_voice_playing)
        ImageView im_voice_playing;
        @BindView(R.id.tv_music_time)
        TextView tv_music_time;
        @BindView(R.id.tv_handle)
        TextView tv_handle;
        @BindView(R.id.tv_price)
        TextView tv_price;
        @BindView(R.id.tv_unit)
        TextView tv_unit;
        @BindView(R.id.tv_star)
        TextView tv_star;
        @BindView(R.id.tv_discount0)
        TextView tv_discount0;
        @BindView(R.id.tv_discount1)
        TextView tv_discount1;
        @BindView(R.id.tv_discount2)
        TextView tv_discount2;
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.tv_title_type)
        TextView tv_title_type;
        /**
         * Background of the animated view, read once when the holder is built so getView can start
         * or stop it without another lookup.
         */
        AnimationDrawable playingAnimation;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
            // The cast needs the view's background to be an AnimationDrawable or null; any other
            // drawable throws ClassCastException here.
            playingAnimation = (AnimationDrawable) im_voice_playing.getBackground();
        }
    }


}
