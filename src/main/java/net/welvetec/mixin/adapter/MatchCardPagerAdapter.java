/*
 * Shows a swipeable set of match cards backed by a JSON array. An entry whose type is "loading"
 * shows an animated loading placeholder; any other entry shows a profile card with avatar, tags,
 * price, note and an optional voice clip. mData and mViews are parallel lists: the add methods
 * append a JSON entry plus an empty view slot, instantiateItem fills the slot with the inflated
 * CardView, and destroyItem clears it again. One ManagedMediaPlayer is shared by all cards;
 * last_index, im_play_last and im_voice_status_last remember which card last started audio, so its
 * icon and animation can be reset when another card plays or stopMusic runs. Report and profile
 * taps go to an optional listener with the card's JSON.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ViewUtils;
import net.welvetec.mixin.widget.voice.play.ManagedMediaPlayer;

public class MatchCardPagerAdapter extends PagerAdapter implements MatchCardAdapter {

    /**
     * Bound to the main looper, so the loading-frame runnables posted here run on the UI thread
     * and may touch views directly.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shared frame counter for every loading animation; the runnable reads it modulo 4, so it only
     * ever picks one of four frames however large it grows.
     */
    int index = 0; //0:0 1.2.3 进度

    /**
     * Taken from the first card built while the value is still 0, and then reused as the base for
     * every card's maximum elevation.
     */
    private float mBaseElevation;
    /**
     * Holds one slot per entry in mData, kept at the same size and order; a slot is null until its
     * page is instantiated and again after it is destroyed.
     */
    private List<CardView> mViews;
    private JSONArray mData;
    Context context;

    private ManagedMediaPlayer mediaPlayer;

    private ImageView im_play_last;
    ImageView im_voice_status_last;
    /**
     * Index of the card that last started audio; -1 means no card has played yet, so the first
     * playMusic call always takes the switch-card path.
     */
    private int last_index = -1;

    public MatchCardPagerAdapter(Context context) {
        this.context = context;
        mData = new JSONArray();
        mViews = new ArrayList<>();
        mediaPlayer = new ManagedMediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    public void addCardItem(JSONObject jo) {
        // The null slot keeps mViews the same length as mData, which instantiateItem relies on
        // when it calls set(position, ...).
        mViews.add(null);
        mData.add(jo);
    }

    public void removeLastCardItem(int index) {
        // Removes from both lists at the same index so they stay aligned; an index at or past the
        // end is ignored.
        if (index < mData.size()) {
            mViews.remove(index);
            mData.remove(index);
        }
    }

    public void addCardAll(JSONArray array) {
        for (int i = 0; i < array.size(); i++) {
            mViews.add(null);
            // Each entry is read through JsonUtils and gets its own empty view slot, exactly as
            // addCardItem would give it.
            mData.add(JsonUtils.getJsonObject(array, i));
        }
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        // Returns null both for positions past the end and for pages that are not currently
        // instantiated.
        if (position < mViews.size()) {
            return mViews.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        // The page count follows the data list, so loading placeholders count as pages too.
        return mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View view = inflater.inflate(R.layout.item_match_card_pager, container, false);

        // The view is attached before binding; bind may start the loading loop, which then changes
        // this attached view.
        container.addView(view);
        bind(view, position);

        CardView cardView = (CardView) view.findViewById(R.id.layout);

        // Only the first card's elevation is captured; a later card with a different elevation
        // does not change the base.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        // Example: a base elevation of 2.0 gives a maximum of 16.0, which leaves room to raise the
        // card's elevation without resizing its shadow bounds.
        cardView.setMaxCardElevation(mBaseElevation * 8.0F);
        // Records the CardView so getCardViewAt and playMusic(int) can find this page's voice
        // views later.
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Cancels the repeating loading runnable that initLoading stored as a tag on this view, so
        // it stops once the page is gone.
        View iv_loading = ((View) object).findViewById(R.id.iv_loading);
        handler.removeCallbacks((Runnable) iv_loading.getTag(R.id.iv_loading));
        // The guard skips clearing the slot when items were removed and this position no longer
        // exists in mViews.
        if (position < mViews.size()) {
            mViews.set(position, null);
        }
    }

    /**
     * The index parameter hides the field of the same name; here it is the card's position, not
     * the loading frame counter.
     */
    private void bind(View view, final int index) {
        final FrameLayout ll_data = (FrameLayout) view.findViewById(R.id.ll_data);
        final FrameLayout ll_loading = (FrameLayout) view.findViewById(R.id.ll_loading);
        //判断数据类型
        final JSONObject jsonObject = JsonUtils.getJsonObject(mData, index);
        String type = JsonUtils.getJsonString(jsonObject, "type");
        // Only the exact string "loading" selects the placeholder; any other or missing type is
        // shown as a profile card.
        if ("loading".equals(type)) {
            ll_loading.setVisibility(View.VISIBLE);
            ll_data.setVisibility(View.GONE);

            bindLoading(view);
        } else {
            ll_loading.setVisibility(View.GONE);
            ll_data.setVisibility(View.VISIBLE);

            bindData(view, jsonObject, index);
        }
    }

    private void bindLoading(View view) {
        final ImageView iv_statue_load = (ImageView) view.findViewById(R.id.iv_statue_load);
        final ImageView iv_loading = (ImageView) view.findViewById(R.id.iv_loading);

        LXUtils.setImage(context, R.mipmap.ic_statue_load, R.drawable.ic_null, iv_statue_load);
        initLoading(iv_loading);
    }

    private void bindData(View view, final JSONObject jsonObject, final int index) {
        final ImageView iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
        final ImageView iv_seat_thumb = (ImageView) view.findViewById(R.id.iv_seat_thumb);
        final ImageView iv_report = (ImageView) view.findViewById(R.id.iv_report);

        final TextView tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
        final LinearLayout ll_sex = (LinearLayout) view.findViewById(R.id.ll_sex);
        final ImageView iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
        final TextView tv_age = (TextView) view.findViewById(R.id.tv_age);

        final LinearLayout ll_label = (LinearLayout) view.findViewById(R.id.ll_label);
        final TextView tv_label_1 = (TextView) view.findViewById(R.id.tv_label_1);
        final TextView tv_label_2 = (TextView) view.findViewById(R.id.tv_label_2);
        final TextView tv_label_3 = (TextView) view.findViewById(R.id.tv_label_3);

        final TextView tv_handle_num = (TextView) view.findViewById(R.id.tv_handle_num);
        final TextView tv_star = (TextView) view.findViewById(R.id.tv_star);
        final TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
        final TextView tv_unit = (TextView) view.findViewById(R.id.tv_unit);

        final TextView tv_note = (TextView) view.findViewById(R.id.tv_note);

        final FrameLayout ll_voice_all = (FrameLayout) view.findViewById(R.id.ll_voice_all);
        final ImageView im_voice_playing = (ImageView) view.findViewById(R.id.im_voice_playing);
        final ImageView im_voice_status = (ImageView) view.findViewById(R.id.im_voice_status);
        final TextView tv_music_time = (TextView) view.findViewById(R.id.tv_music_time);
        //接单人信息
        final int account_id = JsonUtils.getJsonInteger(jsonObject, "account_id");
        final String avatar = JsonUtils.getJsonString(jsonObject, "avatar");
        final String seat = JsonUtils.getJsonString(jsonObject, "seat");
        final String nickname = JsonUtils.getJsonString(jsonObject, "nickname");
        final int age = JsonUtils.getJsonInteger(jsonObject, "age");
        final String sex = JsonUtils.getJsonString(jsonObject, "sex");
        final JSONArray tags = JsonUtils.getJsonArray(jsonObject, "tags");
        final int handle_num = JsonUtils.getJsonInteger(jsonObject, "handle_num");
        final String star = JsonUtils.getJsonString(jsonObject, "star");
        final String price = JsonUtils.getJsonString(jsonObject, "price");
        final String unit_desc = JsonUtils.getJsonString(jsonObject, "unit_desc");

        final JSONObject rob_voice_info = JsonUtils.getJsonObject(jsonObject, "rob_voice_info");
        final String url = JsonUtils.getJsonString(rob_voice_info, "url");
        final String time = JsonUtils.getJsonString(rob_voice_info, "time");

        final String rob_text = JsonUtils.getJsonString(jsonObject, "rob_text");

        //显示
        LXUtils.setImageCircle(context, LXUtils.convertUrl(avatar, 60, true), R.drawable.ic_register_man, iv_avatar);
        LXUtils.setImage(context, LXUtils.convertUrl(seat, 82, true), R.drawable.ic_null, iv_seat_thumb);

        tv_nickname.setText(nickname);
        ViewUtils.checkSexAge(ll_sex, iv_sex, tv_age, sex, age);

        // A count of 0 shows the first-order text; any other count is shown as served orders, for
        // example 12 gives "已服务12单".
        if (handle_num == 0) {
            tv_handle_num.setText("期待首单中");
        } else {
            tv_handle_num.setText("已服务" + handle_num + "单");
        }

        tv_star.setText("评价：" + star);
        tv_price.setText(price);
        tv_unit.setText("币/" + unit_desc);

        // At most three tags are shown. Example: two tags show labels 1 and 2 and hide label 3,
        // while five tags show only the first three.
        if (tags.size() == 0) {
            ll_label.setVisibility(View.GONE);
        } else {//处理陪玩标签
            ll_label.setVisibility(View.VISIBLE);

            if (tags.size() == 0) {
                tv_label_1.setVisibility(View.GONE);
                tv_label_2.setVisibility(View.GONE);
                tv_label_3.setVisibility(View.GONE);
            } else if (tags.size() == 1) {
                tv_label_1.setVisibility(View.VISIBLE);
                tv_label_2.setVisibility(View.GONE);
                tv_label_3.setVisibility(View.GONE);

                tv_label_1.setText(JsonUtils.getJsonString(tags, 0));
                // The label number passed here (1 to 3), together with account_id and position, is
                // handed to ViewUtils to style that label's background.
                ViewUtils.setViewBg(tv_label_1, context, account_id, index, 1, false);
            } else if (tags.size() == 2) {
                tv_label_1.setVisibility(View.VISIBLE);
                tv_label_2.setVisibility(View.VISIBLE);
                tv_label_3.setVisibility(View.GONE);

                tv_label_1.setText(JsonUtils.getJsonString(tags, 0));
                tv_label_2.setText(JsonUtils.getJsonString(tags, 1));
                ViewUtils.setViewBg(tv_label_1, context, account_id, index, 1, false);
                ViewUtils.setViewBg(tv_label_2, context, account_id, index, 2, false);
            } else if (tags.size() >= 3) {
                tv_label_1.setVisibility(View.VISIBLE);
                tv_label_2.setVisibility(View.VISIBLE);
                tv_label_3.setVisibility(View.VISIBLE);

                tv_label_1.setText(JsonUtils.getJsonString(tags, 0));
                tv_label_2.setText(JsonUtils.getJsonString(tags, 1));
                tv_label_3.setText(JsonUtils.getJsonString(tags, 2));
                ViewUtils.setViewBg(tv_label_1, context, account_id, index, 1, false);
                ViewUtils.setViewBg(tv_label_2, context, account_id, index, 2, false);
                ViewUtils.setViewBg(tv_label_3, context, account_id, index, 3, false);
            }
        }

        //是否有留言
        if (StringUtil.isNotNull(rob_text)) {
            tv_note.setVisibility(View.VISIBLE);
            tv_note.setText(rob_text);
        } else tv_note.setVisibility(View.GONE);

        //是否有语音
        if (StringUtil.isNotNull(url)) {
            ll_voice_all.setVisibility(View.VISIBLE);

            // The duration is shown as given plus an "s" suffix; no parsing is done, so "15" is
            // shown as "15s".
            tv_music_time.setText(time + "s");
            ll_voice_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rapid repeated taps are dropped, so a double tap does not start and then
                    // instantly stop the same clip.
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    // The card's own position is passed so playMusic can tell a tap on the card
                    // already playing (toggle off) from a tap on another card.
                    playMusic(im_voice_status, im_voice_playing, url, index);
                }
            });
        } else ll_voice_all.setVisibility(View.GONE);

        // 相关功能
        iv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReport(jsonObject);
                }
            }
        });
        // A tap anywhere on the card that no child consumes opens the profile, while the report
        // icon has its own handler.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUserInfo(jsonObject);
                }
            }
        });
    }

    private void initLoading(final ImageView iv_loading) {
        // This runnable re-posts itself every 500 ms until destroyItem removes it. Each
        // bindLoading call starts another loop, and every loop advances the same index.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Example trace: a counter of 5 gives 5 % 4 = 1 and shows ic_loading1, then 6
                // shows ic_loading2, 7 shows ic_loading3, and 8 hides the image, giving a
                // blink-and-fill cycle.
                if (index % 4 == 0) {
                    iv_loading.setVisibility(View.INVISIBLE);
                } else if (index % 4 == 1) {
                    iv_loading.setVisibility(View.VISIBLE);
                    LXUtils.setImage(context, R.drawable.ic_loading1, R.drawable.ic_null, iv_loading);
                } else if (index % 4 == 2) {
                    iv_loading.setVisibility(View.VISIBLE);
                    LXUtils.setImage(context, R.drawable.ic_loading2, R.drawable.ic_null, iv_loading);
                } else {
                    iv_loading.setVisibility(View.VISIBLE);
                    LXUtils.setImage(context, R.drawable.ic_loading3, R.drawable.ic_null, iv_loading);
                }

                index++;
                handler.postDelayed(this, 500);
            }
        };
        // Storing the runnable as a tag is how destroyItem finds the exact instance to cancel.
        iv_loading.setTag(R.id.iv_loading, runnable);
        handler.post(runnable);
    }

    /**
     * Looks up the clip URL from the data and plays it through the card's views; if the card is
     * not instantiated or the index is out of range, nothing plays.
     */
    public void playMusic(int index) {
        if (index >= mData.size()) return;
        final JSONObject jsonObject = JsonUtils.getJsonObject(mData, index);
        final JSONObject rob_voice_info = JsonUtils.getJsonObject(jsonObject, "rob_voice_info");
        final String url = JsonUtils.getJsonString(rob_voice_info, "url");

        CardView cardView = getCardViewAt(index);
        if (cardView != null) {
            ImageView im_voice_status = (ImageView) cardView.findViewById(R.id.im_voice_status);
            ImageView im_voice_playing = (ImageView) cardView.findViewById(R.id.im_voice_playing);
            playMusic(im_voice_status, im_voice_playing, url, index);
        }
    }

    public void playMusic(final ImageView im_voice_status, final ImageView im_voice_playing, String url, final int index) {
        // Same card again: if it is playing, the tap acts as a stop toggle and returns; if it is
        // not playing, control falls through and the clip is reloaded from the start.
        if (index == last_index) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                if (im_voice_playing != null) {
                    AnimationDrawable ad = (AnimationDrawable) im_voice_playing.getBackground();
                    if (ad != null) {
                        ad.stop();
                    }
                }
                if (im_voice_status != null) {
                    im_voice_status.setImageResource(R.mipmap.ic_voice_play);
                }
                return;
            }
        } else {
            // Switching cards first returns the previous card's animation and icon to idle before
            // it remembers the new card's views.
            if (im_play_last != null) {
                AnimationDrawable ad = (AnimationDrawable) im_play_last.getBackground();
                if (ad != null) {
                    ad.stop();
                }
            }
            if (im_voice_status_last != null) {
                im_voice_status_last.setImageResource(R.mipmap.ic_voice_play);
            }

            im_voice_status_last = im_voice_status;
            im_play_last = im_voice_playing;
            last_index = index;

            // Stops the clip of the previous card so only one card plays at a time; reset below
            // then clears the player for the new source.
            mediaPlayer.stop();
        }

        //预加载后播放
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(url);
            // Preparation is asynchronous, so playback, the animation and the playing icon start
            // only in onPrepared, not at the end of this method.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                    //播放动画
                    if (im_voice_playing != null) {
                        AnimationDrawable ad = (AnimationDrawable) im_voice_playing.getBackground();
                        if (ad != null) {
                            ad.start();
                        }
                    }
                    //播放图标
                    if (im_voice_status != null) {
                        im_voice_status.setImageResource(R.mipmap.ic_voice_play_ing);
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

        //播放完成，取消动画
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Stops the animation on this call's view but resets the icon stored in
                // im_voice_status_last, which after a card switch is the same card.
                AnimationDrawable ad = (AnimationDrawable) im_voice_playing.getBackground();
                ad.stop();
                //播放图标
                if (im_voice_status_last != null) {
                    im_voice_status_last.setImageResource(R.mipmap.ic_voice_play);
                }
            }
        });
    }

    /**
     * Stops audio and resets the last card's visuals, but keeps last_index, so a later tap on that
     * card goes down the same-card path and restarts it.
     */
    public void stopMusic() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        if (im_play_last != null) {
            AnimationDrawable ad = (AnimationDrawable) im_play_last.getBackground();
            if (ad != null) {
                ad.stop();
            }
        }
        if (im_voice_status_last != null) {
            im_voice_status_last.setImageResource(R.mipmap.ic_voice_play);
        }
    }

    //回调
    OnInterfaceListener listener;
    /**
     * Both callbacks receive the whole JSON object of the tapped card, not just an id.
     */
    public interface OnInterfaceListener {
        void onReport(JSONObject jsonObject);
        void onUserInfo(JSONObject jsonObject);
    }
    /**
     * Passing null turns both callbacks off, since each click handler checks for null first.
     */
    public void setInterfaceListener(OnInterfaceListener listener) {
        this.listener = listener;
    }


    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the ViewPager destroy and rebuild every page on
        // notifyDataSetChanged, so each card is bound again from mData after adds and removals.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view itself as the page key, so identity comparison
        // is enough.
        return view == object;
    }
}
