/*
 * Backs a ListView with a JSONArray of games and reuses row views through a tagged ViewHolder.
 * Each bind sets the icon and the title, and shows or hides two badges from the row's "status" and
 * "type" values. A tap on the row, throttled by ClickUtils, passes the row's JSONObject to the
 * listener.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;

/**
 * 认证中心的游戏列表，一行一个游戏。The list form of AdapterApproveGameGrid: same item fields
 * (type, title, thumb, status), and a tap hands the game's JSON object to the listener.
 */
public class AdapterApproveGame extends BaseAdapter {
    private Context context;
    private JSONArray list;
    /**
     * This field is null until setListener is called.
     */
    OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(JSONObject jsonObject);
    }

    public AdapterApproveGame(JSONArray list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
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

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_layout_approve_game, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The object is final so the click listener can capture this row's object.
        final JSONObject jsonObject = JsonUtils.getJsonObject(list, position);
        LXUtils.setImage(context, LXUtils.convertUrl(JsonUtils.getJsonString(jsonObject, "thumb"), 40, true), holder.iv_icon);
        holder.tv_name.setText(JsonUtils.getJsonString(jsonObject, "title"));
        // 进行中状态、评分功能，和网格版一样
        holder.tv_status.setVisibility("ing".equals(JsonUtils.getJsonString(jsonObject, "status")) ? View.VISIBLE : View.GONE);
        // Only type "score" shows this badge; any other or missing type hides it. Both badges are
        // set on every bind, so a recycled row does not keep the previous game's visibility.
        holder.tv_type_score.setVisibility("score".equals(JsonUtils.getJsonString(jsonObject, "type")) ? View.VISIBLE : View.GONE);

        // The listener goes on the whole row and is replaced on each bind.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When ClickUtils.isFastClick() returns true, the tap is dropped before it reaches
                // the listener.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // The listener is read when the tap happens, so one set after binding still gets
                // the tap.
                if (listener != null) {
                    listener.onItemClick(jsonObject);
                }
            }
        });
        return view;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class ViewHolder {
        ImageView iv_icon;
        TextView tv_name, tv_type_score, tv_status;

        ViewHolder(View view) {
            iv_icon = view.findViewById(R.id.iv_icon);
            tv_name = view.findViewById(R.id.tv_name);
            tv_type_score = view.findViewById(R.id.tv_type_score);
            tv_status = view.findViewById(R.id.tv_status);
        }
    }
}
