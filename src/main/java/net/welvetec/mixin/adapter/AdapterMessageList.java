/*
 * Binds chat-room messages, each carried as a JSON string on an InfoMessage, into rows of a
 * RecyclerView. onBindViewHolder parses the JSON, reads its "type" field and shows one of several
 * containers in a single shared row layout, filling it with spans, badges and images, while taps
 * and long presses go out through OnInterfaceListener. Gift, supply and guard rows build their
 * text asynchronously, and each callback first checks that the row's tag still equals the bound
 * item. Dice emoji rows run timers on the InfoMessage and write state back, by position, to
 * RtmUtils' shared list_data. setData swaps in a copy of a new list and redraws every row.
 */
package net.welvetec.mixin.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.bean.InfoBadge;
import net.welvetec.mixin.bean.InfoMessage;
import net.welvetec.mixin.utils.FaceManager;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.PicUtils;
import net.welvetec.mixin.utils.RtmUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ThreadPool;
import net.welvetec.mixin.utils.ViewUtils;
import net.welvetec.mixin.widget.VerticalImageSpan;
import net.welvetec.mixin.widget.XImageSpan;
import net.welvetec.mixin.widget.flowlayout.TagFlowLayout;
import net.welvetec.mixin.widget.span.AtUtils;
import net.welvetec.mixin.widget.span.LongClickableSpan;
import net.welvetec.mixin.widget.span.MyLinkMovementMethod;
import net.welvetec.mixin.widget.span.Person;

/**
 * Every row inflates the same layout, and message kinds are told apart only by toggling the
 * visibility of child containers. So each branch of onBindViewHolder must set the visibility of
 * every top-level container, or a recycled row can show leftovers from its previous message.
 */
public class AdapterMessageList extends RecyclerView.Adapter<AdapterMessageList.ViewHolder> {
    /**
     * Holds a shallow copy of the list given to the constructor or setData. Later changes to the
     * caller's list do not show until setData is called again, but the InfoMessage objects
     * themselves are shared with the caller.
     */
    private List<InfoMessage> lists = new ArrayList<>();
    /**
     * Stays null until setInterfaceListener is called, so every callback in this class checks it
     * for null before use.
     */
    OnInterfaceListener listener;
    /**
     * This must be an Activity rather than a plain Context, because the gift and supply branches
     * post their finished text back with runOnUiThread.
     */
    Activity context;

    /**
     * Receives every user action raised by a row. The two onUserInfo overloads differ: the int
     * form gets a bare account id from a clickable nickname span, while the String form gets the
     * whole message plus a direction, which this class passes as "from" for the sender and "to"
     * for a gift's receiver.
     */
    public interface OnInterfaceListener {
        void onCallUser(int id, String name);
        void onUserInfo(int id);
        void onRedPackets(InfoMessage message);
        void onUserInfo(String type, InfoMessage message);
        void onCollect(InfoMessage message);
        void onJoinCar(InfoMessage message);
        void onCopyInfo(InfoMessage message);
    }

    /**
     * Clones the list so that the adapter's contents change only through setData. A null list
     * fails here because clone is called on it.
     */
    public AdapterMessageList(Activity context, ArrayList<InfoMessage> list) {
        this.context = context;
        this.lists = (List) list.clone();
    }

    /**
     * Replaces the contents with a fresh clone and calls notifyDataSetChanged, so every visible
     * row is rebound. No per-item diff is done.
     */
    public void setData(ArrayList<InfoMessage> lists){
        this.lists = (List) lists.clone();
        this.notifyDataSetChanged();
    }

    /**
     * Builds the badge list shown beside a sender's name. A role badge derived from "identity"
     * comes first, followed by the entries of the "badge" array in their original order. Only
     * entries with a non-empty thumb are kept. For example, identity "manager" with badges
     * [{type:"vip",thumb:"a"},{type:"x",thumb:""}] yields two badges: the manager role badge and
     * the vip badge. The "x" entry is dropped because its thumb is empty.
     */
    private List<InfoBadge> getBadges(JSONObject jsonObject){
        List<InfoBadge> list_badge = new ArrayList<>();

        String identity = JsonUtils.getJsonString(jsonObject, "identity");
        JSONArray array = JsonUtils.getJsonArray(jsonObject, "badge");

        // The host badge's title depends on the room: one string when RtmUtils' chat_type is
        // "car", another string otherwise. The host and manager checks cannot both match, because
        // identity holds a single value.
        if ("host".equals(identity)) {
            String title =  "car".equals(RtmUtils.get().chat_type) ? "队长" : "主持";
            InfoBadge.Builder builder = new InfoBadge.Builder();
            builder.type("position").thumb("").value(title).layout(R.layout.layout_badge_position_msg);
            list_badge.add(builder.build());
        }

        if ("manager".equals(identity)) {
            InfoBadge.Builder builder = new InfoBadge.Builder();
            builder.type("position").thumb("").value("管理").layout(R.layout.layout_badge_position_msg);
            list_badge.add(builder.build());
        }

        // Each array entry becomes at most one badge. Its type only chooses the layout resource,
        // and the thumb test repeated in every branch is what decides whether the entry is kept.
        for (int i = 0; i < array.size(); i++) {
            JSONObject object = JsonUtils.getJsonObject(array, i);
            String type = JsonUtils.getJsonString(object, "type");
            String title = JsonUtils.getJsonString(object, "title");
            String thumb = JsonUtils.getJsonString(object, "thumb");
            InfoBadge.Builder builder = new InfoBadge.Builder();

            if ("vip".equals(type) && StringUtil.isNotNull(thumb)) {
                builder.type(type).thumb(thumb).value(title).layout(R.layout.layout_badge_vip_msg);
                list_badge.add(builder.build());

            } else if ("nobility".equals(type) && StringUtil.isNotNull(thumb)) {
                builder.type(type).thumb(thumb).value(title).layout(R.layout.layout_badge_noble_msg);
                list_badge.add(builder.build());

            } else if ("authority".equals(type) && StringUtil.isNotNull(thumb)) {
                builder.type(type).thumb(thumb).value(title).layout(R.layout.layout_badge_official_msg);
                list_badge.add(builder.build());

            } else if ("guard".equals(type) && StringUtil.isNotNull(thumb)) {
                builder.type(type).thumb(thumb).value(title).layout(R.layout.layout_badge_guard_msg);
                list_badge.add(builder.build());

            } else if (StringUtil.isNotNull(thumb)) {
                builder.type(type).thumb(thumb).value(title).layout(R.layout.layout_badge_default_msg);
                list_badge.add(builder.build());
            }
        }

        return list_badge;
    }

    /**
     * Returns the thumb of the first "nobility" entry in the badge array, or an empty string if
     * there is none. Callers use the empty result to hide the noble icon on join rows.
     */
    private String getJoinNoble(JSONObject jsonObject){
        JSONArray array = JsonUtils.getJsonArray(jsonObject, "badge");

        for (int i = 0; i < array.size(); i++) {
            JSONObject object = JsonUtils.getJsonObject(array, i);
            if ("nobility".equals(JsonUtils.getJsonString(object, "type"))){
                return JsonUtils.getJsonString(object, "thumb");
            }
        }

        return "";
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_layout_message, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final InfoMessage item = lists.get(position);
        // The tag marks which item this holder currently shows. Async callbacks compare against it
        // and drop their result if the holder has since been rebound to another item.
        holder.itemView.setTag(item);
        // When the item is null or its json is empty, nothing below runs, so no view in the holder
        // is touched.
        if (item != null && !StringUtil.isNull(item.json)) {
             JSONObject jsonObject = JsonUtils.parseJsonObject(item.json);
             String type = JsonUtils.getJsonString(jsonObject, "type");

             // These seven types share the avatar, seat frame, nickname and badge header, and
             // differ only in the area below the header.
             if ("chat".equals(type) || "emoji".equals(type) || "gift".equals(type) || "g_supply".equals(type) || "b_supply".equals(type) || "red_packets".equals(type)|| "car_join".equals(type)) {
                 holder.message.setVisibility(View.VISIBLE);
                 holder.welcome.setVisibility(View.GONE);
                 holder.notice.setVisibility(View.GONE);
                 holder.mutual.setVisibility(View.GONE);
                 holder.collect.setVisibility(View.GONE);
                 holder.activity.setVisibility(View.GONE);
                 holder.guard.setVisibility(View.GONE);
                 holder.tarot.setVisibility(View.GONE);
                 //头像框
                 LXUtils.setImageCircle(context, LXUtils.convertUrl(JsonUtils.getJsonString(jsonObject, "avatar"), 28, true), R.mipmap.ic_register_avatar_male_s, holder.iv_avatar);
                 LXUtils.setImage(context, LXUtils.convertUrl(JsonUtils.getJsonString(jsonObject, "seat"), 38, true), R.drawable.ic_null, holder.iv_seat_thumb);
                 //名称vip

                 holder.tv_nickname.setText(JsonUtils.getJsonString(jsonObject, "nickname"));
                 LXUtils.setRainbow(context, holder.tv_nickname, R.color.white, JsonUtils.get().getJsonArray(jsonObject, "privilege"));
                 //设置徽标
                 List<InfoBadge> list_badge = getBadges(jsonObject);
                 // An empty badge list hides the flow layout entirely, so that no blank space is
                 // reserved next to the name.
                 if (list_badge.size() == 0) {
                     holder.fl_badge.setVisibility(View.GONE);
                 } else {
                     holder.fl_badge.setVisibility(View.VISIBLE);
                     ViewUtils.initFluidView(context, holder.fl_badge, list_badge);
                 }

                 // A plain chat bubble. Only tv_message is shown inside ll_message, and the
                 // red-packet and car cards are hidden.
                 if ("chat".equals(type)) {
                     holder.ll_message.setVisibility(View.VISIBLE);
                     holder.red_packets.setVisibility(View.GONE);
                     holder.tv_message.setVisibility(View.VISIBLE);
                     holder.iv_emojis.setVisibility(View.GONE);
                     holder.tv_reward.setVisibility(View.GONE);
                     holder.car_join.setVisibility(View.GONE);

                     int default_bg = R.drawable.shape_bg_tran7_r4_r12;
                     String team = JsonUtils.getJsonString(jsonObject, "team");
                     // A JSON "team" value of the string "true" swaps the bubble background for
                     // the team variant. Any other value, including a missing one, keeps the
                     // default background.
                     holder.ll_message.setBackgroundResource("true".equals(team) ? R.drawable.shape_bg_team_tran7_r4_r12 : default_bg);
                     // Messages without at_chat_content are shown as plain text. Otherwise AtUtils
                     // turns the mention markup into a SpannableString whose spans call back into
                     // this adapter.
                     if (StringUtil.isNull(JsonUtils.getJsonString(jsonObject, "at_chat_content"))) {
                         String chatContent = JsonUtils.getJsonString(jsonObject, "chat_content");
                         holder.tv_message.setText(chatContent);
                     } else {
                         String content = JsonUtils.getJsonString(jsonObject, "at_chat_content");
                         SpannableString spannableString = AtUtils.get().regReplace(context, content, true, 13, R.color.color_green_tag, new AtUtils.XCallback() {
                             @Override
                             public void onUserInfo(Person person) {
                                 if (listener != null) {
                                     // A mention's person id is a string, and it is parsed to an
                                     // int with 0 as the fallback when it does not parse.
                                     listener.onUserInfo(LXUtils.getInteger(person.getId(), 0));
                                 }
                             }

                             @Override
                             public void onCopyInfo() {
                                 if (listener != null) {
                                     listener.onCopyInfo(item);
                                 }
                             }
                         });

                         holder.tv_message.setText(spannableString);
                         // A movement method is needed here so that the clickable mention spans
                         // receive touches. The plain-text branch above does not set one.
                         holder.tv_message.setMovementMethod(MyLinkMovementMethod.getInstance());
                     }

                 } else if ("emoji".equals(type)) {
                     holder.ll_message.setVisibility(View.VISIBLE);
                     holder.red_packets.setVisibility(View.GONE);
                     holder.tv_message.setVisibility(View.GONE);
                     holder.iv_emojis.setVisibility(View.VISIBLE);
                     holder.tv_reward.setVisibility(View.GONE);
                     holder.car_join.setVisibility(View.GONE);

                     int default_bg = R.drawable.shape_bg_tran7_r4_r12;
                     String team = JsonUtils.getJsonString(jsonObject, "team");
                     holder.ll_message.setBackgroundResource("true".equals(team) ? R.drawable.shape_bg_team_tran7_r4_r12 : default_bg);
                     // Dice emojis, as reported by FaceManager for item.key, animate only for a
                     // short window after item.update. Other emojis just show their anim image.
                     if (FaceManager.get().getDice(item.key)) {
                         // If more than 2500 ms have passed since the message's update time, for
                         // example after scrolling back to an older dice roll, the final static
                         // image is shown and any pending timer is cancelled, so the roll is not
                         // replayed.
                         if (System.currentTimeMillis() - item.update > 2500) {
                             holder.iv_emojis.clearAnimation();
                             LXUtils.setImage(context, item.resid, R.drawable.ic_null, holder.iv_emojis);
                             item.cancelDismissTimer();
                         } else {
                             LXUtils.setImage(context, item.anim, R.drawable.ic_null, holder.iv_emojis);

                             // The start flag means the rolling animation still has to run its
                             // course. A timer then ends it after 2000 ms. Once start is cleared,
                             // a rebind goes straight to onStopEmojis.
                             if (item.start) {
                                 item.startDismissTimer(context, new InfoMessage.TimerListener() {
                                     @Override
                                     public void onComplete() {
                                         // The flag is cleared on the shared RtmUtils list at the
                                         // same index as this row, guarded by its size. The
                                         // adapter's own list is a separate copy, so this relies
                                         // on both lists keeping the same order.
                                         if (position < RtmUtils.get().list_data.size()) {
                                             RtmUtils.get().list_data.get(position).start = false;
                                         }

                                         // The flag above is written even when the holder has been
                                         // recycled, but the end animation only plays if this
                                         // holder still shows the item.
                                         if (holder.itemView.getTag() != item) return;
                                         onStopEmojis(holder, item, new InfoMessage.TimerListener() {
                                             @Override
                                             public void onComplete() {
                                                 if (position < RtmUtils.get().list_data.size()) {
                                                     // When the end animation's timer fires, end_anim is
                                                     // cleared at this row's index in the shared RtmUtils
                                                     // list.
                                                     RtmUtils.get().list_data.get(position).end_anim = null;
                                                 }
                                             }
                                         });
                                     }
                                 }, 2000);

                             } else {
                                 // Inside the 2500 ms window but with start already cleared,
                                 // onStopEmojis runs at once to show the final face.
                                 onStopEmojis(holder, item, new InfoMessage.TimerListener() {
                                     @Override
                                     public void onComplete() {
                                         if (position < RtmUtils.get().list_data.size()) {
                                             RtmUtils.get().list_data.get(position).end_anim = null;
                                         }
                                     }
                                 });
                             }
                         }
                     } else {
                         LXUtils.setImage(context, item.anim, R.drawable.ic_null, holder.iv_emojis);
                     }

                 } else if ("gift".equals(type)) {
                     holder.ll_message.setVisibility(View.VISIBLE);
                     holder.red_packets.setVisibility(View.GONE);
                     holder.tv_message.setVisibility(View.GONE);
                     holder.iv_emojis.setVisibility(View.GONE);
                     holder.tv_reward.setVisibility(View.VISIBLE);
                     holder.car_join.setVisibility(View.GONE);

                     // The gift thumbnail bitmap is fetched on a pool thread, and the string
                     // assembly happens there too. Span and TextView work is posted back to the UI
                     // thread with runOnUiThread.
                     ThreadPool.execute(new Runnable() {
                         @Override
                         public void run() {
                             String giftname = JsonUtils.getJsonString(jsonObject, "be_nickname");
                             String gift_name = JsonUtils.getJsonString(jsonObject, "giftname");
                             Bitmap bmp_gift = PicUtils.GetLocalOrNetBitmap(LXUtils.convertUrl(JsonUtils.getJsonString(jsonObject, "thumb"), 20, true));
                             String giftnum = JsonUtils.getJsonString(jsonObject, "giftnum");
                             // The two characters between the spaces act as the placeholder that
                             // the ImageSpan later covers. A giftnum that is empty, "0" or "1"
                             // adds no suffix, and any other value adds an "x" count: for example,
                             // giftnum "3" ends the text with "x3".
                             String content = "送给" + giftname + gift_name + " 图片 " + (StringUtil.isNull(giftnum) || "0".equals(giftnum) || "1".equals(giftnum) ? "" : ("x" + giftnum));

                             context.runOnUiThread(new Runnable() {
                                 @Override
                                 public void run() {
                                     // The bitmap fetch may finish after this holder has been
                                     // reused for another message. In that case the result is
                                     // dropped.
                                     if (holder.itemView.getTag() != item) return;
                                     SpannableString spannableString = new SpannableString(content);
                                     // Colors the receiver's name green. It starts right after the
                                     // two-character prefix, so with a receiver "Ann" the span
                                     // covers offsets 2 to 5.
                                     spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_green_tag)), "送给".length(), ("送给" + giftname).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                     Drawable drawable = new BitmapDrawable(bmp_gift);
                                     drawable.setBounds(0, 0, ViewUtils.dp2px(context, 20), ViewUtils.dp2px(context, 20));
                                     // The image span replaces exactly the two placeholder
                                     // characters that follow the gift name and a space. With
                                     // receiver "Ann" and gift "Rose" it starts at 2+3+4+1 = 10
                                     // and ends at 12.
                                     spannableString.setSpan(new ImageSpan(drawable), ("送给" + giftname + gift_name + " ").length(), ("送给" + giftname + gift_name + " ").length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                     holder.tv_reward.setText(spannableString);
                                 }
                             });
                         }
                     });

                     // Tapping the reward line opens the receiver's info, which is why "to" is
                     // passed. Long-pressing it below calls the receiver by be_account_id and
                     // be_nickname.
                     holder.tv_reward.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View view) {
                             if (listener != null) {
                                 listener.onUserInfo("to", item);
                             }
                         }
                     });

                     holder.tv_reward.setOnLongClickListener(new View.OnLongClickListener() {
                         @Override
                         public boolean onLongClick(View view) {
                             int be_account_id = JsonUtils.getJsonInteger(jsonObject, "be_account_id");
                             String be_nikename = JsonUtils.getJsonString(jsonObject, "be_nickname");

                             if (listener != null) {
                                 listener.onCallUser(be_account_id, be_nikename);
                             }
                             return true;
                         }
                     });

                 } else if ("g_supply".equals(type)) {
                     holder.ll_message.setVisibility(View.VISIBLE);
                     holder.red_packets.setVisibility(View.GONE);
                     holder.tv_message.setVisibility(View.GONE);
                     holder.iv_emojis.setVisibility(View.GONE);
                     holder.tv_reward.setVisibility(View.VISIBLE);
                     holder.car_join.setVisibility(View.GONE);

                     // Same flow as the gift branch, but the sentence also names the supply item.
                     // The green span covers the receiver's name and the image span covers the
                     // placeholder after the gift name.
                     ThreadPool.execute(new Runnable() {
                         @Override
                         public void run() {
                             String giftname = JsonUtils.getJsonString(jsonObject, "be_nickname");
                             String supplyname = JsonUtils.getJsonString(jsonObject, "supplyname");
                             String gift_name = JsonUtils.getJsonString(jsonObject, "giftname");
                             Bitmap bmp_gift = PicUtils.GetLocalOrNetBitmap(LXUtils.convertUrl(JsonUtils.getJsonString(jsonObject, "thumb"), 20, true));
                             String giftnum = JsonUtils.getJsonString(jsonObject, "giftnum");
                             // For example, supplyname "Box", receiver "Ann" and giftname "Rose"
                             // produce the prefix "用Box为" of length 5, so the green span covers
                             // offsets 5 to 8.
                             String content = "用" + supplyname + "为" + giftname + "开出了" + gift_name + " 图片 " + (StringUtil.isNull(giftnum) || "0".equals(giftnum) || "1".equals(giftnum) ? "" : ("x" + giftnum));

                             context.runOnUiThread(new Runnable() {
                                 @Override
                                 public void run() {
                                     if (holder.itemView.getTag() != item) return;
                                     SpannableString spannableString = new SpannableString(content);
                                     spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_green_tag)), ("用" + supplyname + "为").length(), ("用" + supplyname + "为" + giftname).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                     Drawable drawable = new BitmapDrawable(bmp_gift);
                                     drawable.setBounds(0, 0, ViewUtils.dp2px(context, 20), ViewUtils.dp2px(context, 20));
                                     // The image span offset is computed from the full prefix up
                                     // to and including the space after the gift name, and it
                                     // covers the same two placeholder characters as in the gift
                                     // branch.
                                     spannableString.setSpan(new ImageSpan(drawable), ("用" + supplyname + "为" + giftname + "开出了" + gift_name + " ").length(), ("用" + supplyname + "为" + giftname + "开出了" + gift_name + " ").length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                     holder.tv_reward.setText(spannableString);
                                 }
                             });
                         }
                     });

                     holder.tv_reward.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View view) {
                             if (listener != null) {
                                 listener.onUserInfo("to", item);
                             }
                         }
                     });

                     holder.tv_reward.setOnLongClickListener(new View.OnLongClickListener() {
                         @Override
                         public boolean onLongClick(View view) {
                             int be_account_id = JsonUtils.getJsonInteger(jsonObject, "be_account_id");
                             String be_nikename = JsonUtils.getJsonString(jsonObject, "be_nickname");

                             if (listener != null) {
                                 listener.onCallUser(be_account_id, be_nikename);
                             }
                             return true;
                         }
                     });

                 } else if ("b_supply".equals(type)) {
                     holder.ll_message.setVisibility(View.VISIBLE);
                     holder.red_packets.setVisibility(View.GONE);
                     holder.tv_message.setVisibility(View.GONE);
                     holder.iv_emojis.setVisibility(View.GONE);
                     holder.tv_reward.setVisibility(View.VISIBLE);
                     holder.car_join.setVisibility(View.GONE);

                     // Same flow again, but this sentence names no receiver, so no green span is
                     // added. Only the thumbnail image span is set.
                     ThreadPool.execute(new Runnable() {
                         @Override
                         public void run() {
                             // In this branch the local called giftname holds the supply name, not
                             // a receiver's nickname.
                             String giftname = JsonUtils.getJsonString(jsonObject, "supplyname");
                             String gift_name = JsonUtils.getJsonString(jsonObject, "giftname");
                             Bitmap bmp_gift = PicUtils.GetLocalOrNetBitmap(LXUtils.convertUrl(JsonUtils.getJsonString(jsonObject, "thumb"), 20, true));
                             String giftnum = JsonUtils.getJsonString(jsonObject, "giftnum");
                             String content = "用" + giftname + "开出了" + gift_name + " 图片 " + (StringUtil.isNull(giftnum) || "0".equals(giftnum) || "1".equals(giftnum) ? "" : ("x" + giftnum));

                             context.runOnUiThread(new Runnable() {
                                 @Override
                                 public void run() {
                                     if (holder.itemView.getTag() != item) return;
                                     SpannableString spannableString = new SpannableString(content);
                                     Drawable drawable = new BitmapDrawable(bmp_gift);
                                     drawable.setBounds(0, 0, ViewUtils.dp2px(context, 20), ViewUtils.dp2px(context, 20));
                                     spannableString.setSpan(new ImageSpan(drawable), ("用" + giftname + "开出了" + gift_name + " ").length(), ("用" + giftname + "开出了" + gift_name + " ").length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                     holder.tv_reward.setText(spannableString);
                                 }
                             });
                         }
                     });

                     holder.tv_reward.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View view) {
                             if (listener != null) {
                                 listener.onUserInfo("to", item);
                             }
                         }
                     });

                     holder.tv_reward.setOnLongClickListener(new View.OnLongClickListener() {
                         @Override
                         public boolean onLongClick(View view) {
                             int be_account_id = JsonUtils.getJsonInteger(jsonObject, "be_account_id");
                             String be_nikename = JsonUtils.getJsonString(jsonObject, "be_nickname");

                             if (listener != null) {
                                 listener.onCallUser(be_account_id, be_nikename);
                             }
                             return true;
                         }
                     });

                 } else if ("red_packets".equals(type)) {
                     // The red-packet card replaces the chat bubble completely. Inner views such
                     // as tv_message keep whatever visibility they had, because their parent
                     // ll_message is hidden.
                     holder.ll_message.setVisibility(View.GONE);
                     holder.red_packets.setVisibility(View.VISIBLE);
                     holder.car_join.setVisibility(View.GONE);

                     String red_content = JsonUtils.getJsonString(jsonObject, "grab_type__desc");
                     String status = JsonUtils.getJsonString(jsonObject, "status");
                     String note = JsonUtils.getJsonString(jsonObject, "note");
                     // An empty note falls back to a default title. The card's description comes
                     // from the grab_type__desc field as it is.
                     holder.tv_red_title.setText(StringUtil.isNull(note) ? "红包来啦~" : note);
                     holder.tv_red_content.setText(red_content);
                     // Only the exact status "unopened" uses the unopened background. Any other
                     // status, including a missing one, shows as opened.
                     if ("unopened".equals(status)) {
                         holder.red_packets.setBackgroundResource(R.drawable.ic_bg_red_unopened);
                     } else {
                         holder.red_packets.setBackgroundResource(R.drawable.ic_bg_red_opened);
                     }
                 } else if ("car_join".equals(type)) {
                     // The car card shows the car's name, an optional tag and a current/total
                     // count. For example, counts "3" and "5" render as the label followed by
                     // "3/5".
                     holder.ll_message.setVisibility(View.GONE);
                     holder.red_packets.setVisibility(View.GONE);
                     holder.car_join.setVisibility(View.VISIBLE);

                     String car_name = JsonUtils.getJsonString(jsonObject, "car_name");
                     String car_tag = JsonUtils.getJsonString(jsonObject, "car_tag");
                     String car_current_count = JsonUtils.getJsonString(jsonObject, "car_current_count");
                     String car_all_count = JsonUtils.getJsonString(jsonObject, "car_all_count");


                     holder.tv_car_title.setText(car_name);
                     // The tag view is hidden when car_tag is empty, so that a recycled row does
                     // not keep an older tag.
                     if (StringUtil.isNotNull(car_tag)){
                         holder.tv_car_tag.setVisibility(View.VISIBLE);
                         holder.tv_car_tag.setText(car_tag);
                     }else{
                         holder.tv_car_tag.setVisibility(View.GONE);
                     }
                     holder.tv_car_num.setText("人数："+car_current_count+"/"+car_all_count);
                     // Join taps pass the whole message, so the listener can read the car details
                     // from its JSON.
                     holder.tv_joincar.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View view) {
                             if (listener != null){
                                 listener.onJoinCar(item);
                             }
                         }
                     });
                 }

             } else if ("ann".equals(type)) {
                 // The announcement row hides everything else. The notice container itself is
                 // shown only when the announcement text is non-empty, so an empty announcement
                 // renders nothing.
                 holder.message.setVisibility(View.GONE);
                 holder.welcome.setVisibility(View.GONE);
                 holder.mutual.setVisibility(View.GONE);
                 holder.collect.setVisibility(View.GONE);
                 holder.activity.setVisibility(View.GONE);
                 holder.guard.setVisibility(View.GONE);
                 holder.tarot.setVisibility(View.GONE);

                 String announcement = JsonUtils.getJsonString(jsonObject, "announcement");
                 if (StringUtil.isNull(announcement)) {
                     holder.notice.setVisibility(View.GONE);
                 } else {
                     holder.notice.setVisibility(View.VISIBLE);
                     holder.tv_notice.setText(JsonUtils.getJsonString(jsonObject, "announcement"));
                 }

             } else if ("join".equals(type) || "tourist_join".equals(type)) {
                 // Both kinds of join share the welcome container. The click listener further
                 // down, however, only reacts to "join".
                 holder.message.setVisibility(View.GONE);
                 holder.welcome.setVisibility(View.VISIBLE);
                 holder.notice.setVisibility(View.GONE);
                 holder.mutual.setVisibility(View.GONE);
                 holder.collect.setVisibility(View.GONE);
                 holder.activity.setVisibility(View.GONE);
                 holder.guard.setVisibility(View.GONE);
                 holder.tarot.setVisibility(View.GONE);

                 String nickname = JsonUtils.getJsonString(jsonObject, "nickname");

                 // A noble icon appears only when the joiner has a nobility badge with a thumb.
                 // Otherwise the icon is hidden.
                 String join_noble = getJoinNoble(jsonObject);
                 if (StringUtil.isNotNull(join_noble)) {
                     holder.iv_join_noble.setVisibility(View.VISIBLE);
                     LXUtils.setImage(context, LXUtils.convertUrl(join_noble, 20, true), R.drawable.ic_null, holder.iv_join_noble);
                 } else {
                     holder.iv_join_noble.setVisibility(View.GONE);
                 }
                 holder.tv_welcome.setText(nickname);

             } else if ("mutual".equals(type)) {
                 // In a mutual row, the server-built msg contains both nicknames. Each one found
                 // is colored green and made clickable for its own account id.
                 holder.message.setVisibility(View.GONE);
                 holder.welcome.setVisibility(View.GONE);
                 holder.notice.setVisibility(View.GONE);
                 holder.mutual.setVisibility(View.VISIBLE);
                 holder.collect.setVisibility(View.GONE);
                 holder.activity.setVisibility(View.GONE);
                 holder.guard.setVisibility(View.GONE);
                 holder.tarot.setVisibility(View.GONE);

                 String msg = JsonUtils.getJsonString(jsonObject, "msg");
                 int current_account_id = JsonUtils.getJsonInteger(jsonObject, "current_account_id");
                 int aim_account_id = JsonUtils.getJsonInteger(jsonObject, "aim_account_id");
                 String current_nickname = JsonUtils.getJsonString(jsonObject, "current_nickname");
                 String aim_nickname = JsonUtils.getJsonString(jsonObject, "aim_nickname");
                 String is_mutual = JsonUtils.getJsonString(jsonObject, "is_mutual");

                 // When is_mutual is "Y", a space and a two-character placeholder are appended for
                 // the success image.
                 SpannableStringBuilder spannableStr = new SpannableStringBuilder((msg + ("Y".equals(is_mutual) ? " 图片" : "")));
                 // indexOf finds only the first occurrence of each name. A name that is absent
                 // gives -1 and gets no span. If both nicknames are equal, both spans land on the
                 // same range.
                 int current_start = msg.indexOf(current_nickname);
                 int aim_start = msg.indexOf(aim_nickname);
                 MyClickableSpan current_cs = new MyClickableSpan(current_account_id, current_nickname);
                 MyClickableSpan aim_cs = new MyClickableSpan(aim_account_id, aim_nickname);
                 if (current_start >= 0) {
                     spannableStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_green_tag)), current_start, current_start + current_nickname.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                     spannableStr.setSpan(current_cs, current_start, current_start + current_nickname.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                 }
                 if (aim_start >= 0) {
                     spannableStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_green_tag)), aim_start, aim_start + aim_nickname.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                     spannableStr.setSpan(aim_cs, aim_start, aim_start + aim_nickname.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                 }
                 if ("Y".equals(is_mutual)) {
                     // The image covers the two placeholder characters after msg and the space.
                     // For example, a 10-character msg gives offsets 11 to 13.
                     spannableStr.setSpan(new XImageSpan(context, R.drawable.ic_matching_success), (msg + " ").length(), (msg + " ").length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                 }
                 holder.tv_mutual.setMovementMethod(MyLinkMovementMethod.getInstance());
                 holder.tv_mutual.setText(spannableStr);

             } else if ("collect".equals(type)) {
                 // The collect row binds no content from the JSON. Its only behavior is the click
                 // listener attached to holder.collect further down.
                 holder.message.setVisibility(View.GONE);
                 holder.welcome.setVisibility(View.GONE);
                 holder.mutual.setVisibility(View.GONE);
                 holder.notice.setVisibility(View.GONE);
                 holder.collect.setVisibility(View.VISIBLE);
                 holder.activity.setVisibility(View.GONE);
                 holder.guard.setVisibility(View.GONE);
                 holder.tarot.setVisibility(View.GONE);

             } else if ("activity".equals(type)) {
                 // The activity text is the concatenation nickname + desc + prize_title. The
                 // nickname part is clickable and green, and the prize title is also green.
                 holder.message.setVisibility(View.GONE);
                 holder.welcome.setVisibility(View.GONE);
                 holder.mutual.setVisibility(View.GONE);
                 holder.notice.setVisibility(View.GONE);
                 holder.collect.setVisibility(View.GONE);
                 holder.activity.setVisibility(View.VISIBLE);
                 holder.guard.setVisibility(View.GONE);
                 holder.tarot.setVisibility(View.GONE);

                 // These values are read with fastjson's getString directly rather than through
                 // JsonUtils.
                 String nickname = jsonObject.getString("nickname");
                 String desc = jsonObject.getString("desc");
                 String prize_title = jsonObject.getString("prize_title");

                 SpannableStringBuilder spannableStr = new SpannableStringBuilder(nickname + desc + prize_title);
                 spannableStr.setSpan(new ClickableSpan() {
                     @Override
                     public void onClick(View view) {
                         if (listener != null && "activity".equals(type)) {
                             listener.onUserInfo("from",  item);
                         }
                     }

                     @Override
                     public void updateDrawState(TextPaint ds) {
                         ds.setUnderlineText(false);
                         ds.bgColor = 0;
                     }
                 }, 0, nickname.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                 spannableStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_green_tag)), 0, nickname.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                 // The prize span starts after nickname and desc. For example, lengths 3 and 5 put
                 // it at offset 8, running for prize_title's length.
                 spannableStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_green_tag)), (nickname + desc).length(), (nickname + desc).length() + prize_title.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                 // The standard LinkMovementMethod is used here, unlike the other rows, which use
                 // MyLinkMovementMethod.
                 holder.tv_act_desc.setMovementMethod(LinkMovementMethod.getInstance());
                 holder.tv_act_desc.setText(spannableStr);

             } else if ("guard".equals(type)) {
                 holder.message.setVisibility(View.GONE);
                 holder.welcome.setVisibility(View.GONE);
                 holder.notice.setVisibility(View.GONE);
                 holder.mutual.setVisibility(View.GONE);
                 holder.collect.setVisibility(View.GONE);
                 holder.activity.setVisibility(View.GONE);
                 holder.guard.setVisibility(View.VISIBLE);
                 holder.tarot.setVisibility(View.GONE);

                 // Guard text needs a remote thumbnail, so setGuardText loads it asynchronously.
                 // The callback writes the text only if this holder still shows the item.
                 String action = JsonUtils.getJsonString(jsonObject, "action");
                 if ("join".equals(action)) {
                     // The action "join" uses one connecting word between user and host. Every
                     // other action uses the other word.
                     setGuardText(jsonObject, "加入了", new Callback() {
                         @Override
                         public void onCallback(SpannableStringBuilder spannableStringBuilder) {
                             if (holder.itemView.getTag() != item) return;
                             holder.tv_guard.setText(spannableStringBuilder);
                         }
                     });
                 } else {
                     setGuardText(jsonObject, "为", new Callback() {
                         @Override
                         public void onCallback(SpannableStringBuilder spannableStringBuilder) {
                             if (holder.itemView.getTag() != item) return;
                             holder.tv_guard.setText(spannableStringBuilder);
                         }
                     });
                 }

             } else if ("tarot".equals(type)) {
                 // The nickname inside msg is colored and made clickable, but only when indexOf
                 // finds it.
                 holder.message.setVisibility(View.GONE);
                 holder.welcome.setVisibility(View.GONE);
                 holder.notice.setVisibility(View.GONE);
                 holder.mutual.setVisibility(View.GONE);
                 holder.collect.setVisibility(View.GONE);
                 holder.activity.setVisibility(View.GONE);
                 holder.guard.setVisibility(View.GONE);
                 holder.tarot.setVisibility(View.VISIBLE);

                 String msg = JsonUtils.getJsonString(jsonObject, "msg");
                 int account_id = JsonUtils.getJsonInteger(jsonObject, "account_id");
                 String nickname = JsonUtils.getJsonString(jsonObject, "nickname");

                 SpannableStringBuilder spannableStr = new SpannableStringBuilder(msg);
                 int nickname_start = msg.indexOf(nickname);
                 MyClickableSpan cs = new MyClickableSpan(account_id, nickname);
                 if (nickname_start >= 0) {
                     spannableStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_green_tag)), nickname_start, nickname_start + nickname.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                     spannableStr.setSpan(cs, nickname_start, nickname_start + nickname.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                 }
                 holder.tv_tarot.setMovementMethod(MyLinkMovementMethod.getInstance());
                 holder.tv_tarot.setText(spannableStr);

             } else if ("level_up".equals(type)) {
                 // Level-up messages reuse the tarot container and its TextView. They build their
                 // own sentence instead of reading msg.
                 holder.message.setVisibility(View.GONE);
                 holder.welcome.setVisibility(View.GONE);
                 holder.notice.setVisibility(View.GONE);
                 holder.mutual.setVisibility(View.GONE);
                 holder.collect.setVisibility(View.GONE);
                 holder.activity.setVisibility(View.GONE);
                 holder.guard.setVisibility(View.GONE);
                 holder.tarot.setVisibility(View.VISIBLE);

                 int account_id = JsonUtils.getJsonInteger(jsonObject, "account_id");
                 String nickname = JsonUtils.getJsonString(jsonObject, "nickname");
                 int current_level = JsonUtils.getJsonInteger(jsonObject, "current_level"); //人员当前等级

                 // For example, nickname "Bo" and level 5 give a two-character prefix followed by
                 // "Bo", so both spans cover offsets 2 to 4. If the nickname is empty, indexOf
                 // returns 0 and the spans are empty.
                 String msg = "恭喜" + nickname + "升级到VIP" + current_level;
                 SpannableStringBuilder spannableStr = new SpannableStringBuilder(msg);
                 spannableStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_green_tag)), msg.indexOf(nickname), msg.indexOf(nickname) + nickname.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                 MyClickableSpan cs = new MyClickableSpan(account_id, nickname);
                 spannableStr.setSpan(cs, msg.indexOf(nickname), msg.indexOf(nickname) + nickname.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                 holder.tv_tarot.setMovementMethod(MyLinkMovementMethod.getInstance());
                 holder.tv_tarot.setText(spannableStr);
             }

             // This and the listeners below are attached on every bind whatever the type. They are
             // harmless for other types because the views they sit on are hidden or unused.
             holder.welcome.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     // Only "join" opens the sender's info on tap. "tourist_join" rows ignore
                     // taps, though a long press still calls the user.
                     if (listener != null && "join".equals(type)) {
                         listener.onUserInfo("from", item);
                     }
                 }
             });

             // A long press calls the user by the account id and nickname read from the message
             // JSON. It returns true so that the press does not also fire a click.
             holder.welcome.setOnLongClickListener(new View.OnLongClickListener() {
                 @Override
                 public boolean onLongClick(View view) {
                     int account_id = JsonUtils.getJsonInteger(jsonObject, "account_id");
                     String nickname = JsonUtils.getJsonString(jsonObject, "nickname");
                     if (listener != null) {
                         listener.onCallUser(account_id, nickname);
                     }
                     return true;
                 }
             });

             // Taps on the avatar or the nickname block both open the sender's info with "from".
             // Long presses on either one call the sender.
             holder.ll_avatar.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     if (listener != null) {
                         listener.onUserInfo("from", item);
                     }
                 }
             });

             holder.ll_nickname.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     if (listener != null) {
                         listener.onUserInfo("from", item);
                     }
                 }
             });

             holder.ll_avatar.setOnLongClickListener(new View.OnLongClickListener() {
                 @Override
                 public boolean onLongClick(View view) {
                     int account_id = JsonUtils.getJsonInteger(jsonObject, "account_id");
                     String nickname = JsonUtils.getJsonString(jsonObject, "nickname");

                     if (listener != null) {
                         listener.onCallUser(account_id, nickname);
                     }
                     return true;
                 }
             });

             holder.ll_nickname.setOnLongClickListener(new View.OnLongClickListener() {
                 @Override
                 public boolean onLongClick(View view) {
                     int account_id = JsonUtils.getJsonInteger(jsonObject, "account_id");
                     String nickname = JsonUtils.getJsonString(jsonObject, "nickname");

                     if (listener != null) {
                         listener.onCallUser(account_id, nickname);
                     }
                     return true;
                 }
             });

              // The red-packet card hands the whole message to the listener. The card's opened or
              // unopened state is only displayed here and never changed.
              holder.red_packets.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                      if (listener != null) {
                          listener.onRedPackets(item);
                      }
                  }
              });

             holder.collect.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     if (listener != null){
                         listener.onCollect(item);
                     }
                 }
             });

             // A long press on a chat bubble asks the listener to copy the message. It returns
             // true so that the bubble does not also register a click.
             holder.tv_message.setOnLongClickListener(new View.OnLongClickListener() {
                 @Override
                 public boolean onLongClick(View v) {
                     if (listener != null){
                         listener.onCopyInfo(item);
                     }
                     return true;
                 }
             });

        }
    }

    /**
     * Receives guard text built asynchronously by setGuardText. It is invoked only after the
     * thumbnail has loaded.
     */
    public interface Callback {
        void onCallback(SpannableStringBuilder spannableStringBuilder);
    }

    /**
     * Loads the thumb URL as a bitmap with Glide and scales it to 12dp high. It then builds the
     * text user + desc + host + msg followed by a space and a four-character placeholder that the
     * image span covers. If the load fails, onResourceReady never runs and the callback is never
     * invoked.
     */
    private void setGuardText(final JSONObject jsonObject, final String desc, final Callback callback) {
        final String user = JsonUtils.getJsonString(jsonObject, "user");
        final String host = JsonUtils.getJsonString(jsonObject, "host");
        final String thumb = JsonUtils.getJsonString(jsonObject, "thumb");
        final String msg = JsonUtils.getJsonString(jsonObject, "msg");

        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.ic_null).error(R.drawable.ic_null);
        Glide.with(context).asBitmap().load(thumb).apply(options).into(new SimpleTarget<Bitmap>(){
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                Bitmap thumbnail_bmp = resource;
                int thumbnail_desHeight = ViewUtils.dp2px(context, 12);
                // The width keeps the aspect ratio using integer math. For example, a 60x30 bitmap
                // scaled to a 36px height (12dp at 3x density) becomes 72 wide.
                Bitmap thumbnail_nb = PicUtils.zoomImg(thumbnail_bmp, (thumbnail_bmp.getWidth() * thumbnail_desHeight / thumbnail_bmp.getHeight()), thumbnail_desHeight);

                String content = user + desc + host + msg + " xxxx";
                SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
                // The user name is green from offset 0, and the host name is green from the end of
                // user + desc to the end of user + desc + host.
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_green_tag)), 0, user.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_green_tag)), (user + desc).length(), (user + desc + host).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                // The span runs from just after the space to the end of the content, which is the
                // four placeholder characters.
                spannableString.setSpan(new VerticalImageSpan(context, thumbnail_nb), (user + desc + host + msg + " ").length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (callback != null) {
                    callback.onCallback(spannableString);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return lists == null ? 0 : lists.size();
    }

    /**
     * A nickname span that opens user info on tap and calls the user on a long press. Taps are
     * ignored when account_id is 0, but long presses still go through with that id.
     */
    class MyClickableSpan extends LongClickableSpan {
        private int account_id;
        private String nickname = "";

        public MyClickableSpan(int account_id, String nickname) {
            this.account_id = account_id;
            this.nickname = nickname;
        }

        @Override
        public void onLongClick(View view) {
            if (listener != null) {
                listener.onCallUser(account_id, nickname);
            }
        }

        @Override
        public void onClick(@NonNull View view) {
            if (listener != null && account_id != 0) {
                listener.onUserInfo(account_id);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.bgColor = 0;
        }
    }

    /**
     * Holds the views of the shared row layout bound by ButterKnife. The eight top-level
     * containers, from message through tarot, are switched so that one shows per message type, and
     * red_packets and car_join are alternatives inside the message container.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout)
        LinearLayout layout;
        @BindView(R.id.ll_avatar)
        FrameLayout ll_avatar;
        @BindView(R.id.ll_nickname)
        LinearLayout ll_nickname;
        @BindView(R.id.ll_message)
        View ll_message;
        @BindView(R.id.message)
        View message;
        @BindView(R.id.welcome)
        View welcome;
        @BindView(R.id.notice)
        View notice;
        @BindView(R.id.mutual)
        View mutual;
        @BindView(R.id.collect)
        View collect;
        @BindView(R.id.activity)
        View activity;
        @BindView(R.id.guard)
        View guard;
        @BindView(R.id.tarot)
        View tarot;
        @BindView(R.id.red_packets)
        View red_packets;
        @BindView(R.id.car_join)
        View car_join;
        @BindView(R.id.tv_message)
        TextView tv_message;
        @BindView(R.id.tv_welcome)
        TextView tv_welcome;
        @BindView(R.id.tv_notice)
        TextView tv_notice;
        @BindView(R.id.tv_mutual)
        TextView tv_mutual;
        @BindView(R.id.tv_act_desc)
        TextView tv_act_desc;
        @BindView(R.id.tv_guard)
        TextView tv_guard;
        @BindView(R.id.tv_tarot)
        TextView tv_tarot;
        @BindView(R.id.tv_car_title)
        TextView tv_car_title;
        @BindView(R.id.tv_car_tag)
        TextView tv_car_tag;
        @BindView(R.id.tv_car_num)
        TextView tv_car_num;
        @BindView(R.id.tv_joincar)
        TextView tv_joincar;
        @BindView(R.id.iv_avatar)
        ImageView iv_avatar;
        @BindView(R.id.iv_emojis)
        ImageView iv_emojis;
        @BindView(R.id.iv_seat_thumb)
        ImageView iv_seat_thumb;
        @BindView(R.id.iv_join_noble)
        ImageView iv_join_noble;
        @BindView(R.id.tv_reward)
        TextView tv_reward;
        @BindView(R.id.fl_badge)
        TagFlowLayout fl_badge;
        @BindView(R.id.tv_nickname)
        TextView tv_nickname;
        @BindView(R.id.tv_red_title)
        TextView tv_red_title;
        @BindView(R.id.tv_red_content)
        TextView tv_red_content;

        public ViewHolder(View view) {
            super(view);
            // ButterKnife.bind fills every @BindView field from the inflated row. It must run
            // before any field is used.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Shows the dice's final face, item.resid, and plays item.end_anim when one is set. A dismiss
     * timer fires timerListener after 500 ms for lottery faces and after 100 ms for others.
     * Without an end animation, it only clears any running animation.
     */
    final void onStopEmojis(final ViewHolder holder, final InfoMessage item, InfoMessage.TimerListener timerListener){
        LXUtils.setImage(context, item.resid, R.drawable.ic_null, holder.iv_emojis);
        holder.iv_emojis.setVisibility(View.VISIBLE);

        // The running animation is cleared first so that end_anim starts from a clean state
        // instead of blending with the rolling animation.
        if(item.end_anim != null){
            holder.iv_emojis.clearAnimation();

            if(FaceManager.get().getLottery(item.key)){
                holder.iv_emojis.startAnimation(item.end_anim);
                item.startDismissTimer(context, timerListener, 500);

            }else{
                holder.iv_emojis.startAnimation(item.end_anim);
                item.startDismissTimer(context, timerListener, 100);
            }

        }else{
            holder.iv_emojis.clearAnimation();
        }
    }

    /**
     * Replaces the single listener. The rows bound earlier read this field at the time of each
     * click, so the new listener also applies to them.
     */
    public void setInterfaceListener(OnInterfaceListener listener) {
        this.listener = listener;
    }
}
