/*
 * Displays filter chips from list alongside a parallel array of {"is_select": boolean} objects,
 * where index i of one matches index i of the other. The constructor adopts the caller's state
 * array and snapshots a copy of each entry. When that array is empty, it seeds a default with only
 * the "全部" item selected. Each chip tap rewrites the shared state so that "全部" and the other items
 * exclude each other, redraws every row, then notifies the optional listener. Callers read the
 * live state with getSelectIndex, read the entry snapshot with getBeforeSelectIndex, and restore
 * the default with resetSelectAll.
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

public class AdapterFilterPop extends RecyclerView.Adapter<AdapterFilterPop.MyViewHolder> {

    private Context context;
    JSONArray list;
    /**
     * The constructor always replaces this empty initial array with the caller's array itself, so
     * every toggle made here is also visible through the caller's reference.
     */
    JSONArray is_select = new JSONArray();
    private JSONArray is_select_before = new JSONArray(); //保存第一次进入每一项的状态

    public AdapterFilterPop(Context context, JSONArray list, JSONArray is_select) {
        this.context = context;
        this.list = list;
        this.is_select = is_select;

        // Each entry is cloned rather than added directly, so later toggles through is_select do
        // not reach the snapshot. When the caller passes an empty array, the snapshot stays empty
        // because seeding happens afterwards.
        for (int i = 0; i < this.is_select.size(); i++) {
            is_select_before.add(((JSONObject) this.is_select.getJSONObject(i).clone()));
        }

        // Seeding runs only when the state array is empty and the list is not. For titles ["全部",
        // "A", "B"] it builds [true, false, false]. Every item needs a non-null title, since
        // equals is called on it.
        if (this.is_select.size() == 0 && list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                JSONObject listItem = list.getJSONObject(i);
                if (listItem.getString("title").equals("全部")) {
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_popup_category_right, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        if (position == list.size())
            return;

        final JSONObject item = list.getJSONObject(position);
        // selectState is the very object stored in is_select, so the puts in the click handler
        // change the shared state directly.
        final JSONObject selectState = is_select.getJSONObject(position);

        holder.tv_filter_text.setText(JsonUtils.getJsonString(item, "title"));
        if (JsonUtils.getJsonBoolean(selectState, "is_select")) {
            holder.tv_filter_text.setBackgroundResource(R.drawable.shape_border_red_10_r50);
            holder.tv_filter_text.setTextColor(context.getResources().getColor(R.color.color_red));
        } else {
            holder.tv_filter_text.setBackgroundResource(R.drawable.shape_bg_grey_r50);
            holder.tv_filter_text.setTextColor(context.getResources().getColor(R.color.color_text_2));
        }

        holder.tv_filter_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trace from [全部 true, A false, B false]: tapping A gives [false, true, false],
                // and tapping A again gives [false, false, false], because nothing re-selects "全部"
                // when the last other item is cleared.
                if (JsonUtils.getJsonBoolean(selectState, "is_select")) {
                    //取消“全部”不产生任何样式和结果变化
                    if (item.getString("title").equals("全部")) {
                        return;
                    }
                    //其余类型可以通过再次点击取消选中
                    selectState.put("is_select", false);
                    notifyDataSetChanged();
                } else {
                    //点击“全部”，其余都要变非选中状态
                    if (item.getString("title").equals("全部")) {
                        selectState.put("is_select", true);
                        for (int i = 0; i < list.size(); i++) {
                            JSONObject listItem = list.getJSONObject(i);
                            if (!listItem.getString("title").equals("全部")) {
                                JSONObject jsonObject = is_select.getJSONObject(i);
                                jsonObject.put("is_select", false);
                            }
                        }
                    } else {//点击其余项，“全部”需设置为非选中状态
                        selectState.put("is_select", true);
                        for (int i = 0; i < list.size(); i++) {
                            JSONObject listItem = list.getJSONObject(i);
                            if (listItem.getString("title").equals("全部")) {
                                JSONObject jsonObject = is_select.getJSONObject(i);
                                jsonObject.put("is_select", false);
                            }
                        }
                    }
                    notifyDataSetChanged();
                }

                // Reached after every state change. A tap on an already selected "全部" returns
                // early above and does not notify. position is the value captured when this row
                // was bound.
                if (onMyItemClickListener != null) {
                    onMyItemClickListener.onMyItemClick(position);
                }
            }
        });

    }

    public JSONArray getSelectIndex() {
        // Returns the live array rather than a copy, so its entries change with later taps and
        // resets.
        return is_select;
    }

    public JSONArray getBeforeSelectIndex() {
        return is_select_before;
    }

    public void resetSelectAll() {
        // Clears and refills the same array object in place, so references handed out earlier and
        // the caller's original array all see the reset. The snapshot is left untouched.
        is_select.clear();
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                JSONObject listItem = list.getJSONObject(i);
                if (listItem.getString("title").equals("全部")) {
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
        return list == null ? 0 : list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_filter_text)
        TextView tv_filter_text;

        MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface OnMyItemClickListener {
        void onMyItemClick(int position);
    }

    /**
     * Optional; when it is unset, taps still change the state but nothing is notified.
     */
    OnMyItemClickListener onMyItemClickListener;

    public void setOnMyItemClickListener(OnMyItemClickListener listener) {
        this.onMyItemClickListener = listener;
    }
}
