/*
 * Shows filter chips in a RecyclerView and tracks their selection in a JSON array parallel to the
 * chip list. The constructor copies the incoming selection into a snapshot and, if the selection
 * is empty, builds a default with only "全部" selected. Each bind colours a chip from its is_select
 * entry and attaches a handler that applies the exclusive-choice rules to the shared array.
 * Callers read the live selection or the snapshot through the getters, and can restore the default
 * with resetSelectAll.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.JsonUtils;

public class AdapterRelationFilter extends RecyclerView.Adapter<AdapterRelationFilter.MyViewHolder> {
    /**
     * Chip data; each entry's value_show is both the label and the key for the selection rules.
     */
    JSONArray list;
    /**
     * Holds one {is_select: boolean} object per list entry at the same index. The constructor
     * keeps the caller's array, so taps and resetSelectAll change that array in place.
     */
    JSONArray is_select = new JSONArray();

    /**
     * Clones of each selection entry passed in, taken before any defaults are added; if the caller
     * passed an empty array, it stays empty.
     */
    private JSONArray is_select_before = new JSONArray();//储存备份
    private Context context;


    public AdapterRelationFilter(Context context, JSONArray list, JSONArray is_select) {
        this.context = context;
        this.list = list;
        this.is_select = is_select;
        for (int i = 0; i < this.is_select.size(); i++) {
            is_select_before.add(((JSONObject) this.is_select.getJSONObject(i).clone()));
        }
        // A default is built only when no prior selection was passed. For example, list [全部, A]
        // gives [{is_select:true}, {is_select:false}].
        if (this.is_select.size() == 0 && list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                JSONObject jsonObject = new JSONObject();

                if (list.getJSONObject(i).getString("value_show").equals("全部")) {
                    jsonObject.put("is_select", true);
                } else {
                    jsonObject.put("is_select", false);
                }


                this.is_select.add(jsonObject);
            }
        }


    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_popup_category_right, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        final JSONObject jsonObject = JsonUtils.getJsonObject(list, position);
        // Assumes is_select has an entry for every list position; a non-empty array passed in is
        // used as is, without checking its length.
        final JSONObject jsonObjectSelect = is_select.getJSONObject(position);


        holder.tv_filter_text.setText(JsonUtils.getJsonString(jsonObject, "value_show"));
        //是否选择
        if (JsonUtils.getJsonBoolean(jsonObjectSelect, "is_select")) {
            holder.tv_filter_text.setBackgroundResource(R.drawable.shape_border_red_10_r50);
            holder.tv_filter_text.setTextColor(context.getResources().getColor(R.color.color_red));
        } else {
            holder.tv_filter_text.setBackgroundResource(R.drawable.shape_bg_grey_r50);
            holder.tv_filter_text.setTextColor(context.getResources().getColor(R.color.color_text_2));
        }

        // The handler gets the same objects this row displays, so its changes show when it calls
        // notifyDataSetChanged.
        holder.tv_filter_text.setOnClickListener(new AdapterRelationFilter$1(this, jsonObjectSelect, jsonObject));


    }


    /**
     * Returns the live array, not a copy, so the caller sees every later tap and reset.
     */
    public JSONArray getSelectIndex() {

        return is_select;
    }

    /**
     * Returns the construction-time snapshot; nothing in this adapter updates it after the
     * constructor.
     */
    public JSONArray getBeforeSelectIndex() {

        return is_select_before;
    }


    /**
     * Rebuilds the constructor's default inside the existing array. clear() keeps the same array
     * object, so references the caller already holds stay current.
     */
    public void resetSelectAll() {
        is_select.clear();
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                JSONObject jsonObject = new JSONObject();

                if (list.getJSONObject(i).getString("value_show").equals("全部")) {
                    jsonObject.put("is_select", true);
                } else {
                    jsonObject.put("is_select", false);
                }


                is_select.add(jsonObject);
            }
        }

        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // A null list yields no chips; onBindViewHolder is then never called.
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_filter_text)
        TextView tv_filter_text;


        public MyViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);


        }
    }
}
