/*
 * Lists the user's own service items from a JSON array and turns taps on each row's shelf, edit
 * and delete buttons into Handler messages. Each message has its own what-code and carries the
 * row's JSON object as obj. getView recycles row views through a ViewHolder stored in the view
 * tag. On every call it rebinds the text, labels, visibility and all three click listeners, so a
 * recycled row never acts on a previous item's object. Labels are first set from the item's status
 * and flags, and the shelf and edit handlers then read the label back to decide what to do.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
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
import net.welvetec.mixin.utils.ToastUtils;

public class AdapterFeatureGoods extends BaseAdapter {
    private Context context;
    private JSONArray list = new JSONArray();
    Handler handler;

    public AdapterFeatureGoods(JSONArray list, Context context, Handler handler) {
        // The array is kept by reference, not cloned, so changes the caller makes to it appear on
        // the next redraw or notifyDataSetChanged.
        this.list = list;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setData(JSONArray list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A null convertView means there is no row to reuse: inflate one, look up its views once
        // and store the holder in the tag. Otherwise the tag already holds the lookups.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_layout_feature_goods, null);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
            holder.tv_unit_desc = (TextView) view.findViewById(R.id.tv_unit_desc);
            holder.tv_rob_num = (TextView) view.findViewById(R.id.tv_rob_num);
            holder.tv_star = (TextView) view.findViewById(R.id.tv_star);
            holder.tv_feature_desc = (TextView) view.findViewById(R.id.tv_feature_desc);

            holder.tv_feature_delete = (TextView) view.findViewById(R.id.tv_feature_delete);
            holder.tv_feature_update = (TextView) view.findViewById(R.id.tv_feature_update);
            holder.tv_feature_up = (TextView) view.findViewById(R.id.tv_feature_up);
            holder.ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final JSONObject itemObj = list.getJSONObject(i);
        holder.tv_title.setText(itemObj.getString("title"));
        holder.tv_price.setText(itemObj.getString("price"));
        holder.tv_unit_desc.setText(itemObj.getString("unit__desc"));
        holder.tv_feature_desc.setText(itemObj.getString("content"));
        holder.tv_rob_num.setText("接单数:"+itemObj.getString("handle_num"));
        holder.tv_star.setText("星级:"+itemObj.getString("star"));
        String status = itemObj.getString("status");
        // update and delete are final because the click handlers below read them; they gate
        // editing and deleting.
        final Boolean update = itemObj.getBoolean("update");
        Boolean upper = itemObj.getBoolean("upper");
        Boolean under = itemObj.getBoolean("under");
        final Boolean delete = itemObj.getBoolean("delete");

        // Only the "wait" status gets the in-review label, while "success" and any other status
        // show the edit label. The edit click handler reacts only to the edit label, so taps on a
        // row under review are ignored.
        if ("success".equals(status)) {
            holder.tv_feature_update.setText("修改");
        } else if ("wait".equals(status)) {
            holder.tv_feature_update.setText("审核中");
        } else {
            holder.tv_feature_update.setText("修改");
        }
        // upper is checked before under, so when both are true the button shows the put-on-shelf
        // label. When neither is true the button is hidden.
        if(upper){
            holder.tv_feature_up.setVisibility(View.VISIBLE);
            holder.tv_feature_up.setText("上架");
        }else if(under){
            holder.tv_feature_up.setVisibility(View.VISIBLE);
            holder.tv_feature_up.setText("下架");
        }else{
            holder.tv_feature_up.setVisibility(View.GONE);
        }

        holder.tv_feature_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // The action is chosen from the label text set above. If either label string
                // changes, the matching case here must change with it, or the tap silently does
                // nothing.
                String txt = holder.tv_feature_up.getText().toString().trim();
                switch (txt){
                    case "上架":
                        if(handler != null){
                            // With no handler set, the tap is dropped; otherwise the receiver gets
                            // the row's JSON object as msg.obj under its own what-code.
                            Message msg = handler.obtainMessage(2120);
                            msg.obj = itemObj;
                            handler.sendMessage(msg);
                        }
                        break;
                    case "下架":
                        if(handler != null){
                            Message msg = handler.obtainMessage(2121);
                            msg.obj = itemObj;
                            handler.sendMessage(msg);
                        }
                        break;
                }
            }
        });

        holder.tv_feature_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                String txt = holder.tv_feature_update.getText().toString().trim();
                switch (txt){
                    case "修改":
                        // The item's update flag decides between sending the edit message and a
                        // toast asking the user to take the service off the shelf first.
                        if(update){
                            if(handler != null){
                                Message msg = handler.obtainMessage(2129);
                                msg.obj = itemObj;
                                handler.sendMessage(msg);
                            }
                        }else{
                            ToastUtils.toastShort("请先下架服务后再进行修改");
                        }
                        break;
                }
            }
        });

        holder.tv_feature_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // Deletion uses the same kind of gate: when the delete flag is true, message 2128
                // is sent; otherwise a toast with the delete wording is shown.
                if(delete){
                    if(handler != null){
                        Message msg = handler.obtainMessage(2128);
                        msg.obj = itemObj;
                        handler.sendMessage(msg);
                    }
                }else{
                    ToastUtils.toastShort("请先下架服务后再进行删除");
                }

            }
        });

        // The ll_empty spacer appears only under the last row. It is hidden explicitly on every
        // other row, because a recycled view may still have it visible.
        if (i == list.size() - 1) {
            holder.ll_empty.setVisibility(View.VISIBLE);
        } else {
            holder.ll_empty.setVisibility(View.GONE);
        }
        return view;
    }

    class ViewHolder {
        private TextView tv_title;
        private TextView tv_price;
        private TextView tv_unit_desc;
        private TextView tv_star;
        private TextView tv_rob_num;
        private TextView tv_feature_desc;

        private TextView tv_feature_delete;
        TextView tv_feature_update;
        TextView tv_feature_up;
        private LinearLayout ll_empty;
    }
}
