/*
 * Shows one quick phrase per row, reading each array entry's short field, and lets the popup swap
 * in a new array through setData.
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
 * 快捷发言弹窗：一行一句（short）。Taps are handled by the popup's item click listener.
 */
public class AdapterPopSpeak extends BaseAdapter {
    private JSONArray lists;
    private Context context;

    public AdapterPopSpeak(JSONArray lists, Context context) {
        this.lists = lists;
        this.context = context;
    }

    /**
     * Replaces the array and redraws at once. Passing null empties the list, because getCount
     * treats null as zero.
     */
    public void setData(JSONArray lists) {
        this.lists = lists;
        notifyDataSetChanged();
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
            // Shares item_layout_list_pop with AdapterListPop, so a change to that layout affects
            // both lists.
            view = LayoutInflater.from(context).inflate(R.layout.item_layout_list_pop, parent, false);
        }
        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText(JsonUtils.getJsonString(JsonUtils.getJsonObject(lists, position), "short"));
        return view;
    }
}
