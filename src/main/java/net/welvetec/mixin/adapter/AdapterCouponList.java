/*
 * Renders coupon objects as rows with amount, title, conditions and expiry, and routes the use
 * button back to the screen through an OnInterfaceListener registered with setInterfaceListener.
 * The status string decides each row's state. Exactly "unused" gets the red amount and a visible
 * button; any other value gets the grey amount and a hidden button.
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
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;

/**
 * 优惠券列表：金额、名称、使用条件、有效期。Only an "unused" coupon shows the use button, which
 * hands the coupon to the listener; used and expired ones are greyed.
 */
public class AdapterCouponList extends BaseAdapter {
    private JSONArray lists;
    private Context context;
    /**
     * This field is read when the button is tapped, not when the row is bound, so a listener set
     * after rows are drawn still receives taps; while it is null, taps do nothing.
     */
    OnInterfaceListener listener;

    public AdapterCouponList(JSONArray lists, Context context) {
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
            view = LayoutInflater.from(context).inflate(R.layout.item_layout_coupon, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final JSONObject object = JsonUtils.getJsonObject(lists, position);
        // For example, a status of "expired" makes unused false, so the amount turns color_text_3
        // and tv_use becomes GONE.
        boolean unused = "unused".equals(JsonUtils.getJsonString(object, "status", "unused"));

        holder.tv_amount.setText(JsonUtils.getJsonString(object, "amount", "0"));
        holder.tv_title.setText(JsonUtils.getJsonString(object, "title"));
        holder.tv_desc.setText(JsonUtils.getJsonString(object, "desc"));
        holder.tv_expire.setText("有效期至 " + JsonUtils.getJsonString(object, "expired_at"));
        // Colour and visibility are set on every bind because a recycled row may have shown a
        // coupon in the other state.
        holder.tv_amount.setTextColor(context.getResources().getColor(unused ? R.color.color_red : R.color.color_text_3));
        holder.tv_use.setVisibility(unused ? View.VISIBLE : View.GONE);
        // A new click listener is attached on each bind so that it captures this position's
        // object, replacing the one left by whatever row used the view before.
        holder.tv_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that ClickUtils.isFastClick reports as too soon after the last one is
                // dropped, so one coupon is not handed over twice.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (listener != null) {
                    listener.onTouse(object);
                }
            }
        });
        return view;
    }

    public void setInterfaceListener(OnInterfaceListener listener) {
        this.listener = listener;
    }

    /**
     * The screen implements this interface; onTouse receives the row's JSONObject as it was read
     * from the array during binding.
     */
    public interface OnInterfaceListener {
        void onTouse(JSONObject obj);
    }

    class ViewHolder {
        TextView tv_amount, tv_title, tv_desc, tv_expire, tv_use;

        ViewHolder(View view) {
            tv_amount = view.findViewById(R.id.tv_amount);
            tv_title = view.findViewById(R.id.tv_title);
            tv_desc = view.findViewById(R.id.tv_desc);
            tv_expire = view.findViewById(R.id.tv_expire);
            tv_use = view.findViewById(R.id.tv_use);
        }
    }
}
