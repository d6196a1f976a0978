/*
 * Fills a ListView of recommended guilds from a JSON array. Each row shows the guild title, the
 * owner's avatar and nickname, an "ID:" line, and join and contact buttons. The buttons pass the
 * row's guild id and title, or its accid, to the optional onBtnClickListener. A footer text set
 * through setDesc appears only under the last row. Row header backgrounds alternate by position.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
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
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StringUtil;

public class AdapterGuildRecommend extends BaseAdapter {
    private Context context;
    /**
     * The caller's array is kept by reference, not copied.
     */
    private JSONArray lists;
    /**
     * Footer text for the last row. It is null until setDesc is called.
     */
    private String desc;

    public AdapterGuildRecommend(JSONArray lists, Context context) {
        this.lists = lists;
        this.context = context;
    }

    @Override
    public int getCount() {
        if (lists != null) return lists.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * join receives the guild's "id" and "title". contact receives the owner's "accid".
     */
    public interface onBtnClickListener {

        void join(int id, String guildname);

        void contact(String accid);
    }

    onBtnClickListener onBtnClickListener;

    public void setOnBtnClickListener(onBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }

    /**
     * Refreshes the list so the last row can show or hide the footer.
     */
    public void setDesc(String desc) {
        this.desc = desc;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_layout_guild_recommend, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Values used inside the click handlers are captured as final locals for this position.
        final JSONObject mObject = JsonUtils.getJsonObject(lists, position);
        final int guildid = JsonUtils.getJsonInteger(mObject, "id");
        int uid = JsonUtils.getJsonInteger(mObject, "account_id");
        final String accid = JsonUtils.getJsonString(mObject, "accid");
        String avatar = JsonUtils.getJsonString(mObject, "avatar");
        String nickname = JsonUtils.getJsonString(mObject, "nickname");
        final String guildname = JsonUtils.getJsonString(mObject, "title");
        holder.tv_guild_name.setText(guildname);
        holder.tv_nickname.setText(nickname);
        // For example, an account_id of 1024 shows "ID:1024".
        holder.tv_id.setText("ID:" + uid);
        LXUtils.setImageCircle(context, LXUtils.convertUrl(avatar, 51, true), holder.im_avatar);

        // Both handlers are set again on every bind, so a recycled row acts on its current guild.
        holder.tv_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onBtnClickListener != null)
                    onBtnClickListener.join(guildid, guildname);
            }
        });
        holder.tv_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onBtnClickListener != null)
                    onBtnClickListener.contact(accid);
            }
        });

        // The footer shows only on the final row, and only when StringUtil.isNotNull(desc) holds.
        // Every other case sets GONE explicitly, so a recycled last-row view does not carry the
        // footer onto other rows.
        if (position == lists.size() - 1) {
            if(StringUtil.isNotNull(desc)){
                holder.ll_bottom.setVisibility(View.VISIBLE);
                holder.tv_description.setText(desc);
            }else{
                holder.ll_bottom.setVisibility(View.GONE);
            }

        } else {
            holder.ll_bottom.setVisibility(View.GONE);
        }

        // Odd positions (1, 3, …) get the red head background, and even positions (0, 2, …) get
        // the default one.
        if (position % 2 == 1) {
            holder.rl_head.setBackgroundResource(R.mipmap.ic_bg_guide_avatar_red);
        } else {
            holder.rl_head.setBackgroundResource(R.mipmap.ic_bg_guide_avatar);
        }

        return convertView;
    }

    /**
     * ButterKnife fills these fields from item_layout_guild_recommend.
     */
    class ViewHolder {
        @BindView(R.id.rl_head)
        RelativeLayout rl_head;
        @BindView(R.id.im_avatar)
        ImageView im_avatar;
        @BindView(R.id.tv_guild_name)
        TextView tv_guild_name;
        @BindView(R.id.tv_nickname)
        TextView tv_nickname;
        @BindView(R.id.tv_id)
        TextView tv_id;
        @BindView(R.id.tv_join)
        TextView tv_join;
        @BindView(R.id.tv_contact)
        TextView tv_contact;
        @BindView(R.id.ll_bottom)
        LinearLayout ll_bottom;
        @BindView(R.id.tv_description)
        TextView tv_description;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
