/*
 * Binds a JSON array of service listings to list rows. Each row shows a title, a type tag, a
 * thumbnail, a served count with either a win rate or a star rating, a price and an order button.
 * getView reads each row's object by position and wires two taps. The order button hands the
 * object to the registered OnInterfaceListener, and the row itself opens PersonalCategoryActivity
 * with the game, page type, source page and account id. One ManagedMediaPlayer per adapter plays
 * voice clips through playMusic, which keeps the last row's index and icon views in fields. A
 * repeat tap on that row stops it, and a tap on another row resets the previous one.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.content.Intent;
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
import net.welvetec.mixin.ui.home.activity.PersonalCategoryActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.widget.LXCustomRoundAngleImageView;
import net.welvetec.mixin.widget.voice.play.ManagedMediaPlayer;

public class AdapterInfoHunter extends BaseAdapter {
    Context context;
    private JSONArray lists;
    private ManagedMediaPlayer mediaPlayer;
    /**
     * Defaults to true, so the four-argument constructor hides the order button on every row; only
     * the five-argument constructor can show it.
     */
    private boolean isMyself = true;
    String account_id;
    String page_source;
    /**
     * Index of the row whose clip playMusic last switched to; -1 means none, so a first call with
     * any real position takes the different-row branch.
     */
    private int last_index = -1;
    /**
     * Status icon and animated view of that recorded row, kept so a later call or the completion
     * callback can put them back to idle.
     */
    ImageView im_voice_status_last;
    private ImageView im_play_last;
    OnInterfaceListener listener;

    public AdapterInfoHunter(JSONArray lists, Context context, String account_id, String page_source) {
        // Stores a clone rather than the caller's array; a null array fails here with a
        // NullPointerException, before any field is set.
        this.lists = (JSONArray)lists.clone();
        this.context = context;
        this.account_id = account_id;
        this.page_source = page_source;
        mediaPlayer = new ManagedMediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * Same setup as the other constructor, but the caller decides whether the order button is
     * shown.
     */
    public AdapterInfoHunter(JSONArray lists, Context context,boolean isMyself, String account_id, String page_source) {
        this.lists = (JSONArray)lists.clone();
        this.context = context;
        this.isMyself = isMyself;
        this.account_id = account_id;
        this.page_source = page_source;
        mediaPlayer = new ManagedMediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * Swaps in a clone of the new array and redraws the visible rows; the previous array is no
     * longer referenced.
     */
    public void setData(JSONArray array){
        this.lists = (JSONArray)array.clone();
        notifyDataSetChanged();
    }

    /**
     * Frees the player when the adapter is dropped; nothing plays through it after this.
     */
    public void release() {
        mediaPlayer.release();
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
        ViewHolder holder;
        // Inflates and binds only when no recycled row is given; the holder rides in the tag so
        // reused rows skip the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_layout_hunter_info, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final JSONObject jsonObject = JsonUtils.getJsonObject(lists, position);
        final String title = JsonUtils.getJsonString(jsonObject, "title");
        final String typeDesc = JsonUtils.getJsonString(jsonObject, "type__desc");
        String thumb = JsonUtils.getJsonString(jsonObject, "ability_picture");
        String discount = JsonUtils.getJsonString(jsonObject, "activity_title");
        String unit = JsonUtils.getJsonString(jsonObject, "unit");
        String unitPrice = JsonUtils.getJsonString(jsonObject, "price");
        String isListened = JsonUtils.getJsonString(jsonObject, "is_listened","N");
        String isAppointed = JsonUtils.getJsonString(jsonObject, "is_appointed","N");
        // 传入PersonalCategoryActivity
        final String game = JsonUtils.getJsonString(jsonObject, "game");
        // 页面显示值
        String valueDesc = "";
        // Only a type equal to "上分" maps to "score"; any other value, including a missing one,
        // becomes "play", and this one value picks both the stats text and the from_type extra.
        final String fromType = StringUtil.isEqual(typeDesc, "上分") ? "score" : "play";

        // 上分显示胜率, 陪玩显示评价
        if ("score".equals(fromType)) {
            valueDesc = "胜率:" + JsonUtils.getJsonInteger(jsonObject, "win_rate") + "%";
        } else {
            valueDesc = "评价:" + JsonUtils.getJsonString(jsonObject, "star");
        }
        // For example, handle_num 12 with win_rate 55 gives "已服务12人     胜率:55%", while a play row
        // with star 4.8 gives "已服务12人     评价:4.8".
        String desc = "已服务" + JsonUtils.getJsonString(jsonObject, "handle_num") + "人" + "     " +valueDesc ;
        holder.tv_server_desc.setText(desc);

        // 标题
        holder.tv_title.setText(title);
        if (StringUtil.isNotNull(typeDesc)){
            // 上分/陪玩
            holder.tv_title_type.setVisibility(View.VISIBLE);
            holder.tv_title_type.setText(typeDesc);
        }else {
            holder.tv_title_type.setVisibility(View.GONE);
        }
        // 图片
        LXUtils.setImage(context, LXUtils.convertUrl(thumb, 60, true), holder.im_thumb);

        if (StringUtil.isNotNull(discount)){
            // 活动
            holder.tv_discount.setVisibility(View.VISIBLE);
            holder.tv_discount.setText(discount);
        } else {
            holder.tv_discount.setVisibility(View.GONE);
        }

        // 单位
        holder.tv_unit.setText("币/"+unit);
        // 价格
        holder.tv_price.setText(unitPrice);
        // 状态
        if ("Y".equals(isListened)){
            holder.tv_send_order.setText("约玩");
        }else {
            holder.tv_send_order.setText("N".equals(isAppointed) ? "预约" : "已预约");
        }
        if (isMyself){
            // 查看自己时隐藏预约按钮
            holder.tv_send_order.setVisibility(View.GONE);
        } else {
            holder.tv_send_order.setVisibility(View.VISIBLE);
        }
        holder.tv_send_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickUtils judges too close together are dropped; with no listener
                // set, the tap does nothing.
                if (ClickUtils.isFastClick()){
                    return;
                }
                if (listener!=null){
                    listener.onSendOrder(jsonObject);
                }
            }
        });

        // 点击进入分类详情
        holder.ll_item_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail page opens only when title, type and account id all differ from an
                // empty string; otherwise the tap is ignored.
                if (StringUtil.isEqual(title,"")||
                        StringUtil.isEqual(typeDesc,"")||
                        StringUtil.isEqual(account_id,"")){
                    return;
                }

                Intent intent = new Intent(context, PersonalCategoryActivity.class);
                intent.putExtra("game", game);// 游戏代号
                intent.putExtra("from_type", fromType);// 页面类型(上分/陪玩)
                intent.putExtra("from", page_source);// 来源页面
                intent.putExtra("account_id_need", account_id);// 要查看的account_id
                context.startActivity(intent);
            }
        });
        // Only the last row hides its divider; with 5 items, position 4 hides it and positions 0
        // to 3 show it, and the else branch restores it on views recycled from the last row.
        if (position==lists.size()-1){
            holder.ll_line.setVisibility(View.GONE);
        }else {
            holder.ll_line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }


    /**
     * With the same index as the recorded one, a playing clip is stopped and its icons reset, and
     * an idle one is started again from the beginning. With a new index, the old row's animation
     * and icon are reset, the new views and index are recorded and the player is stopped. Both
     * restart paths then reset the player, set the source and prepare it asynchronously, starting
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
        // Reset returns the player to idle, which setDataSource needs after a stop or a finished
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
            // A source that cannot be set is logged, the row icon is restored, and nothing plays.
            e.printStackTrace();
            if (im_voice_status_last != null) {
                im_voice_status_last.setImageResource(R.mipmap.ic_voice_play);
            }
        }
        // Stops the animation of the view passed in, but restores the icon held in the field,
        // which belongs to the row of the last different-index call.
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
                if (AdapterInfoHunter.this.im_voice_status_last != null) {
                    AdapterInfoHunter.this.im_voice_status_last.setImageResource(R.mipmap.ic_voice_play);
                }
            }
        });
    }


    /**
     * Holds one row's views, looked up once by ButterKnife in the constructor.
     */
    class ViewHolder {
        @BindView(R.id.ll_item_all)
        LinearLayout ll_item_all;
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.tv_title_type)
        TextView tv_title_type;
        @BindView(R.id.im_thumb)
        LXCustomRoundAngleImageView im_thumb;
        @BindView(R.id.tv_server_desc)
        TextView tv_server_desc;
        @BindView(R.id.tv_send_order)
        TextView tv_send_order;
        @BindView(R.id.tv_discount)
        TextView tv_discount;
        @BindView(R.id.tv_unit)
        TextView tv_unit;
        @BindView(R.id.tv_price)
        TextView tv_price;
        @BindView(R.id.ll_line)
        LinearLayout ll_line;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


    /**
     * Callback for the order button; it receives the whole JSON object of the tapped row.
     */
    public interface OnInterfaceListener {
        void onSendOrder(JSONObject jsonObject);
    }

    public void setInterfaceListener(OnInterfaceListener listener){
        this.listener = listener;
    }
}
