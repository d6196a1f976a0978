/*
 * Shows a room's user list in a RecyclerView, one row per JSON object in a cloned JSONArray.
 * onCreateViewHolder inflates item_layout_room_user_list, and ButterKnife binds its views into a
 * ViewHolder. onBindViewHolder reads the account id, nickname, avatar, role and badge thumbnails
 * from the entry at that position and fills the row. chat_type is fixed at construction and only
 * changes the label shown for the owner role. Row clicks are passed, with the row's JSON object,
 * to the listener set through setInterfaceListener.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StringUtil;

public class AdapterRoomUserList extends RecyclerView.Adapter<AdapterRoomUserList.ViewHolder> {

    private Context context;
    private JSONArray lists = new JSONArray();
    /**
     * Read when a row is clicked, not when it is bound, so a listener set after rows are shown
     * still gets their clicks; while it is null, clicks are ignored.
     */
    OnInterfaceListener listener;
    private String chat_type = "";

    public AdapterRoomUserList(Context context, JSONArray jsons, String chat_type) {
        this.context = context;
        // The adapter keeps the clone, not the caller's array object; a null jsons throws here.
        this.lists = (JSONArray) jsons.clone();
        this.chat_type = chat_type;
    }

    /**
     * Replaces the whole list and redraws every row, since no per-item change is reported.
     */
    public void setData(JSONArray jsons) {
        this.lists = (JSONArray) jsons.clone();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_layout_room_user_list, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final JSONObject json = JsonUtils.getJsonObject(lists, position);
        int account_id = JsonUtils.getJsonInteger(json, "account_id");
        String nickname = JsonUtils.getJsonString(json, "nickname");
        String avatar = JsonUtils.getJsonString(json, "avatar");
        String identity = JsonUtils.getJsonString(json, "identity");
        String noble_thumb = JsonUtils.getJsonString(json, "noble_thumb");
        String guard_thumb = JsonUtils.getJsonString(json, "guard_thumb");
        JSONArray privilege = JsonUtils.getJsonArray(json, "privilege");

        // The rank is one-based: position 0 shows "1", position 4 shows "5".
        holder.tv_order.setText(String.valueOf(position + 1));
        LXUtils.setImageCircle(context, LXUtils.convertUrl(avatar, 42, true), R.mipmap.ic_register_avatar_male_s, holder.iv_avatar);
        holder.tv_nickname.setText(nickname);
        LXUtils.setRainbow(context, holder.tv_nickname, R.color.color_text_1, privilege);
        holder.tv_id.setText("ID:" + account_id);
        // Every branch sets tv_identity's visibility because holders are recycled; a row reused
        // from an owner entry would otherwise keep its label. Only owner, host and manager get a
        // label, and any other non-empty identity hides it.
        if (StringUtil.isNotNull(identity)) {
            holder.tv_identity.setVisibility(View.VISIBLE);
            if ("owner".equals(identity)) {
                // For the owner, a chat_type of "car" selects a different label than every other
                // room type.
                if ("car".equals(chat_type)) {
                    holder.tv_identity.setText("队长");
                } else {
                    holder.tv_identity.setText("房主");
                }
            } else if ("host".equals(identity)) {
                holder.tv_identity.setText("主持");
            } else if ("manager".equals(identity)) {
                holder.tv_identity.setText("管理");
            } else {
                holder.tv_identity.setVisibility(View.GONE);
            }
        } else {
            holder.tv_identity.setVisibility(View.GONE);
        }

        // This follows the same recycling rule: the noble icon, and the guard icon below, are
        // hidden when their thumb is empty, so a reused row cannot keep the previous user's icon.
        if (StringUtil.isNull(noble_thumb)) {
            holder.iv_noble.setVisibility(View.GONE);
        } else {
            holder.iv_noble.setVisibility(View.VISIBLE);
            LXUtils.setImage(context,LXUtils.convertUrl(noble_thumb,22,true),holder.iv_noble);
        }

        if (StringUtil.isNull(guard_thumb)) {
            holder.iv_guard.setVisibility(View.GONE);
        } else {
            holder.iv_guard.setVisibility(View.VISIBLE);
            LXUtils.setImage(context,LXUtils.convertUrl(guard_thumb,33,true),holder.iv_guard);
        }

        // json is final and captured, so the click reports the entry bound to this holder; binding
        // again replaces the listener, because a view keeps only one click listener.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRoomUserInfo(json);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 when lists is null.
        return lists == null ? 0 : lists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_order)
        TextView tv_order;
        @BindView(R.id.layout)
        LinearLayout layout;
        @BindView(R.id.iv_avatar)
        ImageView iv_avatar;
        @BindView(R.id.tv_nickname)
        TextView tv_nickname;
        @BindView(R.id.tv_id)
        TextView tv_id;
        @BindView(R.id.tv_identity)
        TextView tv_identity;
        @BindView(R.id.iv_guard)
        ImageView iv_guard;
        @BindView(R.id.iv_noble)
        ImageView iv_noble;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


    public void setInterfaceListener(OnInterfaceListener listener) {
        this.listener = listener;
    }

    // 内部接口定义
    public interface OnInterfaceListener {

        // 房间用户信息
        void onRoomUserInfo(JSONObject info);
    }
}
