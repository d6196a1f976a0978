/*
 * Shows dispatch objects as rows with a name, content, a time and a confirm button, and passes the
 * chosen dispatch_id and room_id to an OnInterfaceListener. A row can be taken only when its
 * status is exactly "can"; any other or missing status is drawn as finished, with the button
 * disabled. The new-mark appears only on rows that can be taken and whose is_new is not "Y".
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
import net.welvetec.mixin.utils.DateUtil;
import net.welvetec.mixin.utils.JsonUtils;

/**
 * 接单中心的房间派单。每行是派单的原 json 加上本地的 status（can 可接、over 已结束）和 is_new
 * （Y 已读）。A "can" row offers 接单, which hands dispatch_id and room_id to the listener; an
 * "over" row is greyed and takes no tap.
 */
public class AdapterDispatchCenter extends BaseAdapter {
    private JSONArray lists;
    private Context context;
    OnInterfaceListener listener;

    public AdapterDispatchCenter(JSONArray lists, Context context) {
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
            view = LayoutInflater.from(context).inflate(R.layout.item_layout_dispatch, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        JSONObject object = JsonUtils.getJsonObject(lists, position);
        // Both ids are read before the listener is built and captured as finals, so a click
        // reports the ids of the row this view was bound to, even after earlier binds of the same
        // view.
        final String dispatch_id = JsonUtils.getJsonString(object, "dispatch_id");
        final String room_id = JsonUtils.getJsonString(object, "room_id");
        boolean can = "can".equals(JsonUtils.getJsonString(object, "status"));

        holder.tv_name.setText(JsonUtils.getJsonString(object, "name"));
        holder.tv_content.setText(JsonUtils.getJsonString(object, "content"));
        // The created_at string is passed through DateUtil.friendly_time before display rather
        // than shown raw.
        holder.tv_time.setText(DateUtil.friendly_time(JsonUtils.getJsonString(object, "created_at")));
        // 未读的可接派单显示红点
        holder.tv_new.setVisibility(can && !"Y".equals(JsonUtils.getJsonString(object, "is_new", "N")) ? View.VISIBLE : View.GONE);

        // For example, status "can" gives a red-gradient 接单 button with white text, while status
        // "over" gives 已结束 on the plain background in color_text_3. Text, background and colour
        // are all reset on each bind, so recycled rows never mix the two looks.
        if (can) {
            holder.tv_confirm.setText("接单");
            holder.tv_confirm.setBackgroundResource(R.drawable.shape_bg_red_gradient_r50);
            holder.tv_confirm.setTextColor(context.getResources().getColor(R.color.color_white));
        } else {
            holder.tv_confirm.setText("已结束");
            holder.tv_confirm.setBackgroundResource(R.drawable.shape_bg_color_bg_r50);
            holder.tv_confirm.setTextColor(context.getResources().getColor(R.color.color_text_3));
        }
        // Android does not deliver clicks to a disabled view, so disabling the button keeps the
        // listener below from firing on finished rows.
        holder.tv_confirm.setEnabled(can);
        holder.tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeat taps that come too close together are dropped, so one dispatch is not
                // sent to the listener twice.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (listener != null) {
                    listener.onConfirm(dispatch_id, room_id);
                }
            }
        });
        return view;
    }

    public void setInterfaceListener(OnInterfaceListener listener) {
        this.listener = listener;
    }

    /**
     * Both ids arrive as the strings getJsonString returned for this row.
     */
    public interface OnInterfaceListener {
        void onConfirm(String dispatch_id, String room_id);
    }

    class ViewHolder {
        TextView tv_name, tv_content, tv_time, tv_new, tv_confirm;

        ViewHolder(View view) {
            tv_name = view.findViewById(R.id.tv_name);
            tv_content = view.findViewById(R.id.tv_content);
            tv_time = view.findViewById(R.id.tv_time);
            tv_new = view.findViewById(R.id.tv_new);
            tv_confirm = view.findViewById(R.id.tv_confirm);
        }
    }
}
