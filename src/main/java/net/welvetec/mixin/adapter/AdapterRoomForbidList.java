/*
 * Shows one row per user JSON object with an avatar, nickname, numeric id and forbid_end_at text,
 * and passes a row tap to a listener. The adapter keeps the result of clone() rather than the
 * caller's array, so later edits to that array change nothing until setData hands in a new list.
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

public class AdapterRoomForbidList extends RecyclerView.Adapter<AdapterRoomForbidList.ViewHolder> {
    private Context context;
    private JSONArray lists = new JSONArray();
    OnInterfaceListener listener;
    public AdapterRoomForbidList(Context context,JSONArray lists) {
        this.context = context;
        // clone() is called directly on lists, so a null argument throws here.
        this.lists = (JSONArray) lists.clone();
    }

    public void setData(JSONArray dataList){
        this.lists = (JSONArray) dataList.clone();
        // notifyDataSetChanged rebinds every visible row, since no per-item change is tracked.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_layout_room_forbid_list, parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final JSONObject userInfo = JsonUtils.getJsonObject(lists,position);
        // account_id is read as an int, so an id of 1024 is shown as "ID:1024".
        final int accountId = JsonUtils.getJsonInteger(userInfo,"account_id");
        String nickname = JsonUtils.getJsonString(userInfo,"nickname");
        String avatar = JsonUtils.getJsonString(userInfo,"avatar");
        String forbidEndAt = JsonUtils.getJsonString(userInfo,"forbid_end_at");
        final JSONArray privilege = JsonUtils.getJsonArray(userInfo,"privilege");

        LXUtils.setImageCircle(context,LXUtils.convertUrl(avatar,42,true), R.mipmap.ic_register_avatar_male_s,holder.iv_avatar);
        holder.tv_nickname.setText(nickname);
        LXUtils.setRainbow(context,holder.tv_nickname, R.color.color_text_1,privilege);
        holder.tv_id.setText("ID:"+accountId);
        holder.tv_forbid_at.setText(forbidEndAt+"解除");

        // A tap passes the whole user object, not only its id.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onRoomUserInfo(userInfo);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The null check covers a list that was never set.
        return lists == null ? 0 :lists.size();
    }

    public void setInterfaceListener(OnInterfaceListener listener){
        this.listener = listener;
    }

    public interface OnInterfaceListener{
        void onRoomUserInfo(JSONObject userInfo);
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_nickname)
        TextView tv_nickname;

        @BindView(R.id.tv_id)
        TextView tv_id;

        @BindView(R.id.iv_avatar)
        ImageView iv_avatar;

        @BindView(R.id.tv_forbid_at)
        TextView tv_forbid_at;

        @BindView(R.id.layout)
        LinearLayout layout;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }
    }
}
