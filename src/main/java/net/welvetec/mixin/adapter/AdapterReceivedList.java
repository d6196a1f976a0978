/*
 * Binds red-packet claim entries to rows that show a circular avatar, nickname, claim time and
 * amount, each read as a string from the entry. No click handlers are set, and values are shown as
 * given, without formatting.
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
 * 红包领取记录：头像、昵称、领取时间和金额。
 */
public class AdapterReceivedList extends BaseAdapter {
    private Context context;
    private JSONArray lists;

    public AdapterReceivedList(Context context, JSONArray lists) {
        this.context = context;
        this.lists = lists;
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
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_layout_received, parent, false);
        }
        // Views are looked up on each bind because no holder is attached to the row.
        ImageView iv_avatar = view.findViewById(R.id.iv_avatar);
        JSONObject object = JsonUtils.getJsonObject(lists, position);
        // The avatar URL goes through convertUrl with 36 and true, and the default male avatar is
        // the placeholder.
        LXUtils.setImageCircle(context, LXUtils.convertUrl(JsonUtils.getJsonString(object, "avatar"), 36, true),
                R.mipmap.ic_register_avatar_male_s, iv_avatar);
        ((TextView) view.findViewById(R.id.tv_nickname)).setText(JsonUtils.getJsonString(object, "nickname"));
        ((TextView) view.findViewById(R.id.tv_time)).setText(JsonUtils.getJsonString(object, "created_at"));
        ((TextView) view.findViewById(R.id.tv_amount)).setText(JsonUtils.getJsonString(object, "amount"));
        return view;
    }
}
