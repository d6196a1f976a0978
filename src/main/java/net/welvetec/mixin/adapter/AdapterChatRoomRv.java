/*
 * Renders the seats of a chat room as a grid or list, one row per BeanChatRoomUser, with a layout
 * chosen by adapter_type and, in "fm" mode, by position. getView binds the bean's name, avatar,
 * seat frame, mute mark, charm, sequence badge, choice overlay, hat and voice indicator, then
 * starts timed work on the row's ViewHolder. Each ViewHolder owns a main-looper Handler that runs
 * two self-rescheduling Runnables: a once-a-second countdown and a 200 ms emoji display loop. The
 * hosting screen learns what happens through OnInterfaceListener (countdown ended, emoji finished,
 * dice settled) and OnItemClickListener. room_id must be set before a charm tap opens the ranking
 * popup.
 */
package net.welvetec.mixin.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.lang.ref.WeakReference;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.bean.BeanChatRoomUser;
import net.welvetec.mixin.bean.InfoEmojis;
import net.welvetec.mixin.dialog.PopupLoveRanking;
import net.welvetec.mixin.utils.DateUtil;
import net.welvetec.mixin.utils.FaceManager;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.SvgaUtils;

public class AdapterChatRoomRv extends BaseAdapter {
    List<BeanChatRoomUser> lists;
    Activity context;
    /**
     * When false, getView skips every static field (name, avatar, charm, badges, countdown, hat)
     * and only updates the voice indicator and emojis, so a refresh(false) redraw leaves the rest
     * of each row as it was.
     */
    private boolean isRefreshAll = true;
    /**
     * In "match" mode any value other than "ready" hides the countdown, both when binding and on
     * every countdown tick.
     */
    String match_status = "ready";
    /**
     * Sent to the ranking popup as "room_id"; stays empty until setRoomId is called.
     */
    private String room_id = "";
    /**
     * The values checked are "game", "fm", "pk_left", "pk_right" and "match"; anything else uses
     * the default layout and hides the sequence badge.
     */
    String adapter_type = "";

    public AdapterChatRoomRv(List<BeanChatRoomUser> lists, Activity context, String adapter_type) {
        this.lists = lists;
        this.context = context;
        this.adapter_type = adapter_type;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView, which reads lists without a null check, is
        // not reached.
        if (lists != null) {
            return lists.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // A null list gives null; an index past the end throws from List.get.
        if (lists != null) {
            return lists.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Does not redraw by itself, and rows that already exist keep the layout they were inflated
     * with, because the layout is only chosen when convertView is null.
     */
    public void setRoomType(String adapter_type) {
        this.adapter_type = adapter_type;
    }

    public void setRoomId(String room_id) {
        this.room_id = room_id;
    }

    /**
     * Redraws so that the countdown visibility is checked again against the new status.
     */
    public void setMatch_status(String match_status) {
        this.match_status = match_status;
        notifyDataSetChanged();
    }

    /**
     * Passing false together with the redraw limits the next bind pass to the voice and emoji
     * parts.
     */
    public void refresh(boolean is) {
        isRefreshAll = is;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // A recycled convertView keeps its first layout and its holder tag, so the layout choice
        // below only runs for new rows.
        if (convertView == null) {
            if ("game".equals(adapter_type)) {
                view = LayoutInflater.from(context).inflate(R.layout.layout_item_chat_room_place_game, null);
            } else if ("fm".equals(adapter_type)) {
                // "fm" rows 0 to 5 each get their own corner, center or bottom layout; row 6 and
                // later fall back to the default layout.
                if (position == 0) {
                    view = LayoutInflater.from(context).inflate(R.layout.layout_item_chat_room_place_fm_top_left, null);
                } else if (position == 1) {
                    view = LayoutInflater.from(context).inflate(R.layout.layout_item_chat_room_place_fm_top_right, null);
                } else if (position == 2) {
                    view = LayoutInflater.from(context).inflate(R.layout.layout_item_chat_room_place_fm_center_left, null);
                } else if (position == 3) {
                    view = LayoutInflater.from(context).inflate(R.layout.layout_item_chat_room_place_fm_center_right, null);
                } else if (position == 4) {
                    view = LayoutInflater.from(context).inflate(R.layout.layout_item_chat_room_place_fm_bottom_left, null);
                } else if (position == 5) {
                    view = LayoutInflater.from(context).inflate(R.layout.layout_item_chat_room_place_fm_bottom_right, null);
                } else {
                    view = LayoutInflater.from(context).inflate(R.layout.layout_item_chat_room_place, null);
                }
            } else if ("pk_left".equals(adapter_type) || "pk_right".equals(adapter_type)) {
                view = LayoutInflater.from(context).inflate(R.layout.layout_item_chat_room_place_pk, null);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.layout_item_chat_room_place, null);
            }
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // Set again on every bind because the captured position changes when a row view is
        // recycled for another index.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(position);
                }
            }
        });
        BeanChatRoomUser bean = lists.get(position);
        if (isRefreshAll) {
            // The type is compared with sex.equals in "match" and "pk" modes, so a null type
            // throws there; other modes only test it with "boss".equals.
            String sex = bean.getType();
            holder.tv_nickname.setText(bean.getNickname());
            LXUtils.setRainbow(context, holder.tv_nickname, R.color.white, bean.getPrivilege());
            // Precedence: the avatar URL first, then the lock icon when is_lock is "Y", then in
            // "fm" mode a per-position image (0 gold, 1 silver, 2–3 copper, 4–5 guard), else a
            // boss or empty-seat icon. For example, an unlocked, empty "fm" seat at position 3
            // shows the copper icon.
            if (StringUtil.isNotNull(bean.getAvatar())) {
                LXUtils.setImageCircle(context, LXUtils.convertUrl(bean.getAvatar(), 50, true), R.mipmap.ic_register_avatar_male_s, holder.im_head);
            } else {
                if ("Y".equals(bean.getIs_lock())) {
                    LXUtils.setImageCircle(context, R.mipmap.ic_chatroom_sequence_lock1, holder.im_head);
                } else {
                    if ("fm".equals(adapter_type)) {
                        if (position == 0) {
                            LXUtils.setImageCircle(context, R.mipmap.ic_chatroom_sequence_fm_gold, holder.im_head);

                        } else if (position == 1) {
                            LXUtils.setImageCircle(context, R.mipmap.ic_chatroom_sequence_fm_silver, holder.im_head);

                        } else if (position == 2 || position == 3) {
                            LXUtils.setImageCircle(context, R.mipmap.ic_chatroom_sequence_fm_copper, holder.im_head);

                        } else if (position == 4 || position == 5) {
                            LXUtils.setImageCircle(context, R.mipmap.ic_chatroom_sequence_fm_guard, holder.im_head);

                        }
                    } else {
                        if ("boss".equals(sex)) {
                            LXUtils.setImageCircle(context, R.mipmap.ic_chatroom_sequence_boss1, holder.im_head);
                        } else {
                            LXUtils.setImageCircle(context, R.mipmap.ic_chatroom_sequence_empty2, holder.im_head);
                        }
                    }
                }
            }
            if (StringUtil.isNull(bean.getSeat())) {
                holder.im_seat.setVisibility(View.GONE);
            } else {
                holder.im_seat.setVisibility(View.VISIBLE);
                LXUtils.setImage(context, LXUtils.convertUrl(bean.getSeat(), 68, true), R.drawable.ic_null, holder.im_seat);
            }
            if ("Y".equals(bean.getIs_forbid_talk())) {
                holder.im_sequence_mute.setVisibility(View.VISIBLE);
            } else {
                holder.im_sequence_mute.setVisibility(View.GONE);
            }
            // A charm of "0" counts as none, so both the value and its tappable container are
            // hidden.
            if (StringUtil.isNotNull(bean.getCharm()) && !"0".equals(bean.getCharm())) {
                holder.tv_charm.setVisibility(View.VISIBLE);
                holder.rl_charm.setVisibility(View.VISIBLE);
                holder.tv_charm.setText(bean.getCharm());
            } else {
                holder.tv_charm.setVisibility(View.GONE);
                holder.rl_charm.setVisibility(View.GONE);
            }
            holder.rl_charm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lookRealLove(position);
                }
            });
            holder.tv_nickname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the name opens the ranking only while the charm is shown, matching
                    // what a charm tap does.
                    if (holder.tv_charm.getVisibility() == View.VISIBLE) {
                        lookRealLove(position);
                    }
                }
            });
            if ("match".equals(adapter_type)) {
                holder.tv_sequence_num.setVisibility(View.VISIBLE);
                // Badges count from 1, so position 0 shows "1".
                holder.tv_sequence_num.setText("" + (position + 1));
                if (sex.equals("male")) {
                    holder.tv_sequence_num.setBackgroundResource(R.drawable.shape_bg_blue_r8);
                } else {
                    holder.tv_sequence_num.setBackgroundResource(R.drawable.shape_bg_red_gradient_light_r50);
                }
            } else if ("pk_left".equals(adapter_type) || "pk_right".equals(adapter_type)) {
                holder.tv_sequence_num.setVisibility(View.VISIBLE);
                if ("pk_left".equals(adapter_type)) {
                    holder.tv_sequence_num.setText("" + (position + 1));
                } else {
                    holder.tv_sequence_num.setText("" + (position + 5));
                }
                if (sex.equals("blue")) {
                    holder.tv_sequence_num.setBackgroundResource(R.drawable.shape_bg_blue_r8);
                } else {
                    holder.tv_sequence_num.setBackgroundResource(R.drawable.shape_bg_red_gradient_light_r50);
                }
            } else {
                holder.tv_sequence_num.setVisibility(View.GONE);
            }

            if (StringUtil.isNotNull(bean.getChoose())) {
                holder.tv_match_choose.setVisibility(View.VISIBLE);
                holder.tv_match_choose.setText(bean.getChoose());
                holder.view_cover_bg.setVisibility(View.VISIBLE);
                // Red when either is_choose or is_mutual is "Y", blue otherwise; the overlay only
                // appears when a choice text exists.
                if ((StringUtil.isNotNull(bean.getIs_choose()) && "Y".equals(bean.getIs_choose()))
                        || (StringUtil.isNotNull(bean.getIs_mutual()) && "Y".equals(bean.getIs_mutual()))) {
                    holder.view_cover_bg.setBackgroundResource(R.drawable.shape_bg_red30_r50);
                } else {
                    holder.view_cover_bg.setBackgroundResource(R.drawable.shape_bg_blue30_r50);
                }
            } else {
                holder.tv_match_choose.setVisibility(View.GONE);
                holder.view_cover_bg.setVisibility(View.GONE);
            }
            // An empty end time cancels any pending tick. In a "match" room that is not "ready",
            // the text is only hidden and a running task keeps ticking, hiding it on each pass.
            if (StringUtil.isNull(bean.getCountdown_end_at()) || ("match".equals(adapter_type) && !"ready".equals(match_status))) {
                if (StringUtil.isNull(bean.getCountdown_end_at())) {
                    holder.handler.removeCallbacks(holder.countdownTask);
                }
                holder.tv_countdown.setVisibility(View.GONE);
            } else {
                holder.startHandler(bean.getSequence(), bean.getCountdown_end_at());
            }
            // An unrecognised non-empty resource type changes neither hat view, so a recycled row
            // keeps what it showed before.
            String resource_type = bean.getResource_type();
            if (StringUtil.isNull(resource_type)) {
                holder.svga_cap.setVisibility(View.GONE);
                holder.svga_cap.stopAnimation(true);
                holder.im_cap.setVisibility(View.GONE);
                SvgaUtils.getInstance().stopSvga(holder.svga_cap);
            } else {
                if ("svga".equals(resource_type)) {
                    holder.svga_cap.setVisibility(View.VISIBLE);
                    holder.im_cap.setVisibility(View.GONE);
                    SvgaUtils.getInstance().playSvga(context, holder.svga_cap, bean.getHat_resource(), 0, null);
                } else if ("img".equals(resource_type)) {
                    holder.svga_cap.setVisibility(View.GONE);
                    holder.svga_cap.stopAnimation(true);
                    holder.im_cap.setVisibility(View.VISIBLE);
                    LXUtils.setImageLocal(context, bean.getHat_resource(), holder.im_cap);
                }
            }
        }

        // The voice asset is parsed only while nothing is animating, so repeated binds during
        // speech do not restart it. onComplete starts playback from frame 0, and a parse error
        // leaves the view visible but without content.
        if (bean.getAudioVolum() > 0) {
            holder.svga_voice.setVisibility(View.VISIBLE);
            final SVGAParser parser = new SVGAParser(context);
            if (!holder.svga_voice.isAnimating()) {
                parser.parse("svga_chatroom_voice.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        holder.svga_voice.setVideoItem(videoItem);
                        holder.svga_voice.stepToFrame(0, true);
                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        } else {
            holder.svga_voice.setVisibility(View.GONE);
            holder.svga_voice.stopAnimation(true);
        }
        // An empty key clears the emoji at once. A key with start false leaves the holder's
        // current emoji loop alone. Dice keys get a 5000 ms window and other keys 3000 ms.
        if (StringUtil.isNull(bean.getKey())) {
            holder.iv_emojis.clearAnimation();
            holder.ll_emojis.setVisibility(View.GONE);
            holder.v_emojis_mask.setVisibility(View.GONE);
            holder.iv_emojis.setImageDrawable(null);
        } else {
            if (bean.start) {
                if (FaceManager.get().getDice(bean.getKey())) {
                    holder.startEmojis(position, bean, 5000);
                } else {
                    holder.startEmojis(position, bean, 3000);
                }
            }
        }
        return view;
    }

    /**
     * Opens the ranking popup for one seat. The number sent is 1-based, and "pk_right" adds 5, so
     * right-side position 2 is sent as "7"; it travels as a String extra.
     */
    final void lookRealLove(int position) {
        int rank_sequence = position + 1;
        if ("pk_right".equals(adapter_type)) {
            rank_sequence = position + 5;
        }
        Intent intent = new Intent(context, PopupLoveRanking.class);
        intent.putExtra("room_id", room_id);
        intent.putExtra("rank_sequence", "" + rank_sequence);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
    }

    /**
     * Keys that FaceManager marks as lottery get the enlarge animation; all other keys fade in.
     */
    final Animation getAnim(String key) {
        Animation anim;
        if (FaceManager.get().getLottery(key)) {
            anim = AnimationUtils.loadAnimation(context, R.anim.anim_enlarge_scale);
        } else {
            anim = AnimationUtils.loadAnimation(context, R.anim.anim_show_alpha);
        }
        return anim;
    }

    /**
     * Created once per inflated row and stored as its tag, so the same holder serves different
     * positions over time. startHandler and startEmojis overwrite its fields, and each removes its
     * own pending Runnable first so that a row never runs two loops of the same kind.
     */
    class ViewHolder {
        @BindView(R.id.ll_item)
        LinearLayout ll_item;
        @BindView(R.id.rl_sequence)
        RelativeLayout rl_sequence;
        @BindView(R.id.tv_sequence_num)
        TextView tv_sequence_num;
        @BindView(R.id.tv_nickname)
        TextView tv_nickname;
        @BindView(R.id.tv_charm)
        TextView tv_charm;
        @BindView(R.id.im_head)
        ImageView im_head;
        @BindView(R.id.im_seat)
        ImageView im_seat;
        @BindView(R.id.im_sequence_mute)
        ImageView im_sequence_mute;
        @BindView(R.id.tv_match_choose)
        TextView tv_match_choose;
        @BindView(R.id.view_cover_bg)
        View view_cover_bg;
        @BindView(R.id.bottom)
        View bottom;
        @BindView(R.id.tv_countdown)
        TextView tv_countdown;
        @BindView(R.id.rl_charm)
        RelativeLayout rl_charm;
        @BindView(R.id.svga_voice)
        SVGAImageView svga_voice;
        @BindView(R.id.svga_cap)
        SVGAImageView svga_cap;
        @BindView(R.id.im_cap)
        ImageView im_cap;
        @BindView(R.id.iv_emojis)
        ImageView iv_emojis;
        @BindView(R.id.ll_emojis)
        LinearLayout ll_emojis;
        @BindView(R.id.v_emojis_mask)
        View v_emojis_mask;
        /**
         * Bound to the main looper so both Runnables can touch the views directly.
         */
        public Handler handler = new Handler(Looper.getMainLooper());
        String countdown_end_at;
        int sequence;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public void startHandler(int sequence, String countdown_end_at) {
            this.sequence = sequence;
            this.countdown_end_at = countdown_end_at;
            // Removing before posting keeps only one countdown loop per holder when a row is bound
            // again; the zero delay runs the first tick on the next loop pass.
            handler.removeCallbacks(countdownTask);
            handler.postDelayed(countdownTask, 0);
        }

        Runnable countdownTask = new Runnable() {
            @Override
            public void run() {
                // The countdown is treated as finished only when the formatted text equals
                // "00:00"; otherwise the text is shown and the task reposts itself 1000 ms later.
                String daojishi = DateUtil.updateBydaoJiShiSecond(countdown_end_at, 0);
                if ("00:00".equals(daojishi)) {
                    // Clearing the end time and then reporting the sequence, not the position,
                    // lets the owner update the right bean after the holder has moved to another
                    // row.
                    countdown_end_at = "";
                    handler.removeCallbacks(this);
                    tv_countdown.setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onRefresh(sequence);
                    }
                } else {
                    if ("match".equals(adapter_type) && !"ready".equals(match_status)) {
                        tv_countdown.setVisibility(View.GONE);
                    } else {
                        tv_countdown.setVisibility(View.VISIBLE);
                    }
                    tv_countdown.setText(daojishi);
                    handler.postDelayed(this, 1000);
                }

            }
        };

        int position;
        /**
         * update is the bean's emoji start time in milliseconds and dalay is how long the emoji
         * stays, so the loop ends once the current time minus update reaches dalay.
         */
        long update = 0;
        long dalay = 0;
        int frame = 0;
        InfoEmojis emojis;
        // 0: not shown yet, 1: dice rolling animation, 2: final image shown
        int status = 0;

        /**
         * Copies frame and update from the bean so that the timing survives rebinding. status is
         * reset to 0 so the first tick loads the start image again.
         */
        public void startEmojis(int position, BeanChatRoomUser bean, long dalay) {
            this.position = position;
            emojis = FaceManager.get().getFaceId(bean.key);
            frame = bean.frame;
            update = bean.update;
            this.dalay = dalay;
            status = 0;
            handler.removeCallbacks(emojisTask);
            handler.postDelayed(emojisTask, 0);
        }

        Runnable emojisTask = new Runnable() {
            @Override
            public void run() {
                // For example, with update one second ago and dalay 3000, day is 1000 and the
                // emoji keeps showing; at 3000 or more everything is cleared and onEmojis reports
                // an empty key.
                long day = System.currentTimeMillis() - update;
                if (day >= dalay) {
                    dalay = 0;
                    update = 0;
                    status = 0;
                    emojis = null;
                    handler.removeCallbacks(this);
                    iv_emojis.clearAnimation();
                    ll_emojis.setVisibility(View.GONE);
                    v_emojis_mask.setVisibility(View.GONE);
                    iv_emojis.setImageDrawable(null);
                    if (listener != null) {
                        listener.onEmojis(position, "");
                    }
                } else {
                    // If FaceManager returned no face for the key, the loop stops here without
                    // reposting and leaves the views as they are.
                    if (emojis != null) {
                        ll_emojis.setVisibility(View.VISIBLE);
                        v_emojis_mask.setVisibility(View.VISIBLE);
                        // Dice run in two stages: status 0 shows the rolling image; after 2000 ms
                        // status 1 becomes 2, the bean's start flag is cleared so later binds do
                        // not restart it, onStopEmojis fires, and the result image for the stored
                        // frame appears with its animation.
                        if (FaceManager.get().getDice(emojis.key)) {
                            bottom.setVisibility(View.GONE);
                            if (status == 0) {
                                status = 1;
                                LXUtils.setImage(context, emojis.anim, R.drawable.ic_null, iv_emojis);
                            }
                            if (System.currentTimeMillis() - update >= 2000 && status == 1) {
                                status = 2;
                                BeanChatRoomUser itemBean = lists.get(position);
                                itemBean.start = false;
                                if (listener != null) {
                                    listener.onStopEmojis(position);
                                }
                                int resid = FaceManager.get().getResid(emojis.key, frame);
                                LXUtils.setImage(context, resid, R.drawable.ic_null, iv_emojis);
                                iv_emojis.startAnimation(getAnim(emojis.key));
                            }
                        } else {
                            // A non-dice emoji goes straight to status 2 after one image load and
                            // then only waits for its time to run out.
                            bottom.setVisibility(View.VISIBLE);
                            if (status == 0) {
                                status = 2;
                                LXUtils.setImage(context, emojis.anim, R.drawable.ic_null, iv_emojis);
                            }
                        }
                        // Polls every 200 ms, which is how precisely the 2000 ms dice stage and
                        // the end of the emoji window are detected.
                        handler.postDelayed(this, 200);
                    }
                }
            }
        };
    }

    OnInterfaceListener listener;

    public void setInterfaceListener(OnInterfaceListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks from the holder loops; all of them run on the main thread.
     */
    public interface OnInterfaceListener {
        void onRefresh(int sequence);

        /**
         * Called with an empty key when an emoji's time window closes.
         */
        void onEmojis(int position, String key);

        /**
         * Called once per dice emoji, when its roll stage ends and the result image replaces the
         * rolling image.
         */
        void onStopEmojis(int position);
    }

    OnItemClickListener clickListener;

    public void setClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Receives the row position captured at the last bind of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
