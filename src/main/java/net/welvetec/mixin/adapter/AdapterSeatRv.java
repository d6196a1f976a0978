/*
 * Binds a grid of shop or bag items in a RecyclerView, each cell showing a thumbnail, a title, a
 * status line and, when selected, a red border. The two-argument constructor leaves from as an
 * empty string, which selects the shop wording. Passing "bag" makes every cell show its "expiry"
 * value instead. setSelection stores a single index and redraws the whole grid, so at most one
 * cell has the border.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;

/**
 * 商城座位框 / 我的背包宫格：图片、名称和状态，选中的一格加红框。
 * In the shop a seat shows 使用中 (status "ing"), 已拥有 ("yes") or its price ("no"); in the bag
 * ("bag") every item shows its expiry. Taps are handled by the RecyclerView's touch listener.
 */
public class AdapterSeatRv extends RecyclerView.Adapter<AdapterSeatRv.ViewHolder> {
    /**
     * Only the value "bag" changes the status text; any other value, the default empty string
     * included, gives the shop wording.
     */
    private String from = "";
    private JSONArray lists;
    private Context context;
    /**
     * -1 matches no position, so no cell has a border until setSelection is called.
     */
    private int selection = -1;

    public AdapterSeatRv(JSONArray lists, Context context) {
        this.lists = lists;
        this.context = context;
    }

    public AdapterSeatRv(String from, JSONArray lists, Context context) {
        this(lists, context);
        this.from = from;
    }

    public void setSelection(int position) {
        selection = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_seat, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JSONObject object = JsonUtils.getJsonObject(lists, position);
        LXUtils.setImage(context, LXUtils.convertUrl(JsonUtils.getJsonString(object, "thumb"), 80, true), R.drawable.ic_null, holder.iv_thumb);
        holder.tv_title.setText(JsonUtils.getJsonString(object, "title"));
        String status = JsonUtils.getJsonString(object, "status");
        // The "bag" check comes first, so a bag item's status never affects its text.
        if ("bag".equals(from)) {
            holder.tv_status.setText(JsonUtils.getJsonString(object, "expiry"));
        } else if ("ing".equals(status)) {
            holder.tv_status.setText("使用中");
        } else if ("yes".equals(status)) {
            holder.tv_status.setText("已拥有");
        } else {
            // Any other status shows the price with 币 appended, so a price of "30" gives "30币".
            holder.tv_status.setText(JsonUtils.getJsonString(object, "price") + "币");
        }
        if (position == selection) {
            holder.itemView.setBackgroundResource(R.drawable.shape_border_red_10_r50);
        } else {
            // Resource 0 clears the background, which a recycled holder may still carry from a
            // selected position.
            holder.itemView.setBackgroundResource(0);
        }
    }

    @Override
    public int getItemCount() {
        return lists == null ? 0 : lists.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_thumb;
        TextView tv_title, tv_status;

        ViewHolder(View view) {
            super(view);
            iv_thumb = view.findViewById(R.id.iv_thumb);
            tv_title = view.findViewById(R.id.tv_title);
            tv_status = view.findViewById(R.id.tv_status);
        }
    }
}
