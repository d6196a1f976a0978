/*
 * Lists finance records as rows of title, time and a signed, coloured amount. The unit comes from
 * the finance_type given at construction and is the same for every row. Each row's type decides
 * its sign and colour.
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
 * 交易记录 / 收支明细：标题、时间和金额。Income ("in") is red with a "+", spending is plain.
 * finance_type "balance" is the coin balance, so its amounts are in 币; the others are cash in 元.
 */
public class AdapterFinanceList extends BaseAdapter {
    private JSONArray lists;
    private Context context;
    /**
     * This value is fixed for the adapter's lifetime. Only the exact value "balance" selects 币;
     * any other value, including null, gives 元.
     */
    private String finance_type;

    public AdapterFinanceList(JSONArray lists, Context context, String finance_type) {
        this.lists = lists;
        this.context = context;
        this.finance_type = finance_type;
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
            view = LayoutInflater.from(context).inflate(R.layout.item_layout_finance, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        JSONObject object = JsonUtils.getJsonObject(lists, position);
        String amount = JsonUtils.getJsonString(object, "amount", "0.00");
        String unit = "balance".equals(finance_type) ? "币" : "元";
        holder.tv_title.setText(JsonUtils.getJsonString(object, "title"));
        holder.tv_created_at.setText(JsonUtils.getJsonString(object, "created_at"));
        // For example, type "in" with an amount of "12.50" on a balance list shows +12.50币 in red,
        // and an amount that already starts with "+" gets no second sign. Any other type, such as
        // "out" with "-3.00", shows -3.00元 exactly as given.
        if ("in".equals(JsonUtils.getJsonString(object, "type"))) {
            holder.tv_amount.setText((amount.startsWith("+") ? "" : "+") + amount + unit);
            holder.tv_amount.setTextColor(context.getResources().getColor(R.color.color_red));
        } else {
            holder.tv_amount.setText(amount + unit);
            // Resetting the colour to color_text_1 undoes the red that a recycled income row may
            // still carry.
            holder.tv_amount.setTextColor(context.getResources().getColor(R.color.color_text_1));
        }
        return view;
    }

    class ViewHolder {
        TextView tv_title, tv_created_at, tv_amount;

        ViewHolder(View view) {
            tv_title = view.findViewById(R.id.tv_title);
            tv_created_at = view.findViewById(R.id.tv_created_at);
            tv_amount = view.findViewById(R.id.tv_amount);
        }
    }
}
