/*
 * Shows the users a gift can be sent to as item_wheat cells, from one of two sources chosen by the
 * constructor: a JSON array or a list of GiftUtils.User. Binding reads avatar, nickname and the
 * select flag from whichever source is set and draws a red ring behind selected avatars. Taps are
 * reported by position to the OnSelectionListener. The adapter never changes select itself, so the
 * ring moves only after the caller changes the data and notifies.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.GiftUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;

/**
 * 送礼面板的麦上用户（横向）：头像，选中的加红圈，下方是昵称。
 * The users come either as JSON objects (avatar, nickname, select) or as GiftUtils.User; the
 * panel owns the select flags and flips them in onSelection, then notifies.
 */
public class AdapterWheat extends RecyclerView.Adapter<AdapterWheat.ViewHolder> {
    private Context context;
    private JSONArray jsonUsers;
    /**
     * Only one of users and jsonUsers is set, by whichever constructor was used; when users is
     * non-null it wins in both binding and counting.
     */
    private List<GiftUtils.User> users;
    OnSelectionListener listener;

    public interface OnSelectionListener {
        void onSelection(int position);
    }

    public AdapterWheat(Context context, JSONArray jsonUsers) {
        this.context = context;
        this.jsonUsers = jsonUsers;
    }

    public AdapterWheat(Context context, List<GiftUtils.User> users) {
        this.context = context;
        this.users = users;
    }

    public void setOnSelectionListener(OnSelectionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_wheat, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        String avatar, nickname;
        boolean select;
        // Uses the same source test as getItemCount, so position indexes the collection whose size
        // was reported.
        if (users != null) {
            GiftUtils.User user = users.get(position);
            avatar = user.avatar;
            nickname = user.nickname;
            select = user.select;
        } else {
            JSONObject object = JsonUtils.getJsonObject(jsonUsers, position);
            avatar = JsonUtils.getJsonString(object, "avatar");
            nickname = JsonUtils.getJsonString(object, "nickname");
            select = JsonUtils.getJsonBoolean(object, "select");
        }
        LXUtils.setImageCircle(context, LXUtils.convertUrl(avatar, 36, true), R.mipmap.ic_register_avatar_male_s, holder.iv_avatar);
        // Resource 0 clears the background, so a recycled cell that showed a selected user loses
        // its ring when rebound to an unselected one.
        holder.iv_avatar.setBackgroundResource(select ? R.drawable.frame_circle_red : 0);
        holder.tv_nickname.setText(nickname);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Only the position is passed; the listener looks the user up in its own data.
                    listener.onSelection(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (users != null) {
            return users.size();
        }
        // With no list and a null array, the panel is empty.
        return jsonUsers == null ? 0 : jsonUsers.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_avatar;
        TextView tv_nickname;

        ViewHolder(View view) {
            super(view);
            iv_avatar = view.findViewById(R.id.iv_avatar);
            tv_nickname = view.findViewById(R.id.tv_nickname);
        }
    }
}
