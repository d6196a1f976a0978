/*
 * Fills a BaseAdapter list with the entries of a room queue, one JSON object per row, reusing row
 * views through a ViewHolder stored in each view's tag. The type given to the constructor decides
 * whether the queue counts as the user's own queue (is_my_queue). That choice hides join times,
 * with is_self highlights the user's row, and decides whether avatar taps are ignored. Per-row "Y"
 * flags decide which action buttons appear. Their clicks and the host's swipe-delete go to one
 * OnDoSequenceListener with the row's account_id, while avatar taps go to a separate
 * OnAvatarClickListener.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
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

import net.welvetec.mixin.R;
import net.welvetec.mixin.dialog.PopupRoomQueue;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.DateUtil;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ViewUtils;
import net.welvetec.mixin.widget.SwipeListLayout;

public class AdapterRoomQueue extends BaseAdapter {
    /**
     * Kept by reference rather than copied, so changes the caller makes to this array show up
     * after notifyDataSetChanged.
     */
    private JSONArray lists;
    private Context context;
    private boolean is_my_queue = false;
    String type;


    public AdapterRoomQueue(JSONArray lists, Context context,String type) {
        this.lists = lists;
        this.context = context;
        this.type = type;
        // Seven type values count as the user's own queue. "host_red" and "host_blue" are not
        // among them, but they are checked separately when highlighting the user's own row.
        is_my_queue = "order".equals(type) ||"audition".equals(type) || "enter".equals(type) || "male".equals(type) || "female".equals(type) || "red".equals(type) || "blue".equals(type);
    }



    @Override
    public int getCount() {
        if (lists != null) {
            return lists.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they do not follow an entry when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh view is inflated and given a holder only when no recycled view is offered.
        // Otherwise the holder is taken back from the tag set here.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_layout_room_queue, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder =(ViewHolder) convertView.getTag();
        }
        final JSONObject info = JsonUtils.getJsonObject(lists,position);
        final int    account_id    = JsonUtils.getJsonInteger(info, "account_id");
        final String avatar        = JsonUtils.getJsonString(info, "avatar");
        final String nickname      = JsonUtils.getJsonString(info, "nickname");
        final String sex           = JsonUtils.getJsonString(info,"sex");//用户性别
        final int age               = JsonUtils.getJsonInteger(info,"age");//用户年龄。
        final String can_push = JsonUtils.getJsonString(info,"can_push");
        final String can_quit = JsonUtils.getJsonString(info,"can_quit");
        final String can_leave_chat = JsonUtils.getJsonString(info,"can_leave_chat");
        final String is_self = JsonUtils.getJsonString(info,"is_self");
        final String time = JsonUtils.getJsonString(info,"time");
        final String guard_thumb = JsonUtils.getJsonString(JsonUtils.getJsonObject(info,"guard_info"),"thumb");
        final String noble_thumb = JsonUtils.getJsonString(info.getJSONObject("nobility_info"),"noble_thumb");
        final String game_name =  JsonUtils.getJsonString(info,"game_name");
        final String game_price =  JsonUtils.getJsonString(info,"game_price");
        final String can_cancel =  JsonUtils.getJsonString(info,"can_cancel");

        final JSONArray privilege = JsonUtils.getJsonArray(info,"privilege");

        // Numbers are 1-based: position 0 shows "1" and position 4 shows "5".
        viewHolder.tv_no.setText((position+1)+"");
        viewHolder.tv_nickname.setText(nickname);
        LXUtils.setRainbow(context, viewHolder.tv_nickname,R.color.color_text_1,privilege);
        LXUtils.setImageCircle(context,LXUtils.convertUrl(avatar,50,true), R.mipmap.ic_register_avatar_male_s, viewHolder.im_avatar);
        viewHolder.im_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within ClickUtils' fast-click window are dropped. For the "order" and
                // "audition" queues, avatar taps do nothing even when a listener is set.
                if(ClickUtils.isFastClick())return;
                if (onAvatarClickListener == null)return;
                if("order".equals(type) || "audition".equals(type) ){
                    return;
                }else {
                    onAvatarClickListener.onAvatarClick(account_id,avatar,nickname);
                }
            }
        });



        ViewUtils.checkSexAge(viewHolder.ll_sex,viewHolder.im_sex,viewHolder.tv_age,sex,age);

        // Every visibility is set in both branches because a recycled row keeps the visibility of
        // the row it showed before.
        if("Y".equals(can_push)){
            viewHolder.tv_go_sequence.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tv_go_sequence.setVisibility(View.GONE);
        }
        // Click listeners are reset on every bind so each one captures the account_id of the row
        // currently shown, not that of an earlier row.
        viewHolder.tv_go_sequence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDoSequenceListener != null) {
                    mOnDoSequenceListener.onGoSequence(account_id);
                }
            }
        });

        if("Y".equals(can_quit)){
            viewHolder.tv_quit.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tv_quit.setVisibility(View.GONE);
        }
        viewHolder.tv_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDoSequenceListener != null) {
                    mOnDoSequenceListener.onQuit(account_id);
                }
            }
        });


        if("Y".equals(can_leave_chat)){
            viewHolder.tv_leave_sequence.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tv_leave_sequence.setVisibility(View.GONE);
        }

        viewHolder.tv_leave_sequence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDoSequenceListener != null) {
                    mOnDoSequenceListener.onLeaveSequence(account_id);
                }
            }
        });

        // The red tint marks the current user's own entry. It needs is_self "Y" and a type that is
        // either an own-queue type or "host_red"/"host_blue". For example, type "male" with
        // is_self "Y" is tinted, while type "host_red" with is_self "N" stays white.
        if((is_my_queue || "host_red".equals(type) || "host_blue".equals(type)) && "Y".equals(is_self)){
            viewHolder.ll_item.setBackgroundColor(context.getResources().getColor(R.color.color_red_10));
        }else{
            viewHolder.ll_item.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        // Own-queue types hide the time; other types show it formatted by
        // DateUtil.friendly_time_order.
        if(is_my_queue){
            viewHolder.tv_time.setVisibility(View.GONE);
        }else{
            viewHolder.tv_time.setVisibility(View.VISIBLE);
            viewHolder.tv_time.setText(DateUtil.friendly_time_order(time));
        }

        if (StringUtil.isNotNull(guard_thumb)){
            viewHolder.im_guard.setVisibility(View.VISIBLE);
            LXUtils.setImage(context,LXUtils.convertUrl(guard_thumb,33,true),viewHolder.im_guard);
        }else{
            viewHolder.im_guard.setVisibility(View.GONE);
        }
        if (StringUtil.isNull(noble_thumb)){
            viewHolder.iv_noble.setVisibility(View.GONE);
        }else{
            viewHolder.iv_noble.setVisibility(View.VISIBLE);
            LXUtils.setImage(context,LXUtils.convertUrl(noble_thumb,22,true),viewHolder.iv_noble);

        }

        // The price is shown only together with a non-empty game name. With no game name the whole
        // block is hidden and game_price is not displayed.
        if(StringUtil.isNotNull(game_name)){
            viewHolder.ll_gold.setVisibility(View.VISIBLE);
            viewHolder.tv_game_name.setText(game_name);
            viewHolder.tv_game_price.setText(game_price);
        }else{
            viewHolder.ll_gold.setVisibility(View.GONE);
        }

        // Each bind overwrites the listener's description, so the text follows the row bound most
        // recently. It becomes a swipe-to-delete hint when that row's can_cancel is "Y" and
        // becomes empty otherwise.
        if("Y".equals(can_cancel)){
            viewHolder.tv_delete.setVisibility(View.VISIBLE);
            if(mOnDoSequenceListener != null)
            mOnDoSequenceListener.setDesc("左滑可将用户在队列中删除");
        }else{
            viewHolder.tv_delete.setVisibility(View.GONE);
            if(mOnDoSequenceListener != null)
                mOnDoSequenceListener.setDesc("");
        }

        viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDoSequenceListener != null) {
                    mOnDoSequenceListener.onHostCancel(account_id);
                }
            }
        });



        // A new status listener wrapping this row's SwipeListLayout is attached on every bind, so
        // it always refers to the layout of the view being reused.
        viewHolder.sll_main.setOnSwipeStatusListener(new PopupRoomQueue.MyOnSlipStatusListener(viewHolder.sll_main));

        return convertView;
    }


    /**
     * Null until setMOnGoSequenceListener is called. Every use checks for null, so button clicks
     * and setDesc calls are silently skipped without it.
     */
    OnDoSequenceListener mOnDoSequenceListener;

    /**
     * Every callback except setDesc receives the account_id of the row whose control was used.
     */
    public interface OnDoSequenceListener {
        void onGoSequence(int account_id);

        void onQuit(int account_id);

        void onLeaveSequence(int account_id);

        void onHostCancel(int account_id);

        void setDesc(String desc);
    }

    public void setMOnGoSequenceListener(OnDoSequenceListener mOnDoSequenceListener) {
        this.mOnDoSequenceListener = mOnDoSequenceListener;
    }

    /**
     * Bound once per inflated view by ButterKnife and then reused through the view tag.
     */
    class ViewHolder {
        @BindView(R.id.tv_no)                  TextView tv_no;
        @BindView(R.id.im_avatar)              ImageView im_avatar;
        @BindView(R.id.tv_nickname)            TextView tv_nickname;
        @BindView(R.id.ll_sex)              LinearLayout ll_sex;
        @BindView(R.id.iv_sex)              ImageView im_sex;
        @BindView(R.id.tv_age)                 TextView tv_age;
        @BindView(R.id.tv_go_sequence)         TextView tv_go_sequence;
        @BindView(R.id.tv_quit)                TextView tv_quit;
        @BindView(R.id.tv_leave_sequence)      TextView tv_leave_sequence;
        @BindView(R.id.tv_time)                TextView tv_time;
        @BindView(R.id.im_guard)               ImageView im_guard;
        @BindView(R.id.iv_noble)               ImageView iv_noble;
        @BindView(R.id.ll_gold)               LinearLayout ll_gold;
        @BindView(R.id.tv_game_name)          TextView tv_game_name;
        @BindView(R.id.tv_game_price)          TextView tv_game_price;
        @BindView(R.id.ll_item)          LinearLayout ll_item;
        @BindView(R.id.sll_main)         SwipeListLayout sll_main;
        @BindView(R.id.tv_delete)                TextView tv_delete;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }


    public interface OnAvatarClickListener{
        void onAvatarClick(int account_id,String avatar,String nickname);
    }

    /**
     * Checked at click time, so it can be set after rows are bound.
     */
    OnAvatarClickListener onAvatarClickListener;

    public void setMOnAvatarClickListener(OnAvatarClickListener onAvatarClickListener){
        this.onAvatarClickListener = onAvatarClickListener;
    }




}
