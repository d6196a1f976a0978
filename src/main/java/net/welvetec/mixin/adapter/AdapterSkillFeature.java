/*
 * Shows a JSONArray of skill entries in an AdapterView, one row per entry, and reuses inflated
 * rows through a ViewHolder kept in each row's tag. setData swaps the array and triggers a redraw,
 * and getView reads each entry's fields through JsonUtils to fill the bound views. Each bind
 * attaches a SkillFeatureClickListener to tv_skill_set. On a click, that listener hands the entry
 * to whatever OnInterfaceListener is stored in listener at that moment, so setInterfaceListener
 * may be called before or after rows are drawn.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.StringUtil;

public class AdapterSkillFeature extends BaseAdapter {
    private Context context;
    /**
     * Null until setData is first called; getCount reports 0 while it is null.
     */
    private JSONArray lists;
    /**
     * Package-private so SkillFeatureClickListener, in the same package, can read it when a click
     * happens.
     */
    OnInterfaceListener listener;

    public AdapterSkillFeature(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given array by reference and notifies observers so visible rows rebind against it.
     */
    public void setData(JSONArray arrays) {
        lists = arrays;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        if (lists != null) {
            count = lists.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot rather than a particular entry
        // once setData replaces the array.
        return position;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // With no recycled row available, inflate a new one and store its holder as the tag so
        // later reuse skips the ButterKnife binding.
        if (convertView == null) {
            convertView = LayoutInflater
                    .from(context)
                    .inflate(R.layout.item_layout_skill_feature_1, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A position outside the array leaves the row as it was.
        if (lists.size() > position) {
            JSONObject item = JsonUtils.getJsonObject(lists, position);
            String title = JsonUtils.getJsonString(item, "title");// 标题
            String typeDes = JsonUtils.getJsonString(item, "tag__desc");// 类型
            int orderCount = JsonUtils.getJsonInteger(item, "handle_num");// 接单量
            String star = JsonUtils.getJsonString(item, "star");// 评分
            String price = JsonUtils.getJsonString(item, "price");// 价格
            String unit = JsonUtils.getJsonString(item, "unit__desc");// 单位
            String content = JsonUtils.getJsonString(item, "content");// 简介
            String status = JsonUtils.getJsonString(item, "status");
            viewHolder.tv_title.setText(title);
            // Recycled rows keep the visibility left by their previous entry, so both branches set
            // it explicitly.
            if (StringUtil.isNotNull(typeDes)) {
                viewHolder.tv_type_desc.setVisibility(View.VISIBLE);
                viewHolder.tv_type_desc.setText(typeDes);
            } else {
                viewHolder.tv_type_desc.setVisibility(View.GONE);
            }
            viewHolder.tv_handle_num.setText("接单：" + orderCount);
            viewHolder.tv_star.setText("评分：" + star);
            // For price "30" and unit__desc "小时" this shows "30币/小时".
            viewHolder.tv_price.setText(price + "币/" + unit);
            viewHolder.tv_content.setText(content);
            // Only a status of exactly "wait" shows iv_thumb; any other value hides it.
            if ("wait".equals(status)) {
                viewHolder.iv_thumb.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_thumb.setVisibility(View.GONE);
            }
            // A new listener is attached on every bind, so a recycled row forwards the entry it
            // now shows, not the one it showed before.
            viewHolder.tv_skill_set.setOnClickListener(new SkillFeatureClickListener(this, item));
        }
        return convertView;
    }

    class ViewHolder {
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.tv_type_desc)
        TextView tv_type_desc;
        @BindView(R.id.tv_handle_num)
        TextView tv_handle_num;
        @BindView(R.id.tv_star)
        TextView tv_star;
        @BindView(R.id.tv_price)
        TextView tv_price;
        @BindView(R.id.tv_content)
        TextView tv_content;
        @BindView(R.id.iv_thumb)
        ImageView iv_thumb;
        @BindView(R.id.tv_skill_set)
        TextView tv_skill_set;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

    public void setInterfaceListener(OnInterfaceListener listener) {
        this.listener = listener;
    }


    /**
     * Receives the JSON entry of the row whose tv_skill_set view was clicked.
     */
    public interface OnInterfaceListener {
        void onFeatureSet(final JSONObject item);
    }
}
