/*
 * Binds function entries to icon-and-title cells in the category cell layout. Each icon is loaded
 * from a local resource id, not a URL. Entries without is_open show at full opacity.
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

/**
 * 聊天室"更多"功能宫格：thumb 是本地图标的资源 id，title 是名称。A switch entry (one that carries
 * is_open, such as 耳返 or 礼物特效) shows its icon dimmed while it is off.
 */
public class AdapterMoreFunction extends BaseAdapter {
    private Context context;
    private JSONArray lists;

    public AdapterMoreFunction(Context context, JSONArray lists) {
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
        // thumb must hold an int drawable resource id, because it goes straight to
        // setImageResource.
        iv_thumb.setImageResource(JsonUtils.getJsonInteger(object, "thumb"));
        tv_title.setText(JsonUtils.getJsonString(object, "title"));
        // An entry is dimmed only when it has the is_open key and that key reads false; a missing
        // key marks the entry as not a switch. Example: {is_open:false} gives alpha 0.4, while
        // {is_open:true} or no key gives 1.
        boolean off = object != null && object.containsKey("is_open") && !JsonUtils.getJsonBoolean(object, "is_open");
        // Alpha is set on both paths so a recycled cell loses the dimming left by an earlier
        // switch entry.
        iv_thumb.setAlpha(off ? 0.4f : 1f);
        return view;
    }
}
