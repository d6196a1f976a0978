/*
 * Lists room members in a RecyclerView, one row per JSON object in a cloned fastjson array.
 * onBindViewHolder pulls the id, nickname, avatar, identity text and privilege array through
 * JsonUtils. It draws a circular avatar and lets LXUtils.setRainbow style the nickname from the
 * privileges. A tap on a row passes that row's JSON object to the listener set with
 * setInterfaceListener, or does nothing if none is set.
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

public class AdapterRoomManagerList extends RecyclerView.Adapter<AdapterRoomManagerList.ViewHolder> {
    private Context                  context;
    private JSONArray lists= new JSONArray();
    /**
     * May stay null; taps are then ignored.
     */
    OnInterfaceListener listener;

    public interface  OnInterfaceListener{
        void onRoomUserInfo(JSONObject info);
    }

    public AdapterRoomManagerList(Context context, JSONArray lists) {
        this.context = context;
        // The clone keeps later edits to the caller's array from reaching the adapter until
        // setData is called.
        this.lists= (JSONArray) lists.clone();
    }

    public void setData(JSONArray lists) {
        this.lists= (JSONArray) lists.clone();
        // Every row is redrawn, since no finer change information is kept.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_layout_room_manager_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        final JSONObject userInfo=JsonUtils.getJsonObject(lists,i);
        int account_id=JsonUtils.getJsonInteger(userInfo,"account_id");
        String nickname=JsonUtils.getJsonString(userInfo,"nickname");
        String avatar=JsonUtils.getJsonString(userInfo,"avatar");
        String identity_title=JsonUtils.getJsonString(userInfo,"identity__desc");
        JSONArray privilege = JsonUtils.getJsonArray(userInfo,"privilege");

        // The avatar URL is converted for size 42 and shown as a circle, with the male placeholder
        // used while loading or on failure.
        LXUtils.setImageCircle(context,LXUtils.convertUrl(avatar,42,true), R.mipmap.ic_register_avatar_male_s, holder.iv_avatar);
        holder.tv_nickname.setText(nickname);
        // Styling runs after the text is set on the same view, with color_text_1 passed as the
        // base colour.
        LXUtils.setRainbow(context,holder.tv_nickname,R.color.color_text_1,privilege);
        // For example, an account_id of 1024 is shown as "ID:1024".
        holder.tv_id.setText("ID:"+account_id);
        holder.tv_identity.setText(identity_title);
        // The click closure captures this row's userInfo, so a recycled row always reports the
        // object currently bound to it.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onRoomUserInfo(userInfo);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists==null?0:lists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.layout)  LinearLayout layout;
        @BindView(R.id.iv_avatar)                ImageView iv_avatar;
        @BindView(R.id.tv_nickname)              TextView tv_nickname;
        @BindView(R.id.tv_id)                    TextView tv_id;
        @BindView(R.id.tv_identity)                  TextView tv_identity;

        public ViewHolder( View v) {
            super(v);
            ButterKnife.bind(this,v);
        }
    }

    public void setInterfaceListener(OnInterfaceListener listener) {
        this.listener = listener;
    }
}
