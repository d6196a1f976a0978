/*
 * Backs a ListView of charge records from a JSONArray, reusing rows through a tagged ViewHolder.
 * Each row shows the title, the amount with a plus sign, the time, and a status text whose color
 * depends on whether the record is "paid". Rows have no click handling.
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

/**
 * 充值记录：标题、金额、时间和到账状态。
 */
public class AdapterChargeList extends BaseAdapter {
    private JSONArray lists;
    private Context context;

    public AdapterChargeList(JSONArray lists, Context context) {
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
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_layout_charge, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        JSONObject object = JsonUtils.getJsonObject(lists, position);
        // "充值" is the fallback passed to JsonUtils when the record has no title.
        holder.tv_title.setText(JsonUtils.getJsonString(object, "title", "充值"));
        // The amount gets a "+" prefix: "50.00" shows "+50.00", and the fallback gives "+0.00".
        holder.tv_amount.setText("+" + JsonUtils.getJsonString(object, "amount", "0.00"));
        holder.tv_created_at.setText(JsonUtils.getJsonString(object, "created_at"));
        // Only "paid" counts as credited; any other status, such as "unpaid", shows as not credited.
        if ("paid".equals(JsonUtils.getJsonString(object, "status"))) {
            holder.tv_status.setText("已到账");
            // Each branch sets both the text and the color, so a recycled row never keeps the
            // other state's color.
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.color_text_3));
        } else {
            holder.tv_status.setText("未到账");
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.color_red));
        }
        return view;
    }

    /**
     * The four text views are found once per inflated row.
     */
    class ViewHolder {
        TextView tv_title, tv_amount, tv_created_at, tv_status;

        ViewHolder(View view) {
            tv_title = view.findViewById(R.id.tv_title);
            tv_amount = view.findViewById(R.id.tv_amount);
            tv_created_at = view.findViewById(R.id.tv_created_at);
            tv_status = view.findViewById(R.id.tv_status);
        }
    }
}
