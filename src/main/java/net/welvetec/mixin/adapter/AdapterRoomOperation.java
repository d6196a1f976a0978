/*
 * Turns a fastjson array of option objects into a ListView menu where each row shows the object's
 * "title". getItem returns the raw array element, so callers can read its other keys.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.JsonUtils;

/**
 * 操作菜单（麦位操作、订单更多操作）：一行一个 title，居中。The popups read the row's code on a tap.
 */
public class AdapterRoomOperation extends BaseAdapter {
    private JSONArray lists;
    private Context context;

    public AdapterRoomOperation(JSONArray lists, Context context) {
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
            // Every row uses the same layout, so a recycled view is reused as it is and only its
            // title is rewritten.
            view = LayoutInflater.from(context).inflate(R.layout.item_layout_operation, parent, false);
        }
        ((TextView) view.findViewById(R.id.tv_title)).setText(JsonUtils.getJsonString(JsonUtils.getJsonObject(lists, position), "title"));
        return view;
    }
}
