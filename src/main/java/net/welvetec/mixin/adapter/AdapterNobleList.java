/*
 * Renders privilege switch rows from a fastjson array. Each bind reads the entry's title, value
 * and desc and shows desc as the label. It draws the on or off switch image and sets a click
 * handler on that image only. The handler sends the privilege key and the flipped value to
 * OnSetListener, and the adapter never changes its own array.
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
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;

/**
 * 贵族特权设置：每行一个开关。title 是特权名（发给服务器的 key，如 invisible_charm），desc 是显示的
 * 文字，value 1 为开、0 为关。A tap on the switch asks the listener to set the opposite value; the
 * row changes once the screen reloads the list.
 */
public class AdapterNobleList extends BaseAdapter {
    private JSONArray lists;
    private Context context;
    /**
     * Null until setOnSetListener is called; until then, taps on a switch are ignored.
     */
    OnSetListener listener;

    public interface OnSetListener {
        void onSet(String name, int value);
    }

    public AdapterNobleList(JSONArray lists, Context context) {
        this.lists = lists;
        this.context = context;
    }

    public void setOnSetListener(OnSetListener listener) {
        this.listener = listener;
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
            view = LayoutInflater.from(context).inflate(R.layout.item_layout_noble_set, parent, false);
        }
        TextView tv_title = view.findViewById(R.id.tv_title);
        ImageView iv_switch = view.findViewById(R.id.iv_switch);
        JSONObject object = JsonUtils.getJsonObject(lists, position);
        final String name = JsonUtils.getJsonString(object, "title");
        // Captured per bind, so the flip is computed from the value this row shows.
        final int value = JsonUtils.getJsonInteger(object, "value");
        tv_title.setText(JsonUtils.getJsonString(object, "desc", name));
        // Only exactly 1 shows the on image; 0 and every other value show off.
        iv_switch.setImageResource(value == 1 ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
        iv_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeat taps in quick succession are dropped before they reach the listener.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (listener != null) {
                    // Example: value 1 sends 0, and value 0 sends 1. Any value other than 1, such
                    // as 2, also sends 1.
                    listener.onSet(name, value == 1 ? 0 : 1);
                }
            }
        });
        return view;
    }
}
