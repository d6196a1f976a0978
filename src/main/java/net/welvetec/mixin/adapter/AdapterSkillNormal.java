/*
 * Lists regular skill entries in an AdapterView, one row each with a cover image, title, type,
 * order count, rating, price and activity text. setData replaces the array and redraws, and
 * getView reuses rows through a ViewHolder kept in the view tag, filling it from JsonUtils
 * lookups. Each bind attaches a SkillNormalClickListener to ll_skill_set. That listener looks up
 * the adapter's listener field only when clicked and passes it the row's entry.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;

public class AdapterSkillNormal extends BaseAdapter {
    private Context context;
    /**
     * Null until setData runs; getCount treats null as an empty list.
     */
    private JSONArray lists;
    /**
     * Package-private so SkillNormalClickListener can read it at click time.
     */
    OnInterfaceListener listener;

    public AdapterSkillNormal(Context context) {
        this.context = context;
    }

    /**
     * Stores the array by reference and triggers a rebind of the visible rows.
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
        return position;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Without a recycled row, inflate item_layout_skill_normal_1 and keep its holder in the
        // tag for reuse.
        if (convertView == null) {
            convertView = LayoutInflater
                    .from(context)
                    .inflate(R.layout.item_layout_skill_normal_1, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Positions past the end of the array leave the row unchanged.
        if (lists.size() > position) {
            JSONObject item = JsonUtils.getJsonObject(lists, position);
            String thumb = JsonUtils.getJsonString(item, "thumb");// 封面
            String title = JsonUtils.getJsonString(item, "title");// 标题
            String typeDes = JsonUtils.getJsonString(item, "type__desc");// 类型
            int orderCount = JsonUtils.getJsonInteger(item, "handle_num");// 接单量
            String star = JsonUtils.getJsonString(item, "star");// 评分
            String price = JsonUtils.getJsonString(item, "price");// 价格
            // Reads the key "unit", whereas AdapterSkillFeature reads "unit__desc" for the same
            // part of the price text.
            String unit = JsonUtils.getJsonString(item, "unit");// 单位
            String activityTitle = JsonUtils.getJsonString(item, "activity_title");// 活动赠送
            LXUtils.setImage(context, LXUtils.convertUrl(thumb, 40, true), viewHolder.iv_thumb);
            viewHolder.tv_title.setText(title);
            // Type and activity text are set without checking for empty values, and their
            // visibility is never changed here.
            viewHolder.tv_type_desc.setText(typeDes);
            viewHolder.tv_handle_num.setText("接单：" + orderCount);
            viewHolder.tv_star.setText("评分：" + star);
            // For price "30" and unit "局" this shows "30币/局".
            viewHolder.tv_price.setText(price + "币/" + unit);
            viewHolder.tv_act_title.setText(activityTitle);
            // A fresh listener per bind keeps a recycled row tied to its current entry.
            viewHolder.ll_skill_set.setOnClickListener(new SkillNormalClickListener(this, item));
        }
        return convertView;
    }

    class ViewHolder {
        @BindView(R.id.iv_thumb)
        ImageView iv_thumb;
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
        @BindView(R.id.tv_act_title)
        TextView tv_act_title;
        @BindView(R.id.ll_skill_set)
        LinearLayout ll_skill_set;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

    public void setInterfaceListener(OnInterfaceListener listener) {
        this.listener = listener;
    }


    /**
     * Invoked with the clicked row's entry.
     */
    public interface OnInterfaceListener {
        void onNormalSet(final JSONObject item);
    }
}
