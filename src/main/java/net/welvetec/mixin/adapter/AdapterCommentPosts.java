/*
 * Renders a JSON array of comments as list rows, each showing the author's avatar, name, badges,
 * time, text, optional picture, like state and up to two reply previews. getView inflates or
 * recycles a row and reads every field from the comment object with defaults. It then attaches new
 * listener objects that capture that comment, so each tap reports the object of the row it was
 * bound to. Every tap goes through the listener field, which is read at click time, so
 * setInterfaceListener may be called before or after rows are drawn. The adapter keeps its own
 * clone of the array passed to the constructor or to setData.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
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
import net.welvetec.mixin.utils.DateUtil;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.widget.LXCustomRoundAngleImageView;
import net.welvetec.mixin.widget.LXListView;

public class AdapterCommentPosts extends BaseAdapter {

    private Context context;
    /**
     * Package-private so the listener classes in this package can read it; while it is null, taps
     * are ignored.
     */
    OnInterfaceListener listener;
    private JSONArray lists = new JSONArray();

    public AdapterCommentPosts(Context context, JSONArray list) {
        this.context = context;
        // The adapter works on the clone, so adding or removing rows in the caller's array has no
        // effect until setData is called with it.
        this.lists = (JSONArray) list.clone();
    }

    public void setData(JSONArray list) {
        this.lists = (JSONArray) list.clone();
        notifyDataSetChanged();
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

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is created once per inflated row and stored in the row's tag, so recycled
        // rows skip the ButterKnife view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_layout_comment_posts, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Missing flags default to "N" and missing counts to "0", so a sparse comment object
        // renders as not hot, not liked and with no replies.
        JSONObject jsonObject = JsonUtils.getJsonObject(lists, position);
        String is_hot = JsonUtils.getJsonString(jsonObject, "is_hot", "N");
        String avatar = JsonUtils.getJsonString(jsonObject, "avatar");
        String nickname = JsonUtils.getJsonString(jsonObject, "nickname");
        String comment_at = JsonUtils.getJsonString(jsonObject, "comment_at");
        String content = JsonUtils.getJsonString(jsonObject, "content");
        String is_liked = JsonUtils.getJsonString(jsonObject, "is_liked", "N");
        String liked_num = JsonUtils.getJsonString(jsonObject, "liked_num", "0");
        String picture = JsonUtils.getJsonString(jsonObject, "picture");
        String reply_num = JsonUtils.getJsonString(jsonObject, "reply_num", "0");
        // Only the first two replies are previewed; reply_num, not the length of this list,
        // decides whether the reply block is shown.
        JSONArray reply_list = getLists(JsonUtils.getJsonArray(jsonObject, "reply_list"));
        JSONArray privilege = JsonUtils.getJsonArray(jsonObject, "privilege");

        // Each optional view is set to shown or hidden in both branches because a recycled row
        // still carries the previous comment's state.
        if ("Y".equals(is_hot)) {
            holder.iv_hot.setVisibility(View.VISIBLE);
        } else {
            holder.iv_hot.setVisibility(View.GONE);
        }

        LXUtils.setImageCircle(context, LXUtils.convertUrl(avatar, 40, true), R.mipmap.ic_register_avatar_male_s, holder.iv_avatar);
        holder.tv_nickname.setText(nickname);
        LXUtils.setRainbow(context, holder.tv_nickname, R.color.color_text_1, privilege);
        setBadge(context, holder, jsonObject);

        if (StringUtil.isNotNull(comment_at)) {
            holder.tv_time.setText(DateUtil.friendly_time(comment_at));
            holder.tv_time.setVisibility(View.VISIBLE);
        } else {
            holder.tv_time.setVisibility(View.GONE);
        }
        setLike(is_liked, liked_num, holder.iv_likes, holder.tv_likes);
        if (StringUtil.isNotNull(content)) {
            holder.tv_content.setVisibility(View.VISIBLE);
            holder.tv_content.setText(content);
        } else {
            holder.tv_content.setVisibility(View.GONE);
        }
        if (StringUtil.isNotNull(picture)) {
            holder.ll_single_all.setVisibility(View.VISIBLE);
            // Only the URL suffix is checked, in all lower or all upper case: "a.gif" and "a.GIF"
            // show the animated marker, but "a.Gif" does not.
            if (picture.endsWith(".gif") || picture.endsWith(".GIF")) {
                holder.iv_img_status.setVisibility(View.VISIBLE);
            } else {
                holder.iv_img_status.setVisibility(View.GONE);
            }
            LXUtils.setImage(context, LXUtils.convertUrl(picture, 60, true), holder.iv_picture);
        } else {
            holder.ll_single_all.setVisibility(View.GONE);
        }
        // For example, reply_num "5" shows the block, two previews and the link text "查看5条评论"; "2"
        // shows the previews but no link; "0" or empty hides the block.
        if (StringUtil.isNull(reply_num) || "0".equals(reply_num)) {
            holder.ll_reply.setVisibility(View.GONE);
        } else {
            holder.ll_reply.setVisibility(View.VISIBLE);
            // A new reply adapter is built on every bind, from the list trimmed to two entries.
            AdapterReplyLlist adapter = new AdapterReplyLlist(context, reply_list);
            holder.lv_reply.setAdapter(adapter);
            int replys = LXUtils.getInteger(reply_num, 0);
            if (replys > 2) {
                holder.tv_reply_num.setVisibility(View.VISIBLE);
                holder.tv_reply_num.setText("查看" + reply_num + "条评论");
            } else {
                holder.tv_reply_num.setVisibility(View.GONE);
            }

            // Tapping a reply preview and tapping the reply block both report the parent comment
            // to onAppraise.
            holder.lv_reply.setOnItemClickListener(new AdapterCommentPosts$1(this, jsonObject));

            holder.ll_reply.setOnClickListener(new AdapterCommentPosts$2(this, jsonObject));
        }

        holder.iv_avatar.setOnClickListener(new AdapterCommentPosts$3(this, jsonObject));

        holder.ll_nickname.setOnClickListener(new AdapterCommentPosts$4(this, jsonObject));

        holder.ll_likes.setOnClickListener(new AdapterCommentPosts$5(this, jsonObject));

        holder.ll_appraise.setOnClickListener(new AdapterCommentPosts$6(this, jsonObject));

        // On the same body view, a short tap reports onReplyItem and a long press reports
        // onDelete.
        holder.ll_appraise.setOnLongClickListener(new AdapterCommentPosts$7(this, jsonObject));

        holder.iv_picture.setOnClickListener(new AdapterCommentPosts$8(this, jsonObject));
        return convertView;
    }

    /**
     * Copies at most the first two entries: an array of five gives two, and an array of one gives
     * one.
     */
    private JSONArray getLists(JSONArray jsonArray) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < jsonArray.size(); i++) {
            if (i < 2) {
                array.add(JsonUtils.getJsonObject(jsonArray, i));
            }
        }
        return array;
    }

    private void addJson(JSONArray array, String nickname, String to_nickname, String has_picture, String content) {
        JSONObject obj = new JSONObject();
        obj.put("nickname", nickname);
        obj.put("to_nickname", to_nickname);
        obj.put("has_picture", has_picture);
        obj.put("content", content);
        array.add(obj);
    }

    /**
     * A status of exactly "Y" selects the liked icon and red count text; anything else uses the
     * default icon and color. A count of "0" or empty is shown as blank text.
     */
    private void setLike(String status, String num, ImageView iv, TextView tv) {
        if ("Y".equals(status)) {
            iv.setImageResource(R.drawable.icon_likes_y);
            tv.setTextColor(context.getResources().getColor(R.color.color_red));
        } else {
            iv.setImageResource(R.drawable.icon_likes_n);
            tv.setTextColor(context.getResources().getColor(R.color.color_text_1));
        }
        if (StringUtil.isNull(num) || "0".equals(num)) {
            tv.setText("");
        } else {
            tv.setText(num);
        }
    }

    /**
     * 设置徽章
     */
    private void setBadge(Context context, ViewHolder holder, JSONObject jsonObject) {
        // The official mark appears only when is_authority is exactly "Y". The VIP block shows
        // only when vip_thumb is non-empty, but its image and text are set either way.
        String is_authority = JsonUtils.getJsonString(jsonObject, "is_authority", "N");
        String vip_thumb = JsonUtils.getJsonString(jsonObject, "vip_thumb");
        String vip_badge = JsonUtils.getJsonString(jsonObject, "vip_badge");

        holder.iv_official.setVisibility("Y".equals(is_authority) ? View.VISIBLE : View.GONE);
        holder.ll_vip.setVisibility(StringUtil.isNotNull(vip_thumb) ? View.VISIBLE : View.GONE);
        LXUtils.setImage(context, LXUtils.convertUrl(vip_thumb, 36, true), holder.iv_vip);
        holder.tv_vip.setText(vip_badge);
    }

    /**
     * Replaces any previous listener; passing null turns every row action into a no-op.
     */
    public void setInterfaceListener(OnInterfaceListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback receives the whole JSON object of the comment row that was tapped.
     */
    public interface OnInterfaceListener {
        void onUserInfo(JSONObject jsonObject); //个人信息

        void onLiked(JSONObject jsonObject); //点赞

        void onReplyItem(JSONObject jsonObject); //用户评论项

        void onAppraise(JSONObject jsonObject); //评论项

        void onDelete(JSONObject jsonObject); //删除评论

        void onImgPreview(JSONObject jsonObject); //预览图片
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * ButterKnife fills these fields from the matching view ids in item_layout_comment_posts, so
     * each id must exist in that layout.
     */
    class ViewHolder {

        @BindView(R.id.iv_avatar)
        ImageView iv_avatar;
        @BindView(R.id.iv_hot)
        ImageView iv_hot;
        @BindView(R.id.tv_nickname)
        TextView tv_nickname;
        @BindView(R.id.ll_nickname)
        LinearLayout ll_nickname;
        @BindView(R.id.tv_time)
        TextView tv_time;
        @BindView(R.id.iv_likes)
        ImageView iv_likes;
        @BindView(R.id.tv_likes)
        TextView tv_likes;
        @BindView(R.id.ll_likes)
        LinearLayout ll_likes;
        @BindView(R.id.tv_content)
        TextView tv_content;
        @BindView(R.id.ll_single_all)
        RelativeLayout ll_single_all;
        @BindView(R.id.iv_picture)
        LXCustomRoundAngleImageView iv_picture;
        @BindView(R.id.ll_vip)
        RelativeLayout ll_vip;
        @BindView(R.id.iv_vip)
        ImageView iv_vip;
        @BindView(R.id.tv_vip)
        TextView tv_vip;
        @BindView(R.id.iv_official)
        ImageView iv_official;
        @BindView(R.id.lv_reply)
        LXListView lv_reply;
        @BindView(R.id.iv_img_status)
        ImageView iv_img_status;
        @BindView(R.id.tv_reply_num)
        TextView tv_reply_num;
        @BindView(R.id.ll_reply)
        LinearLayout ll_reply;
        @BindView(R.id.ll_appraise)
        LinearLayout ll_appraise;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
