/*
 * Lists circle names in a ListView column where setSelection picks one row. That row is drawn
 * white with color_red text, and the others use color_bg with color_text_2 text. It reuses the
 * item_layout_operation row, and setSelection redraws all rows.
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
 * 关联话题左栏：圈子名称，选中的一项白底红字，其余灰底。
 */
public class AdapterTopicLeft extends BaseAdapter {
    private JSONArray lists;
    private Context context;
    /**
     * Starts at 0, so the first row is highlighted until setSelection changes it.
     */
    private int selection = 0;

    public AdapterTopicLeft(JSONArray lists, Context context) {
        this.lists = lists;
        this.context = context;
    }

    public void setSelection(int position) {
        selection = position;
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
            view = LayoutInflater.from(context).inflate(R.layout.item_layout_operation, parent, false);
        }
        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText(JsonUtils.getJsonString(JsonUtils.getJsonObject(lists, position), "title"));
        boolean selected = position == selection;
        // Both colours are set on every bind, so a recycled row never keeps the selected look.
        view.setBackgroundColor(context.getResources().getColor(selected ? R.color.white : R.color.color_bg));
        tv_title.setTextColor(context.getResources().getColor(selected ? R.color.color_red : R.color.color_text_2));
        return view;
    }
}
