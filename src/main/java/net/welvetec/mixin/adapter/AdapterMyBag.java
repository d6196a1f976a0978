/*
 * Shows a JSON array of bag items in a RecyclerView, one card per entry with image, type label,
 * count, optional day/price text and title. Tapping a card toggles a single selection: index
 * drives which card gets the highlighted background, and before_position lets a second tap on the
 * same card clear it. Each tap reports to the OnBagItemClickListener, so setOnBagItemClickListener
 * has to run before the first tap because the click handler calls the listener directly.
 * setSelection rebinds every row, which is how the highlight moves.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StringUtil;

public class AdapterMyBag extends RecyclerView.Adapter<AdapterMyBag.MyViewHolder> {

    private Context context;
    /**
     * Held by reference, not copied; getItemCount treats a null array as empty.
     */
    private JSONArray listData;
    OnBagItemClickListener onOnBagItemClickListener;

    public AdapterMyBag(Context context, JSONArray listData) {
        this.context = context;
        this.listData = listData;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_layout_bag, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * index is the position drawn highlighted (-1 for none); before_position is the last tapped
     * position, used to tell a repeat tap from a new one.
     */
    int index = -1, before_position = -1;

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        final JSONObject item = listData.getJSONObject(position);

        // Only positions 0, 1 and 2 show the view_empty spacer; both branches set visibility
        // because holders are recycled between positions.
        if (position == 0 || position == 1 || position == 2) {
            holder.view_empty.setVisibility(View.VISIBLE);
        } else {
            holder.view_empty.setVisibility(View.GONE);
        }

        //加载图片
        String image = JsonUtils.getJsonString(item, "image");
        if (!StringUtil.isNull(image)) {
            LXUtils.setImage(context, LXUtils.convertUrl(image, 64, true), holder.iv_bag_img);
        } else {
            // Clears the drawable so a recycled holder doesn't keep the previous item's picture.
            holder.iv_bag_img.setImageDrawable(null);
        }

        //加载类型
        final String type = JsonUtils.getJsonString(item, "type");
        holder.tv_bag_type.setText(getTypeName(type));

        //拥有数量
        holder.tv_bag_number.setText(JsonUtils.getJsonString(item, "num"));

        //天数或价格
        if (StringUtil.isNull(JsonUtils.getJsonString(item, "day_price"))) {
            holder.tv_bag_days_or_price.setVisibility(View.GONE);
        } else {
            // Visibility is set back to VISIBLE because a recycled holder may have been hidden by
            // an item with no day_price.
            holder.tv_bag_days_or_price.setVisibility(View.VISIBLE);
            holder.tv_bag_days_or_price.setText(JsonUtils.getJsonString(item, "day_price"));
        }

        //标题
        holder.tv_bag_name.setText(JsonUtils.getJsonString(item, "title"));


        // The highlight is decided here on every bind, so after setSelection's full refresh only
        // the row equal to index gets shape_bg_bag_item_2.
        if (index != position) {
            holder.cl_bag_bg.setBackgroundResource(R.drawable.shape_bg_bag_item_1);
        } else {
            holder.cl_bag_bg.setBackgroundResource(R.drawable.shape_bg_bag_item_2);
        }


        //点击事件
        holder.cl_bag_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Second tap on the selected card: clear the highlight, report a deselect with id
                // -1 and null text and type, and reset before_position so the next tap selects
                // again.
                if (before_position == position) {


                    setSelection(-1);
                    onOnBagItemClickListener.OnBagItemClick(false, -1, null, null);
                    before_position = -1;
                } else {
                    // setSelection has just set index to position, so the check below passes for
                    // any real row. The text is day_price (or "") + title + type label, e.g. empty
                    // day_price, title "Rose", type "gift" gives "Rose打赏礼物".
                    setSelection(position);
                    before_position = position;
                    String type_name = getTypeName(JsonUtils.getJsonString(item, "type"));
                    if (index != -1) {
                        onOnBagItemClickListener.OnBagItemClick(true, JsonUtils.getJsonInteger(item, "id"),
                                (StringUtil.isNull(JsonUtils.getJsonString(item, "day_price")) ? "" : JsonUtils.getJsonString(item, "day_price")) + item.getString("title") + type_name, type);
                    }
                }

            }
        });

    }

    /**
     * Maps the item's type key to its display label; any key not listed gives an empty string.
     */
    final String getTypeName(String type) {
        switch (type) {
            case "mount":
                return "坐骑";
            case "prop":
                return "道具";
            case "gift":
                return "打赏礼物";
            case "seat":
                return "座位框";
            case "noble":
                return "贵族";
            default:
                return "";
        }
    }

    @Override
    public int getItemCount() {
        return (listData == null) ? 0 : listData.size();
    }

    /**
     * Pass -1 to clear. notifyDataSetChanged rebinds all rows so both the old and new highlighted
     * cards redraw.
     */
    public void setSelection(int code) {
        this.index = code;
        notifyDataSetChanged();
    }

    public void setOnBagItemClickListener(OnBagItemClickListener onOnBagItemClickListener) {
        this.onOnBagItemClickListener = onOnBagItemClickListener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        //背包层
        @BindView(R.id.view_empty)
        View view_empty;
        @BindView(R.id.cl_bag_bg)
        ConstraintLayout cl_bag_bg;

        //背包元素
        @BindView(R.id.iv_bag_img)
        ImageView iv_bag_img;
        @BindView(R.id.tv_bag_type)
        TextView tv_bag_type;
        @BindView(R.id.tv_bag_number)
        TextView tv_bag_number;
        /**
         * This field is bound to R.id.tv_bag_days but shows either days or price text.
         */
        @BindView(R.id.tv_bag_days)
        TextView tv_bag_days_or_price;
        @BindView(R.id.tv_bag_name)
        TextView tv_bag_name;

        MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * On select: true, the item id, the combined text and the raw type key; on deselect: false,
     * -1, null, null.
     */
    public interface OnBagItemClickListener {
        //是否选中，ID，名字，类型
        void OnBagItemClick(boolean select, int id, String price_name, String type);
    }
}
