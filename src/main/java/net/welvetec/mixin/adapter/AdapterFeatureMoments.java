/*
 * Lists service items for the moment composer, each row showing a title, an optional tag label, a
 * price per unit and a description. The adapter keeps its own JSONArray made by clone(), which
 * setData replaces before redrawing. Row content therefore follows setData, not later edits to the
 * caller's array.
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
 * 发动态时"关联技能"里的淘服务：标题、标签、价格和介绍，字段与 AdapterFeatureInfo 相同。
 * Taps are handled by the list's item click listener.
 */
public class AdapterFeatureMoments extends BaseAdapter {
    private Context context;
    /**
     * The constructor and setData both call clone() on their argument, so each of them needs a
     * non-null array.
     */
    private JSONArray lists = new JSONArray();

    /**
     * Works on a clone; setData swaps in a new clone.
     */
    public AdapterFeatureMoments(JSONArray lists, Context context) {
        this.lists = (JSONArray) lists.clone();
        this.context = context;
    }

    public void setData(JSONArray lists) {
        // notifyDataSetChanged makes the list ask getCount again and rebind the visible rows
        // against the new array.
        this.lists = (JSONArray) lists.clone();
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_layout_feature_moments, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        JSONObject itemObj = JsonUtils.getJsonObject(lists, i);
        String tag__desc = JsonUtils.getJsonString(itemObj, "tag__desc");
        holder.tv_title.setText(JsonUtils.getJsonString(itemObj, "title"));
        // The tag label's visibility is set in both branches so a recycled row does not keep the
        // previous item's label.
        if (StringUtil.isNotNull(tag__desc)) {
            holder.tv_title_type.setVisibility(View.VISIBLE);
            holder.tv_title_type.setText(tag__desc);
        } else {
            holder.tv_title_type.setVisibility(View.GONE);
        }
        // For example, a price of "30" with a unit__desc of "局" shows as 30币/局.
        holder.tv_price.setText(JsonUtils.getJsonString(itemObj, "price") + "币/" + JsonUtils.getJsonString(itemObj, "unit__desc"));
        holder.tv_feature_desc.setText(JsonUtils.getJsonString(itemObj, "content"));
        return view;
    }

    class ViewHolder {
        TextView tv_title, tv_title_type, tv_price, tv_feature_desc;

        ViewHolder(View view) {
            tv_title = view.findViewById(R.id.tv_title);
            tv_title_type = view.findViewById(R.id.tv_title_type);
            tv_price = view.findViewById(R.id.tv_price);
            tv_feature_desc = view.findViewById(R.id.tv_feature_desc);
        }
    }
}
