/*
 * Shows labels in a RecyclerView, one text view per JSONObject in the array, with the text taken
 * from each object's "title" field. A tap sends a Handler message with what 2120 and the tapped
 * JSONObject as obj. The message is skipped when ClickUtils.isFastClick reports a repeat click or
 * when there is no handler. setData swaps in the caller's array directly and redraws every row.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.LxStorageUtils;

public class AdapterLabelInfo extends RecyclerView.Adapter<AdapterLabelInfo.ViewHolder> {
    private Context context;

    private int my_id;

    JSONArray lists;
    /**
     * Key of the JSONObject field shown as the label text.
     */
    private String value_show = "title";

    Handler handler;

    public AdapterLabelInfo(JSONArray lists, Context mContext, Handler handler) {
        this.lists = lists;
        this.context = mContext;
        this.handler = handler;
        String account_id = LxStorageUtils.getUserInfo(mContext, "account_id");
        // Integer.parseInt throws on null or non-numeric input; the exception is swallowed and
        // my_id stays 0.
        try {
            my_id = Integer.parseInt(account_id);
        } catch (Exception e) {

        }

    }

    @Override
    public AdapterLabelInfo.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_layout_label_info, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        JSONObject tjson = lists.getJSONObject(position);
        holder.tv_label.setText(tjson.getString(value_show));

        holder.tv_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()){
                    return;
                }
                if (handler != null) {
                    Message message = handler.obtainMessage(2120);
                    // The object is read from lists at click time, using the position captured at
                    // bind.
                    message.obj = lists.getJSONObject(position);
                    handler.sendMessage(message);
                }
            }
        });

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
        // A null array counts as empty, so setData(null) clears the list.
        return lists == null ? 0 : lists.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_label;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_label = (TextView) itemView.findViewById(R.id.tv_label);
        }
    }
}
