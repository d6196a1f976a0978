/*
 * Shows service entries from a JSON array as list rows with a title, an optional tag, price per
 * unit, service count, rating and description. Each row also has an order button whose tap passes
 * the row's JSON object to OnInterfaceListener. Values are read through JsonUtils with fallbacks,
 * and the button label is chosen from the is_listened and is_appointed fields. The button is
 * hidden entirely when the adapter was built with is_myself true. Rows are recycled through a
 * ViewHolder kept in the view tag.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.StringUtil;

public class AdapterFeatureInfo extends BaseAdapter {
    private Context   context;
    private JSONArray lists = new JSONArray();
    OnInterfaceListener listener;
    /**
     * Set only by the constructor; when true, the order button is hidden on every row.
     */
    private boolean is_myself=false;

    public AdapterFeatureInfo(JSONArray lists, Context context,boolean is_myself) {
        // Both the constructor and setData keep a clone, so later additions or removals on the
        // caller's array do not reach the adapter until setData is called again.
        this.lists = (JSONArray)lists.clone();
        this.context = context;
        this.is_myself=is_myself;
    }

    public void setData(JSONArray lists){
        this.lists = (JSONArray)lists.clone();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lists == null?0:lists.size();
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
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_layout_feature_info, null);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.tv_title_type = (TextView) view.findViewById(R.id.tv_title_type);
            holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
            holder.tv_unit_desc = (TextView) view.findViewById(R.id.tv_unit_desc);
            holder.tv_rob_num = (TextView) view.findViewById(R.id.tv_rob_num);
            holder.tv_star = (TextView) view.findViewById(R.id.tv_star);
            holder.tv_feature_desc = (TextView) view.findViewById(R.id.tv_feature_desc);

            holder.line = (LinearLayout) view.findViewById(R.id.ll_line);
            holder.tv_feature_order = view.findViewById(R.id.tv_feature_order);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final JSONObject itemObj = JsonUtils.getJsonObject(lists, i);
        String title = JsonUtils.getJsonString(itemObj, "title");
        String tag__desc = JsonUtils.getJsonString(itemObj, "tag__desc");
        String price = JsonUtils.getJsonString(itemObj, "price");
        String unit__desc = JsonUtils.getJsonString(itemObj, "unit__desc");
        String content = JsonUtils.getJsonString(itemObj, "content");
        int handle_num = JsonUtils.getJsonInteger(itemObj, "handle_num");
        String star = JsonUtils.getJsonString(itemObj, "star");
        // A missing is_listened or is_appointed falls back to "N", which in the checks below
        // selects the plain booking label.
        String is_listened = JsonUtils.getJsonString(itemObj, "is_listened","N");
        String is_appointed = JsonUtils.getJsonString(itemObj, "is_appointed","N");
        holder.tv_title.setText(title);
        // The tag label appears only when tag__desc is non-empty, and is hidden otherwise so that
        // a recycled row does not keep a previous item's tag.
        if(StringUtil.isNotNull(tag__desc)){
            holder.tv_title_type.setVisibility(View.VISIBLE);
            holder.tv_title_type.setText(tag__desc);
        }else{
            holder.tv_title_type.setVisibility(View.GONE);
        }
        // Price and unit are split across two views. For example, price "50" shows as "50币/",
        // followed by the unit text in the next view.
        holder.tv_price.setText(price+"币/");
        holder.tv_unit_desc.setText(unit__desc);
        holder.tv_feature_desc.setText(content);
        holder.tv_rob_num.setText("已服务"+handle_num+"人");
        holder.tv_star.setText("评价: "+star);

        // is_listened "Y" takes precedence. Only when it is not "Y" does is_appointed choose
        // between the booking label (for "N") and the already-booked label (for any other value).
        if("Y".equals(is_listened)){
            holder.tv_feature_order.setText("约玩");
        }else{
            if("N".equals(is_appointed)){
                holder.tv_feature_order.setText("预约");
            }else{
                holder.tv_feature_order.setText("已预约");
            }
        }

        if(is_myself){
            holder.tv_feature_order.setVisibility(View.GONE);
        }else{
            holder.tv_feature_order.setVisibility(View.VISIBLE);
        }

        // The tap forwards the item whatever the label says, so the listener has to decide from
        // the item's own fields what to do. With no listener registered, the tap is ignored.
        holder.tv_feature_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if(listener != null){
                    listener.onSendFeature(itemObj);
                }
            }
        });

        // The separator line is hidden only under the last row and shown on every other row.
        if (i == lists.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        return view;
    }

    public void setInterfaceListener(OnInterfaceListener listener){
        this.listener = listener;
    }

    public interface OnInterfaceListener {
        void onSendFeature(JSONObject itemObj);
    }

    class ViewHolder {
        private TextView  tv_title,tv_title_type,tv_price,tv_unit_desc,tv_star,tv_rob_num,tv_feature_desc;
        private TextView  tv_feature_order;
        LinearLayout line;
    }
}
