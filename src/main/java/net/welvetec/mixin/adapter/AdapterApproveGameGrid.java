/*
 * Feeds a grid from a JSON array, where each cell shows an icon, a title, an in-progress overlay
 * and a score tag. getView binds one record per cell and attaches a click listener that hands the
 * whole record to an optional OnItemClickListener. That listener can be set through setListener or
 * through the public field. Rapid repeated taps are dropped by ClickUtils before the listener is
 * called.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;

public class AdapterApproveGameGrid extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private JSONArray list;
    /**
     * Public and also settable through setListener; while it is null, taps are ignored.
     */
    public OnItemClickListener listener;

    public interface OnItemClickListener{
        void onItemClick(JSONObject item);
    }

    public AdapterApproveGameGrid(Context context, JSONArray list){
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {

        // A null list yields zero cells, and getItem then returns null instead of indexing into
        // it.
        return (list != null) ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {

        return (list != null) ? list.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if(view == null){
            // The cell is inflated without a parent, then its holder is cached in the tag so
            // recycled cells skip the view lookups.
            view = inflater.inflate(R.layout.item_approve_game_grid, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        // 取出数据
        JSONObject jsonObject = JsonUtils.getJsonObject(this.list, position);
        String type = JsonUtils.getJsonString(jsonObject, "type");
        String title = JsonUtils.getJsonString(jsonObject, "title");
        String thumb = JsonUtils.getJsonString(jsonObject, "thumb");
        String status = JsonUtils.getJsonString(jsonObject, "status");

        LXUtils.setImage(context, LXUtils.convertUrl(thumb, 40, true), holder.iv_icon);
        holder.tv_name.setText(title);
        // 进行中状态
        if("ing".equals(status)){
            // Only a status of exactly "ing" shows the overlay. Both branches set visibility so a
            // recycled cell does not keep the previous state.
            holder.rl_status_ing.setVisibility(View.VISIBLE);
        }else{
            holder.rl_status_ing.setVisibility(View.GONE);
        }
        // 评分功能
        if ("score".equals(type)){
            // Likewise, the score tag appears only for type "score".
            holder.tv_type_score.setVisibility(View.VISIBLE);
        }else{
            holder.tv_type_score.setVisibility(View.GONE);
        }
        // 点击事件
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps flagged by ClickUtils.isFastClick return before the listener runs. The
                // record passed is the one captured when the cell was bound.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (listener != null) {
                    listener.onItemClick(jsonObject);
                }
            }
        });


        return view;
    }
    // 自定义点击事件
    public void setListener(OnItemClickListener listener) {
        // Replaces any earlier listener. Cells already bound still reach the new one because they
        // read the field at tap time.
        this.listener = listener;
    }




    /**
     * Caches the cell's four child views, bound by id through ButterKnife.
     */
    class ViewHolder {
        @BindView(R.id.iv_icon)
        ImageView iv_icon;
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_type_score)
        TextView tv_type_score;
        @BindView(R.id.rl_status_ing)
        RelativeLayout rl_status_ing;

        public ViewHolder(View view){
            ButterKnife.bind(this, view);
        }
    }
}
