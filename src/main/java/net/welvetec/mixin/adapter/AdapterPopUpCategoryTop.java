/*
 * Shows a JSONArray of category entries as text rows, drawing the entry at select_position in red
 * and the rest in the normal text color. Each row shows its value_show string and hides the
 * divider view on the first row. A tap reports the row position to the listener set through
 * setOnMyItemClickListener, which has to be set before any row is tapped because it is called
 * without a null check.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;

import net.welvetec.mixin.R;

public class AdapterPopUpCategoryTop extends RecyclerView.Adapter<AdapterPopUpCategoryTop.MyViewHolder> {
    private Context context;
    private JSONArray list;
    /**
     * Fixed at construction; this class has no setter for it, so the highlighted row only changes
     * with a new adapter.
     */
    private int select_position;
    AdapterPopUpCategoryTop.OnMyItemClickListener onMyItemClickListener;
    public AdapterPopUpCategoryTop(Context context, JSONArray list, int select_position) {
        this.context = context;
        this.list = list;
        this.select_position = select_position;
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterPopUpCategoryTop.MyViewHolder myViewHolder, int i) {
        // A missing value_show shows as an empty string rather than null.
        String play_name = list.getJSONObject(i).getString("value_show") == null ? "" : list.getJSONObject(i).getString("value_show");
        // The divider is hidden only on the first row.
        myViewHolder.view_heade.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
        if (select_position == i) {
            myViewHolder.tv_popup_category.setTextColor(context.getResources().getColor(R.color.color_red));
        } else {
            myViewHolder.tv_popup_category.setTextColor(context.getResources().getColor(R.color.color_text_1));

        }
        myViewHolder.tv_popup_category.setText(play_name);
        myViewHolder.ll_popup_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the bind-time position i, not a position looked up at tap time.
                onMyItemClickListener.onMyItemClick(i);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @NonNull
    @Override
    public AdapterPopUpCategoryTop.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_popup_category_top, viewGroup, false);
        return new AdapterPopUpCategoryTop.MyViewHolder(view);
    }

    public interface OnMyItemClickListener {
        void onMyItemClick(int posotion);
    }

    public void setOnMyItemClickListener(AdapterPopUpCategoryTop.OnMyItemClickListener onMyItemClickListener) {
        this.onMyItemClickListener = onMyItemClickListener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_popup_category)
        TextView tv_popup_category;
        @BindView(R.id.view_heade)
        View view_heade;
        @BindView(R.id.ll_popup_category)
        LinearLayout ll_popup_category;


        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
