/*
 * Shows charge-reward items from a JSON array in a RecyclerView. Each cell has a thumbnail and a
 * label whose format depends on the item's type. Cell width is derived from the item count
 * whenever the data is set, so the cells share a fixed row width. Tapping a cell passes its entry
 * to the optional OnInterfaceListener.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.ParamsUtils;
import net.welvetec.mixin.utils.ViewUtils;

public class AdapterGiftBagCharge extends RecyclerView.Adapter<AdapterGiftBagCharge.ViewHolder> {

    private Context context;
    /**
     * Holds a clone() of the caller's array, not the caller's reference.
     */
    private JSONArray lists = new JSONArray();
    /**
     * Stays 0 if the adapter is built with an empty array, because the width is only computed for
     * non-empty input.
     */
    private int width = 0;

    public AdapterGiftBagCharge(Context context, JSONArray array) {
        this.context = context;
        this.lists = (JSONArray) array.clone();
        // Two items split 198 dp; any other count splits 237 dp. For example, 3 items get 237/3 dp
        // each, and a single item gets the whole 237 dp. Dividing by size() is only reached when
        // size() > 0.
        if (array.size() > 0) {
            if (array.size() == 2) {
                this.width = ViewUtils.dp2px(context, 198) / array.size();
            } else {
                this.width = ViewUtils.dp2px(context, 237) / array.size();
            }

        }
    }

    public void setData(JSONArray array) {
        this.lists = (JSONArray) array.clone();
        // An empty new array keeps the previous width, because the recalculation is skipped.
        if (array.size() > 0) {
            if (array.size() == 2) {
                this.width = ViewUtils.dp2px(context, 198) / array.size();
            } else {
                this.width = ViewUtils.dp2px(context, 237) / array.size();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_grid_gift_bag_charge, parent, false);//解析布局文件
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    public interface OnInterfaceListener {
        void onDetails(JSONObject gift);
    }

    OnInterfaceListener listener;

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final JSONObject jsonObject = JsonUtils.getJsonObject(this.lists, position);
        String thumb = JsonUtils.getJsonString(jsonObject, "thumb");
        String type = JsonUtils.getJsonString(jsonObject, "type");
        String title = JsonUtils.getJsonString(jsonObject, "title");
        ParamsUtils.get().layoutParams(holder.layout, width, LinearLayout.LayoutParams.WRAP_CONTENT);
        LXUtils.setImage(context, thumb, holder.iv_thumb);
        // "prop"/"gift" show "title*num". "seat"/"mount" show the duration in days, e.g.
        // "title*7天". "vip" puts exp in front of the title. Any other type leaves the text view as
        // the holder last had it.
        if ("prop".equals(type)||"gift".equals(type)) {
            int num = JsonUtils.getJsonInteger(jsonObject, "num");
            holder.tv_title.setText(title+"*" + num);
        } else if ("seat".equals(type)||"mount".equals(type)) {
            int days = JsonUtils.getJsonInteger(jsonObject, "days");
            holder.tv_title.setText(title+"*" + days+"天");
        }else if ("vip".equals(type)) {
            String exp = JsonUtils.getJsonString(jsonObject, "exp");
            holder.tv_title.setText(exp + title);
        }

        // The click target is the whole cell layout. The null check makes a listener optional.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDetails(jsonObject);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.lists == null ? 0 : this.lists.size();
    }

    public void setInterfaceListener(OnInterfaceListener l) {
        listener = l;
    }

    /**
     * ButterKnife fills these fields from the ids in item_grid_gift_bag_charge.
     */
    class ViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.layout)
        LinearLayout layout;
        @BindView(R.id.iv_thumb)
        ImageView iv_thumb;
        @BindView(R.id.tv_title)
        TextView tv_title;


        public ViewHolder(View itemView) {
            super(itemView);
            //绑定控件ButterKnife
            ButterKnife.bind(this, itemView);
        }
    }

}
