/*
 * Lists topics in a ListView, one per row, with each element's "title" wrapped in "#" on both
 * sides.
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
 * 关联话题右栏：所选圈子的话题，显示为 #标题#。Taps are handled by the list's item click listener.
 */
public class AdapterTopicRight extends BaseAdapter {
    private JSONArray lists;
    private Context context;

    public AdapterTopicRight(JSONArray lists, Context context) {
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
            // Rows are recycled as they are, and only the text changes.
            view = LayoutInflater.from(context).inflate(R.layout.item_layout_list_pop, parent, false);
        }
        TextView tv_title = view.findViewById(R.id.tv_title);
        // For example, a title of "旅行" shows as "#旅行#".
        tv_title.setText("#" + JsonUtils.getJsonString(JsonUtils.getJsonObject(lists, position), "title") + "#");
        return view;
    }
}
