/*
 * Lists the user's listen features from a List of InfoListenFeature beans, one card per item. Each
 * card shows the title, tag, order count, star rating, content, and price with its unit. The
 * status field decides the update button's text and which of the two on-sale icons shows. The
 * delete button, the update button and both on-sale icons report the bound item to the
 * OnInterfaceListener, and neither icon changes is_onsale itself. There is no setData; the
 * caller's list is kept by reference, so the caller edits it and notifies the adapter itself.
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
import net.welvetec.mixin.bean.InfoListenFeature;
import net.welvetec.mixin.utils.StringUtil;

public class AdapterListenFeature extends RecyclerView.Adapter<AdapterListenFeature.ViewHolder> {
    private Context context;

    /**
     * Always replaced by the constructor's list; a null argument makes getItemCount return 0.
     */
    private List<InfoListenFeature> lists = new ArrayList<>();
    OnInterfaceListener listener; //监听接口

    public AdapterListenFeature(List<InfoListenFeature> mList, Context mContext) {
        this.lists = mList;
        this.context = mContext;
    }

    @Override
    public AdapterListenFeature.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_layout_listen_feature, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final InfoListenFeature info = lists.get(position);
        // Only the last row shows the bottom view, so with 5 items only position 4 shows it. Every
        // other row hides it, so a recycled holder never keeps it.
        holder.bottom.setVisibility(position == lists.size() - 1 ? View.VISIBLE : View.GONE);


        holder.tv_title.setText(info.title);
        // The tag shows only when StringUtil.isNull is false for both tag_name and tag_title; its
        // text is set in either case.
        if (!StringUtil.isNull(info.tag_name) && !StringUtil.isNull(info.tag_title)) {
            holder.tv_tag_title.setVisibility(View.VISIBLE);
        } else {
            holder.tv_tag_title.setVisibility(View.GONE);
        }
        holder.tv_tag_title.setText(info.tag_title);
        holder.tv_handle_num.setText("接单数：" + info.handle_num);
        holder.tv_star.setText("星级：" + info.star);

        holder.tv_content.setText(info.content);

        holder.tv_price.setText(info.price);
        holder.tv_unit.setText("币/" + info.unit__desc);

        // "fail" and "wait" hide both on-sale switches. "fail" and any other status, null included,
        // show "修改"; only the other statuses show one switch.
        if ("fail".equals(info.status)) {
            holder.tv_update.setText("修改");
            holder.ll_listen_open.setVisibility(View.GONE);
            holder.ll_listen_close.setVisibility(View.GONE);
        } else if ("wait".equals(info.status)) {
            holder.tv_update.setText("审核中");
            holder.ll_listen_open.setVisibility(View.GONE);
            holder.ll_listen_close.setVisibility(View.GONE);
        } else {
            holder.tv_update.setText("修改");
            // An is_onsale of exactly 1 shows the open icon; any other value shows the close icon.
            if (info.is_onsale == 1) {
                holder.ll_listen_open.setVisibility(View.VISIBLE);
                holder.ll_listen_close.setVisibility(View.GONE);
            } else {
                holder.ll_listen_open.setVisibility(View.GONE);
                holder.ll_listen_close.setVisibility(View.VISIBLE);
            }

        }
        // Listeners are set on every bind so the captured info matches the row now shown; with no
        // listener set, taps are ignored.
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(info);
                }
            }
        });

        holder.tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onModify(info);
                }
            }
        });
        // Both on-sale icons call the same onListenControl with the same item and pass no target
        // state.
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

        @BindView(R.id.bottom)
        View bottom;

        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.tv_delete)
        TextView tv_delete;
        @BindView(R.id.tv_update)
        TextView tv_update;
        @BindView(R.id.tv_tag_title)
        TextView tv_tag_title;
        @BindView(R.id.tv_handle_num)
        TextView tv_handle_num;
        @BindView(R.id.tv_star)
        TextView tv_star;
        @BindView(R.id.tv_content)
        TextView tv_content;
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
     * Callbacks receive the bound bean itself, not a position.
     */
    public interface OnInterfaceListener {
        void onDelete(InfoListenFeature info);

        void onModify(InfoListenFeature info);

        void onListenControl(InfoListenFeature info);


    }
}
