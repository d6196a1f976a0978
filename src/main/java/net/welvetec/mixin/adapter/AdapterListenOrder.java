/*
 * Lists the user's listen orders from a List of InfoListenOrder beans, one card per item with its
 * title and type description. Only items whose type is "play" show the selected price, the unit
 * and the preview button. An is_listen of "Y" shows the open icon and anything else shows the
 * close icon. An ability_status of "wait" sets the edit button's text to 审核中. Taps on edit,
 * preview, listen settings and either listen icon report the bound item to the
 * OnInterfaceListener, and the list is kept by reference.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.bean.InfoListenOrder;

public class AdapterListenOrder extends RecyclerView.Adapter<AdapterListenOrder.ViewHolder> {
    private Context context;

    /**
     * Always replaced by the constructor's list; a null argument makes getItemCount return 0.
     */
    private List<InfoListenOrder> lists = new ArrayList<>();
    OnInterfaceListener listener; //监听接口

    public AdapterListenOrder(List<InfoListenOrder> mList, Context mContext) {
        this.lists = mList;
        this.context = mContext;
    }

    @Override
    public AdapterListenOrder.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_layout_listen_order, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final InfoListenOrder info = lists.get(position);

        holder.tv_title.setText(info.title);
        holder.tv_type_desc.setText(info.type_desc);

        // The text is set for every type, but only "play" rows keep these views visible.
        holder.tv_price.setText(info.selected_price);
        holder.tv_unit.setText(info.selected_unit);

        // Preview is hidden along with price and unit, so non-play cards offer no preview tap.
        if ("play".equals(info.type)) {
            holder.tv_price.setVisibility(View.VISIBLE);
            holder.tv_unit.setVisibility(View.VISIBLE);
            holder.tv_preview.setVisibility(View.VISIBLE);
        } else {
            holder.tv_price.setVisibility(View.GONE);
            holder.tv_unit.setVisibility(View.GONE);
            holder.tv_preview.setVisibility(View.GONE);
        }

        // Only the exact string "Y" shows the open icon; null or any other value falls to the
        // close icon.
        if ("Y".equals(info.is_listen)) {
            holder.ll_listen_open.setVisibility(View.VISIBLE);
            holder.ll_listen_close.setVisibility(View.GONE);
        } else {
            holder.ll_listen_open.setVisibility(View.GONE);
            holder.ll_listen_close.setVisibility(View.VISIBLE);
        }

        // Any status other than "wait", null included, shows 编辑资料; a tap still reaches onEditorial
        // in both cases.
        if ("wait".equals(info.ability_status)) {
            holder.tv_editorial.setText("审核中");
        }else{
            holder.tv_editorial.setText("编辑资料");
        }

        holder.tv_editorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEditorial(info);
                }
            }
        });
        // The listener is attached even when tv_preview is GONE, but a GONE view receives no taps.
        holder.tv_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPreview(info);
                }
            }
        });
        holder.tv_listen_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onListenSet(info);
                }
            }
        });
        // Both listen icons call onListenControl with the same item, so the callback cannot tell
        // from the call which icon was tapped.
        holder.ll_listen_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onListenControl(info);
                }
            }
        });
        holder.ll_listen_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onListenControl(info);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return lists == null ? 0 : lists.size();
    }

    /**
     * Fields are filled by ButterKnife.bind in the constructor, using the ids in the annotations.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.tv_type_desc)
        TextView tv_type_desc;
        @BindView(R.id.tv_editorial)
        TextView tv_editorial;
        @BindView(R.id.tv_preview)
        TextView tv_preview;
        @BindView(R.id.tv_listen_set)
        TextView tv_listen_set;
        @BindView(R.id.tv_price)
        TextView tv_price;
        @BindView(R.id.tv_unit)
        TextView tv_unit;
        @BindView(R.id.ll_listen_open)
        ImageView ll_listen_open;
        @BindView(R.id.ll_listen_close)
        ImageView ll_listen_close;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    public void setInterfaceListener(OnInterfaceListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback receives the bound bean rather than a position, and is reached only when a
     * listener has been set.
     */
    public interface OnInterfaceListener {
        void onEditorial(InfoListenOrder info);

        void onPreview(InfoListenOrder info);

        void onListenSet(InfoListenOrder info);

        void onListenControl(InfoListenOrder info);




    }
}
