/*
 * Shows penalty records with reason, amount and time, and opens PayMoneyActivity to pay one of
 * them. For each row it builds a HashMap holding the record id and a summary message. It passes
 * that map to the payment screen as an extra, together with pay_type "fine".
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.ui.my.wallet.PayMoneyActivity;
import net.welvetec.mixin.utils.JsonUtils;

import java.util.HashMap;

/**
 * 违规记录：违规原因、罚款金额和时间；“缴纳”打开 PayMoneyActivity 支付这条罚款。
 */
public class AdapterFineList extends BaseAdapter {
    private JSONArray lists;
    private Context context;

    public AdapterFineList(JSONArray lists, Context context) {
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
            view = LayoutInflater.from(context).inflate(R.layout.item_layout_fine, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        JSONObject object = JsonUtils.getJsonObject(lists, position);
        holder.tv_title.setText(JsonUtils.getJsonString(object, "title"));
        holder.tv_amount.setText("罚款：" + JsonUtils.getJsonString(object, "amount", "0.00"));
        holder.tv_created_at.setText(JsonUtils.getJsonString(object, "created_at"));
        // The map is built fresh on each bind and captured by the click listener, so each pay
        // button carries its own row's id even after the view is recycled.
        final HashMap<String, String> fine = new HashMap<>();
        fine.put("id", JsonUtils.getJsonString(object, "id"));
        // The message is taken from the TextViews just filled, so it includes the 罚款： prefix; for
        // example, a title of 迟到 and an amount of 5.00 give 迟到，罚款：5.00.
        fine.put("msg", holder.tv_title.getText() + "，" + holder.tv_amount.getText());
        holder.tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PayMoneyActivity.class);
                intent.putExtra("pay_type", "fine");
                // HashMap is Serializable, so this call resolves to putExtra(String,
                // Serializable), and the receiving screen reads the extra back as that type.
                intent.putExtra("object", fine);
                context.startActivity(intent);
            }
        });
        return view;
    }

    class ViewHolder {
        TextView tv_title, tv_amount, tv_created_at, tv_pay;

        ViewHolder(View view) {
            tv_title = view.findViewById(R.id.tv_title);
            tv_amount = view.findViewById(R.id.tv_amount);
            tv_created_at = view.findViewById(R.id.tv_created_at);
            tv_pay = view.findViewById(R.id.tv_pay);
        }
    }
}
