/*
 * Shows gift-bag prizes from a JSON array in a RecyclerView grid, one fixed-width cell per entry
 * with a thumbnail and a "title*num" label. One cell at a time can be selected. Tapping a cell's
 * background image passes its entry to the registered listener, stores its position in
 * select_index and rebinds every row, so only that cell draws a highlight. The highlight drawable
 * depends on the input_type given at construction. setData swaps in a new list and refreshes the
 * grid.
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

public class AdapterGiftBag extends RecyclerView.Adapter<AdapterGiftBag.ViewHolder> {

    private Context context;
    /**
     * Holds the result of clone() on the caller's array, not the caller's array reference itself.
     */
    private JSONArray lists = new JSONArray();
    /**
     * Cell width in pixels: 228 dp converted to pixels, split into three equal columns.
     */
    private int width = 0;
    /**
     * Position of the highlighted cell. -1 matches no row, because positions start at 0, so
     * nothing is highlighted until the first tap.
     */
    int select_index = -1;
    /**
     * 0 selects the first-gift highlight drawable; any other value selects the newbie-free one.
     */
    private int input_type = 0;

    public AdapterGiftBag(Context context, JSONArray array,int input_type) {
        this.context = context;
        this.lists = (JSONArray) array.clone();
        // Integer division drops the remainder, e.g. 457 px / 3 gives 152 px per cell.
        this.width = ViewUtils.dp2px(context, 228) / 3;
        this.input_type = input_type;
    }

    public void setData(JSONArray array) {
        this.lists = (JSONArray) array.clone();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_grid_gift_bag, parent, false);//解析布局文件
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    public interface OnMyClickListener {
        void onMyClick(JSONObject jsonObject);
    }

    OnMyClickListener onMyClickListener;

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final JSONObject jsonObject = JsonUtils.getJsonObject(this.lists, position);
        String thumb = JsonUtils.getJsonString(jsonObject, "thumb");
        String prize_title = JsonUtils.getJsonString(jsonObject, "prize_title");
        String type = JsonUtils.getJsonString(jsonObject, "type");
        String description = JsonUtils.getJsonString(jsonObject, "description");
        int num = JsonUtils.getJsonInteger(jsonObject, "num");

        // Forces each cell to the computed width so three cells span the 228 dp row.
        ParamsUtils.get().layoutParams(holder.layout, width, LinearLayout.LayoutParams.WRAP_CONTENT);

        LXUtils.setImage(context, thumb, R.drawable.ic_super_bixin, holder.iv_thumb);
        // For example, a prize_title of "Rose" with num 5 shows "Rose*5".
        holder.tv_title.setText(prize_title+"*"+num);
        // Rows that are not selected get resource 0, which clears a highlight a recycled holder
        // may still show from an earlier row.
        if(input_type==0){
            if(select_index==position){
                holder.iv_gift_bg.setImageResource(R.drawable.ic_bg_complete_first_gift_bg);
            }else{
                holder.iv_gift_bg.setImageResource(0);
            }
        }else{
            if(select_index==position){
                holder.iv_gift_bg.setImageResource(R.drawable.ic_bg_newbie_free_bg);
            }else{
                holder.iv_gift_bg.setImageResource(0);
            }
        }


        // The listener receives the entry before select_index changes. notifyDataSetChanged then
        // rebinds all rows, which moves the highlight off the previously selected cell. position
        // is the value captured when this row was bound.
        holder.iv_gift_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMyClickListener.onMyClick(jsonObject);
                select_index = position;
                notifyDataSetChanged();

            }
        });


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return this.lists == null ? 0 : this.lists.size();
    }

    public void setOnMyClickListener(OnMyClickListener clickListener) {
        onMyClickListener = clickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.layout)
        LinearLayout layout;
        @BindView(R.id.iv_thumb)
        ImageView iv_thumb;
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.iv_gift_bg)
        ImageView iv_gift_bg;


        public ViewHolder(View itemView) {
            super(itemView);
            //绑定控件ButterKnife
            ButterKnife.bind(this, itemView);
        }
    }

}
