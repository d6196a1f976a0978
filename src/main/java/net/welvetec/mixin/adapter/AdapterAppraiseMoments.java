/*
 * Binds a JSON array of comment records to list rows, one inflated row per record with its child
 * views cached in a ViewHolder. getView reads each record's fields once and fills the avatar,
 * optional thumbnail, name, badges, time, like count and content. It then attaches listeners that
 * capture that row's values. Taps on the avatar or on a reply target open InfoActivity directly.
 * Like taps, row taps and confirmed deletions go to the supplied Handler as Messages told apart by
 * their what code. The id_cur field is written by a long press and read back when the delete
 * dialog is confirmed.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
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
import net.welvetec.mixin.dialog.PopupDelete;
import net.welvetec.mixin.ui.my.info.InfoActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.widget.LXCustomRoundAngleImageView;

public class AdapterAppraiseMoments extends BaseAdapter {
    /**
     * Backing data; it may be null, in which case getCount reports zero rows.
     */
    private JSONArray lists;
    Handler handler;
    Context context;
    /**
     * Id of the deletable record most recently long-pressed. One field serves all rows, and the
     * confirmation callback reads it only when the dialog is confirmed.
     */
    int id_cur;
    /**
     * The handler may be null; the like and row-tap listeners check for that and then do nothing.
     */
    public AdapterAppraiseMoments(JSONArray lists, Context context, Handler handler){
        this.lists = lists;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        if(lists != null){
            return lists.size();
        }else{
            return 0;
        }

    }

    @Override
    public Object getItem(int i) {
        return this.lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids follow positions rather than records.
        return i;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A null view means there is nothing to recycle, so the row is inflated with attachToRoot
        // false and its bound holder is cached in the tag. Otherwise the holder of the recycled
        // view is reused.
        if(view == null){
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_layout_appraise_moments, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        // Every field is read here and captured by the listeners created below. Because new
        // listeners are attached on each bind, a recycled row acts on its current record, not the
        // previous one.
        JSONObject jsonObject = JsonUtils.getJsonObject(this.lists, i);
        int id = JsonUtils.getJsonInteger(jsonObject, "id");
        int account_id = JsonUtils.getJsonInteger(jsonObject, "account_id");
        String avatar = JsonUtils.getJsonString(jsonObject, "avatar");
        String nickname = JsonUtils.getJsonString(jsonObject, "nickname");
        int to_account_id = JsonUtils.getJsonInteger(jsonObject, "to_account_id");
        String to_nickname = JsonUtils.getJsonString(jsonObject, "to_nickname");
        String content = JsonUtils.getJsonString(jsonObject, "content");
        String comment_at = JsonUtils.getJsonString(jsonObject, "comment_at");
        String liked_num = JsonUtils.getJsonString(jsonObject, "liked_num");
        String is_liked = JsonUtils.getJsonString(jsonObject, "is_liked");
        String is_reply = JsonUtils.getJsonString(jsonObject, "is_reply");
        String can_delete = JsonUtils.getJsonString(jsonObject, "can_delete");

        String picture = JsonUtils.getJsonString(jsonObject, "picture");

        JSONArray privilege = JsonUtils.getJsonArray(jsonObject, "privilege");
        // 头像
        LXUtils.setImageCircle(context, LXUtils.convertUrl(avatar, 40, true), R.mipmap.ic_register_avatar_male_s, holder.im_head_pic);
        // 缩图
        if (StringUtil.isNotNull(picture)){
            // Visibility is set in both branches because a recycled row may still show another
            // record's thumbnail.
            holder.iv_thunm.setVisibility(View.VISIBLE);
            LXUtils.setImage(context, LXUtils.convertUrl(picture, 60, true), holder.iv_thunm);
        }else{
            holder.iv_thunm.setVisibility(View.GONE);
        }
        // 点击头像
        holder.im_head_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isFastClick()){
                    return;
                }
                Intent intent = new Intent(context, InfoActivity.class);
                // account_id is sent as a String extra, built by concatenating the int with an
                // empty string.
                intent.putExtra("account_id", "" + account_id);
                context.startActivity(intent);
            }
        });
        // 用户名
        holder.tv_name.setText(nickname);
        LXUtils.setRainbow(context, holder.tv_name, R.color.color_text_1, privilege);
        // 认证标签 VIP标签
        setBadge(context, holder, jsonObject);
        // 评论时间
        if (StringUtil.isNotNull(comment_at)){
            // The time view is hidden when comment_at is empty, so recycled rows do not keep an
            // old time.
            holder.tv_time.setText(comment_at);
            holder.tv_time.setVisibility(View.VISIBLE);
        }else{
            holder.tv_time.setVisibility(View.GONE);
        }
        // 点赞
        holder.tv_click_num.setText("0".equals(liked_num) ? "" : liked_num);
        // A liked_num of exactly "0" is shown above as empty text. Only an is_liked of "Y" gets
        // the liked icon and red count; any other value, including empty, gets the unliked look.
        if ("Y".equals(is_liked)){
            holder.im_click.setImageResource(R.drawable.icon_likes_y);
            holder.tv_click_num.setTextColor(context.getResources().getColor(R.color.color_red));
        }else{
            holder.im_click.setImageResource(R.drawable.icon_likes_n);
            holder.tv_click_num.setTextColor(context.getResources().getColor(R.color.color_text_1));
        }
        // 点击事件
        holder.im_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a handler the like tap is ignored.
                if (handler == null) return;

                // Sends what 2129 with the record id, its position, and is_liked and liked_num as
                // they were when the row was bound. The local jsonObject here shadows the row
                // record.
                Message message = new Message();
                message.what = 2129;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("item_id", id);
                jsonObject.put("item_position", i);
                jsonObject.put("item_click_status", is_liked);
                jsonObject.put("item_liked_num", liked_num);
                message.obj = jsonObject;
                handler.sendMessage(message);
            }
        });
        // 评论 是否是回复
        SpannableStringBuilder style = new SpannableStringBuilder();
        // Empty content hides the view entirely; otherwise the text depends on is_reply.
        if (StringUtil.isNotNull(content)){
            holder.tv_content.setVisibility(View.VISIBLE);
            if ("Y".equals(is_reply)){
                // The prefix "回复: " is four characters, so the span end 4 + to_nickname.length()
                // covers the prefix plus the name. For example, to_nickname "Ann" gives an end of
                // 7, leaving the two spaces and the content unstyled.
                style.append("回复: " + to_nickname + "  " + content);
                style.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        if (ClickUtils.isFastClick()){
                            return;
                        }
                        Intent intent = new Intent(context, InfoActivity.class);
                        intent.putExtra("account_id", "" + to_account_id);
                        context.startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setUnderlineText(false); //去掉下划线
                    }
                }, 0, 4 + to_nickname.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                // The same range is coloured blue. SPAN_EXCLUSIVE_INCLUSIVE means text inserted at
                // the range end would join the span.
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_blue)),
                        0, 4 + to_nickname.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                // LinkMovementMethod routes touches on the TextView to the ClickableSpan; without
                // it, tapping the name would do nothing.
                holder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
                holder.tv_content.setText(style);
            }else{
                // Non-replies get plain text with no spans.
                holder.tv_content.setText(content);
            }
        }else{
            holder.tv_content.setVisibility(View.GONE);
        }
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (handler == null) return;

                // A row tap sends what 2121 carrying the whole row record, which is the outer
                // jsonObject and not the like payload.
                Message message = new Message();
                message.what = 2121;
                message.obj = jsonObject;
                handler.sendMessage(message);
            }
        });
        holder.ll_item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only records with can_delete "Y" open the delete dialog. The listener returns
                // true in every case, so the long press is consumed and no click follows it.
                if("Y".equals(can_delete)){
                    id_cur = id;
                    PopupDelete popupDelete = new PopupDelete(context);
                    popupDelete.show();
                    popupDelete.setOnConfirmListener(new PopupDelete.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // On confirm, sends what 2128 with the id in arg1, taken from id_cur
                            // at confirmation time.
                            Message message = new Message();
                            message.what = 2128;
                            message.arg1 = id_cur;
                            handler.sendMessage(message);
                        }
                    });
                }
                return true;
            }
        });
        return view;
    }



    // 认证标签 VIP标签
    private void setBadge(Context context, ViewHolder viewHolder, JSONObject jsonObject) {

        // The official icon shows only when is_authority is "Y", and the VIP block only when
        // vip_thumb is non-empty. The VIP image and badge text are set in both cases, so a hidden
        // block still holds the latest values.
        String is_authority = JsonUtils.getJsonString(jsonObject, "is_authority");
        String vip_thumb = JsonUtils.getJsonString(jsonObject, "vip_thumb");
        String vip_badge = JsonUtils.getJsonString(jsonObject, "vip_badge");

        viewHolder.iv_official.setVisibility("Y".equals(is_authority) ? View.VISIBLE : View.GONE);
        viewHolder.ll_vip.setVisibility(StringUtil.isNotNull(vip_thumb) ? View.VISIBLE : View.GONE);
        LXUtils.setImage(context, LXUtils.convertUrl(vip_thumb, 36, true), viewHolder.iv_vip);
        viewHolder.tv_vip.setText(vip_badge);
    }

    /**
     * Holds a row's child views. ButterKnife fills each annotated field from the view with the
     * matching id when the holder is built, so the layout must contain every id.
     */
    class ViewHolder{
        @BindView(R.id.ll_item)
        LinearLayout ll_item;
        @BindView(R.id.im_head_pic)
        ImageView im_head_pic;
        @BindView(R.id.ll_vip)
        RelativeLayout ll_vip;
        @BindView(R.id.iv_vip)
        ImageView iv_vip;
        @BindView(R.id.tv_vip)
        TextView tv_vip;
        @BindView(R.id.iv_official)
        ImageView iv_official;
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_time)
        TextView tv_time;
        @BindView(R.id.tv_click_num)
        TextView tv_click_num;
        @BindView(R.id.tv_content)
        TextView tv_content;
        @BindView(R.id.im_click)
        ImageView im_click;
        @BindView(R.id.iv_thunm)
        LXCustomRoundAngleImageView iv_thunm;

        public ViewHolder(View view){
            ButterKnife.bind(this, view);
        }
    }
}
