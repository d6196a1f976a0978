/*
 * Binds privilege entries to icon-and-title cells in the shared category cell layout, loading each
 * icon from its thumb URL. Entries whose is_have string is exactly "Y" get a normal icon and the
 * primary title color. Any other value, including a missing one, gets a grey icon and the faded
 * color_text_3 title.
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
 * 贵族特权宫格：图标和名称。特权 is_have 不为 Y 时图标置灰（该等级贵族没有这项特权）。
 */
public class AdapterNoblePower extends BaseAdapter {
    private Context context;
    private JSONArray lists;

    public AdapterNoblePower(Context context, JSONArray lists) {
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
            view = LayoutInflater.from(context).inflate(R.layout.item_grid_category, parent, false);
        }
        ImageView iv_thumb = view.findViewById(R.id.iv_thumb);
        TextView tv_title = view.findViewById(R.id.tv_title);
        JSONObject object = JsonUtils.getJsonObject(lists, position);
        // The thumb URL goes through convertUrl with 44 and true, the same as the category grid,
        // with ic_null as placeholder.
        LXUtils.setImage(context, LXUtils.convertUrl(JsonUtils.getJsonString(object, "thumb"), 44, true), R.drawable.ic_null, iv_thumb);
        tv_title.setText(JsonUtils.getJsonString(object, "title"));
        if ("Y".equals(JsonUtils.getJsonString(object, "is_have"))) {
            // A recycled cell may still carry the grey filter of a privilege it showed before.
            iv_thumb.clearColorFilter();
            tv_title.setTextColor(context.getResources().getColor(R.color.color_text_1));
        } else {
            // The grey filter is applied on every bind of an entry that is not held. The
            // clearColorFilter on the other branch undoes it when the cell is reused, and the
            // title color is likewise set on both branches.
            LXUtils.setGrayScale(iv_thumb);
            tv_title.setTextColor(context.getResources().getColor(R.color.color_text_3));
        }
        return view;
    }
}
