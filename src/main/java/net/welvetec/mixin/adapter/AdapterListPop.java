/*
 * Renders dropdown options from a fastjson array, showing each entry's value_show and marking
 * matching entries red. The current value given at construction decides the mark. No setter
 * changes it, so a new selection needs a new adapter.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.StringUtil;

/**
 * 排序 / 性别下拉选项：显示 value_show，key_get 等于当前值的一项为红色。
 * The screen stores the default option (the first one, e.g. "random" or "no") as "", so an empty
 * value marks the first row.
 */
public class AdapterListPop extends BaseAdapter {
    private Context context;
    private JSONArray lists;
    /**
     * The selected key_get value, or an empty value for the default first option.
     */
    private String value;

    public AdapterListPop(Context context, JSONArray lists, String value) {
        this.context = context;
        this.lists = lists;
        this.value = value;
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
            view = LayoutInflater.from(context).inflate(R.layout.item_layout_list_pop, parent, false);
        }
        TextView tv_title = view.findViewById(R.id.tv_title);
        JSONObject object = JsonUtils.getJsonObject(lists, position);
        tv_title.setText(JsonUtils.getJsonString(object, "value_show"));
        // When StringUtil.isNull(value) holds, row 0 is marked whatever its key_get is. Otherwise
        // every row whose key_get equals value is marked, so duplicates mark several rows and no
        // match marks none. Example: value "male" marks the row whose key_get is "male".
        boolean selected = StringUtil.isNull(value) ? position == 0 : value.equals(JsonUtils.getJsonString(object, "key_get"));
        // The color is set for both states, so a recycled row never keeps red from another option.
        tv_title.setTextColor(context.getResources().getColor(selected ? R.color.color_red : R.color.color_text_1));
        return view;
    }
}
