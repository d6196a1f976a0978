/*
 * Backs the car team popup's ListView. It shows each member's round avatar and nickname from a
 * JSONArray and reuses rows through a tagged ViewHolder. It sets no click handling on rows.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;

/**
 * 车队成员列表（车队弹窗）：头像和昵称。Taps are handled by the popup's item click listener.
 */
public class AdapterCarPlayerList extends BaseAdapter {
    /**
     * The array is kept by reference and may be null; getCount then returns 0.
     */
    private JSONArray lists;
    private Context context;

    public AdapterCarPlayerList(JSONArray lists, Context context) {
        this.lists = lists;
        this.context = context;
    }

    @Override
    public int getCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int i) {
        return lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            // Rows are inflated only when the ListView has none to recycle; otherwise the tagged
            // holder is reused.
            view = LayoutInflater.from(context).inflate(R.layout.item_layout_car_player, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        JSONObject object = JsonUtils.getJsonObject(lists, position);
        // The avatar URL goes through LXUtils.convertUrl with size 40 before loading, and
        // R.mipmap.ic_register_avatar_male_s is passed as the placeholder.
        LXUtils.setImageCircle(context, LXUtils.convertUrl(JsonUtils.getJsonString(object, "avatar"), 40, true),
                R.mipmap.ic_register_avatar_male_s, holder.iv_avatar);
        holder.tv_nickname.setText(JsonUtils.getJsonString(object, "nickname"));
        return view;
    }

    /**
     * The holder keeps the two views found once per inflated row.
     */
    class ViewHolder {
        ImageView iv_avatar;
        TextView tv_nickname;

        ViewHolder(View view) {
            iv_avatar = view.findViewById(R.id.iv_avatar);
            tv_nickname = view.findViewById(R.id.tv_nickname);
        }
    }
}
