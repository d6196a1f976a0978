/*
 * Binds a JSONArray of skill entries to a RecyclerView: onCreateViewHolder inflates
 * item_layout_skill_feature rows and onBindViewHolder fills them. The array passed to the
 * constructor is kept by reference and is never swapped, so callers change the list by editing
 * that array and notifying the adapter. A click on ll_item goes through
 * SkillFeatureRvClickListener, which reads the package-private listener field at click time and
 * calls onNormalSet with the row's entry.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.StringUtil;

public class AdapterSkillFeatureRv extends RecyclerView.Adapter<AdapterSkillFeatureRv.ViewHolder> {
    private Context context;
    /**
     * Overwritten by the constructor argument; if that argument is null, getItemCount returns 0.
     */
    private JSONArray lists = new JSONArray();
    private int index = 0;
    OnInterfaceListener listener;

    public AdapterSkillFeatureRv(JSONArray lists, Context context) {
        this.lists = lists;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater
                .from(context)
                .inflate(R.layout.item_layout_skill_feature, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Reads through fastjson directly, so i must lie within the size reported by getItemCount.
        JSONObject item = lists.getJSONObject(i);
        viewHolder.tv_title.setText(JsonUtils.getJsonString(item, "title"));
        viewHolder.tv_price.setText(JsonUtils.getJsonString(item, "price") + "币/" + JsonUtils.getJsonString(item, "unit__desc"));
        // 分类标签，为空不显示
        String typeDesc = item.getString("tag__desc");
        // Both branches set visibility because a recycled holder still carries the previous
        // entry's state.
        if (StringUtil.isNotNull(typeDesc)) {
            viewHolder.tv_type_desc.setText(typeDesc);
            viewHolder.tv_type_desc.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_type_desc.setVisibility(View.GONE);
        }

        int orderNum = JsonUtils.getJsonInteger(item, "handle_num");//接单量
        // With handle_num 0 the row shows 期待首单中 and clears tv_star_desc to empty text instead of
        // hiding it; with 12 it shows "12单" and "评价：" followed by the star value.
        if (orderNum == 0) {
            viewHolder.tv_order_num.setText("期待首单中");
            viewHolder.tv_star_desc.setText("");
        } else {
            viewHolder.tv_order_num.setText(orderNum + "单");
            viewHolder.tv_star_desc.setText("评价：" + JsonUtils.getJsonString(item, "star"));
        }
        // Only an is_open value of exactly "N" shows iv_down; any other value hides it.
        if ("N".equals(JsonUtils.getJsonString(item, "is_open"))) {
            viewHolder.iv_down.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_down.setVisibility(View.GONE);
        }
        // Same rule for iv_status_ing: only status "wait" shows it.
        if ("wait".equals(JsonUtils.getJsonString(item, "status"))) {
            viewHolder.iv_status_ing.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_status_ing.setVisibility(View.GONE);
        }
        viewHolder.tv_content.setText(JsonUtils.getJsonString(item, "content"));
        // Each rebind replaces the listener, so a reused holder forwards the entry it now
        // displays.
        viewHolder.ll_item.setOnClickListener(new SkillFeatureRvClickListener(this, item));
    }

    /**
     * Stores pos in index and asks every row to rebind.
     */
    public void setSelection(int pos) {
        index = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return lists == null ? 0 : lists.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.tv_type_desc)
        TextView tv_type_desc;
        @BindView(R.id.tv_price)
        TextView tv_price;
        @BindView(R.id.tv_order_num)
        TextView tv_order_num;
        @BindView(R.id.tv_star_desc)
        TextView tv_star_desc;
        @BindView(R.id.tv_content)
        TextView tv_content;
        @BindView(R.id.ll_item)
        RelativeLayout ll_item;
        @BindView(R.id.iv_status_ing)
        ImageView iv_status_ing;
        @BindView(R.id.iv_down)
        ImageView iv_down;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    public void setInterfaceListener(OnInterfaceListener listener) {
        this.listener = listener;
    }


    /**
     * Called with the entry of the clicked row.
     */
    public interface OnInterfaceListener {
        void onNormalSet(final JSONObject item);
    }
}
