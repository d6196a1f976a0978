/*
 * Displays the prize history as list rows, one per JSON object, each with a thumbnail, title, coin
 * value and time. The adapter has no listener and no state besides the array it was given, so it
 * only reflects what the caller's array holds when the list redraws.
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
 * 砸金蛋历史记录：奖品图、名称、价值和时间。
 */
public class AdapterEggsRecord extends BaseAdapter {
    private JSONArray lists;
    private Context context;

    public AdapterEggsRecord(JSONArray lists, Context context) {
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
        ViewHolder holder;
        // A view is inflated only when the list has none to recycle; otherwise the holder stored
        // in its tag is reused.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_layout_eggs_record, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        JSONObject object = JsonUtils.getJsonObject(lists, position);
        // The thumb URL is rewritten by LXUtils.convertUrl before it loads into the image, and
        // ic_null is passed with it as the drawable.
        LXUtils.setImage(context, LXUtils.convertUrl(JsonUtils.getJsonString(object, "thumb"), 44, true), R.drawable.ic_null, holder.iv_thumb);
        holder.tv_title.setText(JsonUtils.getJsonString(object, "title"));
        // For example, a price of "100" shows as 100币; "0" is passed as the third argument to
        // getJsonString for this key.
        holder.tv_price.setText(JsonUtils.getJsonString(object, "price", "0") + "币");
        holder.tv_created_at.setText(JsonUtils.getJsonString(object, "created_at"));
        return view;
    }

    class ViewHolder {
        ImageView iv_thumb;
        TextView tv_title, tv_price, tv_created_at;

        ViewHolder(View view) {
            iv_thumb = view.findViewById(R.id.iv_thumb);
            tv_title = view.findViewById(R.id.tv_title);
            tv_price = view.findViewById(R.id.tv_price);
            tv_created_at = view.findViewById(R.id.tv_created_at);
        }
    }
}
