/*
 * Binds each winner entry to a row with a circular avatar, loaded from its avatar URL, and a
 * nickname styled from its privilege array. Rows are recycled, and both views are looked up again
 * on each call.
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
 * 动态抽奖的中奖名单：头像和昵称（彩虹昵称按 privilege）。
 */
public class AdapterPrizeRoster extends BaseAdapter {
    private JSONArray lists;
    private Context context;

    public AdapterPrizeRoster(JSONArray lists, Context context) {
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
        if (view == null) {
            // The item_layout_car_player row layout must provide iv_avatar and tv_nickname.
            view = LayoutInflater.from(context).inflate(R.layout.item_layout_car_player, parent, false);
        }
        ImageView iv_avatar = view.findViewById(R.id.iv_avatar);
        TextView tv_nickname = view.findViewById(R.id.tv_nickname);
        JSONObject object = JsonUtils.getJsonObject(lists, position);
        // The avatar URL goes through convertUrl with 40 and true, and the default male avatar is
        // the placeholder.
        LXUtils.setImageCircle(context, LXUtils.convertUrl(JsonUtils.getJsonString(object, "avatar"), 40, true),
                R.mipmap.ic_register_avatar_male_s, iv_avatar);
        tv_nickname.setText(JsonUtils.getJsonString(object, "nickname"));
        // setRainbow gets color_text_1 as the plain color and the entry's privilege array. It runs
        // on every bind so a recycled row is restyled for its new entry.
        LXUtils.setRainbow(context, tv_nickname, R.color.color_text_1, JsonUtils.getJsonArray(object, "privilege"));
        return view;
    }
}
