/*
 * Shows removable labels in a RecyclerView from a JSONArray, reading each object's "title" field.
 * Each label is styled through ViewUtils.setViewBg with the parsed account id and the row
 * position. When editing is enabled, which is the default, the label shows its close icon and a
 * tap sends a Handler message with what 2120 and the tapped JSONObject. When editing is disabled,
 * the icon is hidden and the tap listener removed. setCanEdit only changes the flag, so rows
 * already on screen keep their old state until they are bound again, for example after setData.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.ViewUtils;

public class AdapterLabelRv extends RecyclerView.Adapter<AdapterLabelRv.ViewHolder> {
    private Context context;
    private int clickTemp = 0;

    private int myPosition = 0;
    private int my_id;

    JSONArray lists;
    private String value_show = "title";

    Handler handler;
    private boolean isCanEdit = true;//是否可编辑修改

    public AdapterLabelRv(JSONArray lists, Context mContext, Handler handler) {
        this.lists = lists;
        this.context = mContext;
        this.handler = handler;
        String account_id = LxStorageUtils.getUserInfo(mContext, "account_id");
        // A missing or non-numeric account_id leaves my_id at 0, and that 0 is then passed to
        // setViewBg for every row.
        try {
            my_id = Integer.parseInt(account_id);
        } catch (Exception e) {

        }

    }

    public void setCanEdit(boolean canEdit) {
        isCanEdit = canEdit;
    }

    @Override
    public AdapterLabelRv.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_layout_label, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        JSONObject tjson = lists.getJSONObject(position);
        holder.tv_label.setText(tjson.getString(value_show));
        ViewUtils.setViewBg(holder.tv_label, context, my_id, position, 0);
        // Both branches set the close icon's visibility and the tap listener, so a recycled holder
        // never keeps the other mode's icon or handler.
        if (isCanEdit) {

            holder.tv_label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (handler != null) {
                        Message message = handler.obtainMessage(2120);
                        message.obj = lists.getJSONObject(position);
                        handler.sendMessage(message);
                    }
                }
            });
            holder.im_close.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the label's layout is the same
            // in both modes.
            holder.im_close.setVisibility(View.INVISIBLE);
            holder.tv_label.setOnClickListener(null);
        }

    }

    /**
     * 设置数据
     *
     * @param list
     */
    public void setData(JSONArray list) {
        lists = list;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // A null array counts as empty.
        return lists == null ? 0 : lists.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_label;
        private ImageView im_close;


        public ViewHolder(View itemView) {
            super(itemView);
            tv_label = (TextView) itemView.findViewById(R.id.tv_label);
            im_close = (ImageView) itemView.findViewById(R.id.im_close);
        }
    }
}
