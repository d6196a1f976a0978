/*
 * Renders a ListView of user rows from a JSONArray of objects. Each row shows the nickname, an
 * optional title line, an online badge, a circular avatar and sex and age, plus a divider on every
 * row except the last. The adapter works on a clone of the array given to the constructor or
 * setData, so items the caller adds or removes later appear only after another setData. Taps on a
 * row and on its chat button go to an optional OnInterfaceListener: a row tap passes its position,
 * and the chat button passes the row's "accid" value.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ViewUtils;

public class AdapterFindBossList extends BaseAdapter {

    private JSONArray lists;
    private Context context;


    public AdapterFindBossList(JSONArray lists, Context context) {
        // The argument must not be null, since clone is called on it directly.
        this.lists = (JSONArray) lists.clone();
        this.context = context;
    }


    public void setData(JSONArray lists) {
        // Replaces the whole data set with a fresh clone before redrawing.
        this.lists = (JSONArray) lists.clone();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (lists != null) {
            return lists.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // Rows are recycled: a reused convertView already carries its holder in its tag. Each
        // branch below therefore sets visibility both ways, or a row would keep the previous
        // occupant's state.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_layout_find_boss, viewGroup, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject item = JsonUtils.getJsonObject(lists, position);
        String nickname = JsonUtils.getJsonString(item, "nickname");
        // Read from "accid" and kept final so the chat click handler sends this row's value.
        final String media_id = JsonUtils.getJsonString(item, "accid");
        String title = JsonUtils.getJsonString(item, "title");
        String avatar = JsonUtils.getJsonString(item, "avatar");
        String online = JsonUtils.getJsonString(item, "online");
        String sexStr =  JsonUtils.getJsonString(item,"sex");
        String ageStr =  JsonUtils.getJsonString(item,"age");





        holder.tv_name.setText(nickname);
        if(StringUtil.isNull(title)){
            holder.tv_desc.setVisibility(View.GONE);
        }else {
            holder.tv_desc.setText(title);
            holder.tv_desc.setVisibility(View.VISIBLE);
        }

        // Only the exact string "Y" shows the badge; a missing or any other value hides it.
        if ("Y".equals(online)){
            holder.iv_online.setVisibility(View.VISIBLE);
            holder.iv_online.setImageResource(R.mipmap.ic_online_on);
        }else{
            holder.iv_online.setVisibility(View.GONE);
        }

        // With 5 rows, only position 4 hides its divider.
        if (position == lists.size() - 1){
            holder.view_division_line.setVisibility(View.GONE);
        }else{
            holder.view_division_line.setVisibility(View.VISIBLE);
        }

        LXUtils.setImageCircle(context, LXUtils.convertUrl(avatar, 44, true), R.mipmap.ic_register_avatar_male_s, holder.iv_avatar);

        // Listeners are set again on every bind, so the captured position and media_id match the
        // row now shown rather than the one this recycled view showed before.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onItemClick(position);
                }
            }
        });

        holder.tv_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onChat(media_id);
                }
            }
        });
        //性别，年龄.
        ViewUtils.checkSexAge(holder.ll_sex,holder.iv_sex,holder.tv_age,sexStr, LXUtils.getInteger(ageStr,0));
        return convertView;
    }


    class ViewHolder {
        public ViewHolder(View convertView) {
            ButterKnife.bind(this, convertView);
        }

        @BindView(R.id.iv_online)
        public ImageView iv_online;
        @BindView(R.id.iv_avatar)
        public ImageView iv_avatar;
        @BindView(R.id.tv_name)
        public TextView tv_name;
        @BindView(R.id.tv_desc)
        public TextView tv_desc;

        @BindView(R.id.view_division_line)
        public View view_division_line;
        @BindView(R.id.tv_chat)
        public TextView tv_chat;
        @BindView(R.id.ll_item)
        public LinearLayout ll_item;


        @BindView(R.id.ll_sex)
        LinearLayout ll_sex;
        @BindView(R.id.iv_sex)
        ImageView iv_sex;
        @BindView(R.id.tv_age)
        TextView tv_age;
    }

    public interface OnInterfaceListener {
        void onItemClick(int position);
        void onChat(String media_id);
    }

    /**
     * Null until setInterfaceListener is called. Both click handlers check it, so taps do nothing
     * before then.
     */
    AdapterFindBossList.OnInterfaceListener listener;

    public void setInterfaceListener(AdapterFindBossList.OnInterfaceListener listener) {
        this.listener = listener;
    }
}
