/*
 * Renders a room's team message list in a RecyclerView. Each InfoMessage carries a JSON payload
 * whose "type" picks the row: a chat or emoji row (avatar, seat frame, nickname, badges, then text
 * or an emoji image) or an announcement row. The adapter works on a shallow copy of the list it is
 * given, so changes to the caller's list only appear after setData. Taps and long presses go to an
 * OnInterfaceListener set through setInterfaceListener. Dice emojis run a timed sequence: a 2000
 * ms animation, then onStopEmojis plays an end animation, and the timer callbacks clear flags on
 * the matching RtmUtils list_team entry and redraw the whole list.
 */
package net.welvetec.mixin.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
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

import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.bean.InfoBadge;
import net.welvetec.mixin.bean.InfoMessage;
import net.welvetec.mixin.utils.FaceManager;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.RtmUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ViewUtils;
import net.welvetec.mixin.widget.flowlayout.TagFlowLayout;
import net.welvetec.mixin.widget.span.AtUtils;
import net.welvetec.mixin.widget.span.MyLinkMovementMethod;
import net.welvetec.mixin.widget.span.Person;

public class AdapterMsgTeamList extends RecyclerView.Adapter<AdapterMsgTeamList.ViewHolder> {

    private Activity context;
    /**
     * The empty initial list is always replaced by the constructor; setData later swaps in a new
     * copy.
     */
    private List<InfoMessage> lists = new ArrayList<>();
    /**
     * Stays null until setInterfaceListener is called, so every callback below checks it first.
     */
    OnInterfaceListener listener;

    public AdapterMsgTeamList(Activity context, ArrayList<InfoMessage> arrayList){
        this.context = context;
        // ArrayList.clone makes a shallow copy: this adapter has its own list but shares the
        // InfoMessage objects. A null argument throws here.
        this.lists = (List<InfoMessage>) arrayList.clone();
    }

    public void setData(ArrayList<InfoMessage> arrayList) {
        this.lists = (List<InfoMessage>) arrayList.clone();
        // Replaces the copy and redraws every row; no per-item change is reported.
        notifyDataSetChanged();
    }


    /**
     * Builds badge entries from the payload's "badge" array, skipping any entry whose thumb is
     * empty. vip, nobility, authority and guard each get their own layout, and any other type with
     * a thumb gets the default layout. Example:
     * [{type:"guard",thumb:"g.png"},{type:"vip",thumb:""}] yields one guard badge. The title is
     * stored as the badge value.
     */
    private List<InfoBadge> getBadges(JSONObject jsonObject) {
        List<InfoBadge> list_badge = new ArrayList<>();
        JSONArray badges = JsonUtils.getJsonArray(jsonObject, "badge");
        for (int i = 0; i < badges.size(); i++) {
            JSONObject object = JsonUtils.getJsonObject(badges, i);
            String type = JsonUtils.getJsonString(object, "type");
            String title = JsonUtils.getJsonString(object, "title");
            String thumb = JsonUtils.getJsonString(object, "thumb");
            InfoBadge.Builder builder = new InfoBadge.Builder();
            if ("vip".equals(type) && StringUtil.isNotNull(thumb)) {
                builder.type(type).thumb(thumb).value(title).layout(R.layout.layout_badge_vip_msg);
                list_badge.add(builder.build());
            }else if ("nobility".equals(type) && StringUtil.isNotNull(thumb)) {
                builder.type(type).thumb(thumb).value(title).layout(R.layout.layout_badge_noble_msg);
                list_badge.add(builder.build());
            }else if ("authority".equals(type) && StringUtil.isNotNull(thumb)){
                builder.type(type).thumb(thumb).value(title).layout(R.layout.layout_badge_official_msg);
                list_badge.add(builder.build());
            }else if ("guard".equals(type) && StringUtil.isNotNull(thumb)){
                builder.type(type).thumb(thumb).value(title).layout(R.layout.layout_badge_guard_msg);
                list_badge.add(builder.build());
            }else if (StringUtil.isNotNull(thumb)) {
                builder.type(type).thumb(thumb).value(title).layout(R.layout.layout_badge_default_msg);
                list_badge.add(builder.build());
            }
        }
        return list_badge;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_layout_msg_team,viewGroup,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final InfoMessage message = lists.get(position);
        // The bind returns early here without touching the views, so a recycled holder keeps what
        // an earlier bind put in it.
        if (message == null || StringUtil.isNull(message.json)) {
            return;
        }
        final JSONObject object = JsonUtils.parseJsonObject(message.json);
        String type = JsonUtils.getJsonString(object, "type");
        // Types other than chat, emoji and ann change no visibility. They only get the click
        // listeners bound at the end.
        if ("chat".equals(type) || "emoji".equals(type)) {
            holder.message.setVisibility(View.VISIBLE);
            holder.notice.setVisibility(View.GONE);

            String photo = JsonUtils.getJsonString(object, "avatar");
            // When the avatar cannot be loaded, the male avatar placeholder is shown.
            LXUtils.setImageCircle(context, LXUtils.convertUrl(photo, 28, true), R.mipmap.ic_register_avatar_male_s, holder.iv_avatar);

            String thumb = JsonUtils.getJsonString(object, "seat");
            LXUtils.setImage(context, LXUtils.convertUrl(thumb, 38, true), R.drawable.ic_null, holder.iv_seat_thumb);

            holder.tv_nickname.setText(JsonUtils.getJsonString(object, "nickname"));

            JsonUtils.get();
            JSONArray privilege = JsonUtils.getJsonArray(object, "privilege");
            // Colours the nickname from the "privilege" array, with white as the base colour.
            LXUtils.setRainbow(context, holder.tv_nickname, R.color.white, privilege);


            List<InfoBadge> list_badge = getBadges(object);
            // The badge row is hidden when no entry has a thumb, so it leaves no empty gap.
            if (list_badge.size() == 0) {
                holder.fl_badge.setVisibility(View.GONE);
            } else {
                holder.fl_badge.setVisibility(View.VISIBLE);
                ViewUtils.initFluidView(context, holder.fl_badge, list_badge);
            }

            if ("chat".equals(type)) {
                holder.ll_message.setVisibility(View.VISIBLE);
                holder.tv_message.setVisibility(View.VISIBLE);
                holder.iv_emojis.setVisibility(View.GONE);

                // When "at_chat_content" is present it is rendered with clickable mentions.
                // Otherwise "chat_content" is shown as plain text.
                if (StringUtil.isNull(JsonUtils.getJsonString(object, "at_chat_content"))) {
                    String chat_content = JsonUtils.getJsonString(object, "chat_content");
                    holder.tv_message.setText(chat_content);

                } else {
                    String at_chat_content = JsonUtils.getJsonString(object, "at_chat_content");
                    // Tapping a mention passes the Person's id, converted to an int with 0 as the
                    // fallback, to onTeamUserInfo(int). The copy callback hands over the whole
                    // message.
                    SpannableString spStr = AtUtils.get().regReplace(context, at_chat_content, true, 13, R.color.color_green, new AtUtils.XCallback() {
                        @Override
                        public void onUserInfo(Person person) {
                            if (listener != null) {
                                listener.onTeamUserInfo(LXUtils.getInteger(person.getId(), 0));
                            }
                        }

                        @Override
                        public void onCopyInfo() {
                            if (listener != null) {
                                listener.onTeamCopyInfo(message);
                            }
                        }
                    });
                    holder.tv_message.setText(spStr);
                    // Without a link movement method the clickable spans would not receive taps.
                    // The plain-text branch does not reset it on a recycled view.
                    holder.tv_message.setMovementMethod(MyLinkMovementMethod.getInstance());

                }
            } else if ("emoji".equals(type)) {
                holder.ll_message.setVisibility(View.VISIBLE);
                holder.tv_message.setVisibility(View.GONE);
                holder.iv_emojis.setVisibility(View.VISIBLE);
                if (FaceManager.get().getDice(message.key)) {
                    // Dice timing uses the time since message.update. Example: if the message was
                    // updated 3000 ms ago, 3000 > 2500, so the final face (resid) is shown and any
                    // pending timer is cancelled. If it was 1000 ms ago, the rolling image (anim)
                    // is shown instead.
                    if (System.currentTimeMillis() - message.update > 2500) {
                        holder.iv_emojis.clearAnimation();
                        LXUtils.setImage(context, message.resid, R.drawable.ic_null, holder.iv_emojis);
                        message.cancelDismissTimer();
                    } else {
                        LXUtils.setImage(context, message.anim, R.drawable.ic_null, holder.iv_emojis);
                        // message.start marks the first pass. It schedules a 2000 ms timer; when
                        // the timer fires, start is set false on the list_team entry and the end
                        // phase begins.
                        if (message.start) {
                            message.startDismissTimer(context, new InfoMessage.TimerListener() {
                                @Override
                                public void onComplete() {
                                    // The position was captured when the row was bound, and
                                    // list_team may have shrunk before the timer fires, so it is
                                    // range-checked first.
                                    if (position < RtmUtils.get().list_team.size()) {
                                        RtmUtils.get().list_team.get(position).start = false;
                                    }
                                    onStopEmojis(holder, message, new InfoMessage.TimerListener() {
                                        @Override
                                        public void onComplete() {
                                            if (position < RtmUtils.get().list_team.size()) {
                                                // Clearing end_anim makes a later bind take the
                                                // no-end-animation path in onStopEmojis, which only
                                                // stops the animation.
                                                RtmUtils.get().list_team.get(position).end_anim = null;
                                            }
                                            notifyDataSetChanged();
                                        }
                                    });
                                    // Redraws at once so the row reflects start = false. The inner
                                    // callback redraws again after the end animation.
                                    notifyDataSetChanged();
                                }
                            }, 2000);

                        } else {
                            // On a rebind after the start phase, the sequence goes straight to the
                            // end animation.
                            onStopEmojis(holder, message, new InfoMessage.TimerListener() {
                                @Override
                                public void onComplete() {
                                    if (position < RtmUtils.get().list_team.size()) {
                                        RtmUtils.get().list_team.get(position).end_anim = null;
                                    }
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    }
                } else {
                    // Emojis that are not dice just show their animated image, with no timer.
                    LXUtils.setImage(context, message.anim, R.drawable.ic_null, holder.iv_emojis);
                }
            }

        }else if ("ann".equals(type)){
            holder.message.setVisibility(View.GONE);
            // An "ann" row hides the message section and shows the notice only when "announcement"
            // is not empty.
            if (StringUtil.isNull(JsonUtils.getJsonString(object, "announcement"))) {
                holder.notice.setVisibility(View.GONE);
            } else {
                holder.notice.setVisibility(View.VISIBLE);
                holder.tv_notice.setText(JsonUtils.getJsonString(object, "announcement"));
            }
        }

        // Listeners are set again on every bind so they capture this row's message and object, not
        // a recycled one.
        holder.ll_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onTeamUserInfo(message);
                }
            }
        });
        holder.ll_nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onTeamUserInfo(message);
                }
            }
        });
        holder.ll_avatar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press on the avatar or nickname sends the author's account_id and
                // nickname to onTeamCallUser. Returning true consumes the press, so no click
                // follows.
                int account_id = JsonUtils.getJsonInteger(object, "account_id");
                String nickname = JsonUtils.getJsonString(object, "nickname");
                if (listener != null) {
                    listener.onTeamCallUser(account_id, nickname);
                }
                return true;
            }
        });
        holder.ll_nickname.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                int account_id = JsonUtils.getJsonInteger(object, "account_id");
                String nickname = JsonUtils.getJsonString(object, "nickname");
                if (listener != null) {
                    listener.onTeamCallUser(account_id, nickname);
                }
                return true;
            }
        });
        // A long press on the message text asks the listener to copy this message.
        holder.tv_message.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onTeamCopyInfo(message);
                }
                return true;
            }
        });


    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return lists == null ? 0 : lists.size();
    }

    /**
     * Holds the views of item_layout_msg_team, bound by ButterKnife. "message" and "notice" are
     * alternative sections, and each bind shows one and hides the other.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.layout)
        LinearLayout layout;
        @BindView(R.id.notice)
        View notice;
        @BindView(R.id.tv_notice)
        TextView tv_notice;

        @BindView(R.id.message)
        View message;
        @BindView(R.id.ll_avatar)
        FrameLayout ll_avatar;
        @BindView(R.id.iv_avatar)
        ImageView iv_avatar;
        @BindView(R.id.ll_nickname)
        LinearLayout ll_nickname;
        @BindView(R.id.tv_nickname)
        TextView tv_nickname;
        @BindView(R.id.iv_seat_thumb)
        ImageView iv_seat_thumb;
        @BindView(R.id.fl_badge)
        TagFlowLayout fl_badge;
        @BindView(R.id.ll_message)
        LinearLayout ll_message;
        @BindView(R.id.tv_message)
        TextView tv_message;
        @BindView(R.id.iv_emojis)
        ImageView iv_emojis;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


    /**
     * Shows the final dice face (resid). If an end animation exists, it plays it and fires the
     * listener after 500 ms for lottery emojis or 100 ms otherwise. With end_anim null it only
     * clears the animation, and the listener is never called.
     */
    final void onStopEmojis(final ViewHolder holder, final InfoMessage message, final InfoMessage.TimerListener listener) {
        LXUtils.setImage(context, message.resid, R.drawable.ic_null, holder.iv_emojis);
        holder.iv_emojis.setVisibility(View.VISIBLE);
        if (message.end_anim != null) {
            holder.iv_emojis.clearAnimation();

            boolean is_lottery = FaceManager.get().getLottery(message.key);
            if (is_lottery) {
                holder.iv_emojis.startAnimation(message.end_anim);
                message.startDismissTimer(context, listener,500);
            } else {
                holder.iv_emojis.startAnimation(message.end_anim);
                message.startDismissTimer(context, listener,100);
            }
        } else {
            holder.iv_emojis.clearAnimation();
        }
    }

    public void setInterfaceListener(OnInterfaceListener listener) {
        // May be called at any time; rows already bound read this field when their callbacks run.
        this.listener = listener;
    }
    /**
     * onTeamUserInfo(int) is called from a mention tap, and onTeamUserInfo(InfoMessage) from an
     * avatar or nickname tap.
     */
    public interface OnInterfaceListener {
        void onTeamUserInfo(int account_id);
        void onTeamUserInfo(InfoMessage message);
        void onTeamCallUser(int account_id,String nickname);
        void onTeamCopyInfo(InfoMessage message);
    }

}
