/*
 * Renders single-choice text chips. Each cell shows the string stored under the configured key of
 * its array entry. The cell whose position equals the selection index gets the red border and red
 * text. Moving the mark goes through setSeclection, which redraws the whole grid.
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
 * 圆角标签宫格（单选）：每格显示 item 里 key 对应的文字，选中的一格为红框红字。
 * The first cell starts selected; setSeclection moves the mark.
 */
public class AdapterGridViewNormalCircleTwo extends BaseAdapter {
    private Context context;
    private JSONArray lists;
    private String key;
    /**
     * Index of the marked cell. A value outside 0 to count-1 leaves no cell marked.
     */
    private int selection = 0;

    public AdapterGridViewNormalCircleTwo(Context context, JSONArray lists, String key) {
        this.context = context;
        this.lists = lists;
        this.key = key;
    }

    /**
     * Takes a position, not an item, and calls notifyDataSetChanged so every visible cell rebinds
     * with the new mark.
     */
    public void setSeclection(int position) {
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
        TextView tv_title;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_grid_circle_text, parent, false);
        }
        // The text view is looked up on every call because no holder is kept on the recycled view.
        tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText(JsonUtils.getJsonString(JsonUtils.getJsonObject(lists, position), key));
        // Both branches set the background and the color, so a recycled cell drops the look of the
        // position it showed before.
        if (position == selection) {
            tv_title.setBackgroundResource(R.drawable.shape_border_red_r50);
            tv_title.setTextColor(context.getResources().getColor(R.color.color_red));
        } else {
            tv_title.setBackgroundResource(R.drawable.shape_bg_color_bg_r50);
            tv_title.setTextColor(context.getResources().getColor(R.color.color_text_1));
        }
        return view;
    }
}
