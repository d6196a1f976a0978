/*
 * Base RecyclerView adapter over a fastjson JSONArray, with an optional header view at adapter
 * position 0. Subclasses supply onCreate and onBind for data rows. The adapter answers the header
 * type with a plain Holder wrapping the header view, and shifts every other position back by one
 * so that onBind receives the index into the array. A click listener set through
 * setOnItemClickListener is attached at each bind with that same index and row object. In grid and
 * staggered layouts the header row is widened to span every column.
 */
package net.welvetec.mixin.widget;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.utils.JsonUtils;

public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_NORMAL = 1;  //说明是普通item
    OnItemClickListener mListener;
    /**
     * Starts as an empty array so getItemCount can count rows before setData is called. setData
     * swaps the reference and redraws every row.
     */
    private JSONArray mDatas = new JSONArray();
    private View mHeaderView;  //头部View
    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    public void setHeaderView(View headerView) {
        boolean had = mHeaderView != null;
        mHeaderView = headerView;
        // A first header is one row inserted at position 0; replacing or clearing one redraws the
        // list.
        if (!had && headerView != null) notifyItemInserted(0);
        else notifyDataSetChanged();
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setData(JSONArray data) {
        mDatas = data;
        notifyDataSetChanged();
    }

    public abstract RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType);

    public abstract void onBind(RecyclerView.ViewHolder holder, int position, JSONObject jsonObject);

    public class Holder extends RecyclerView.ViewHolder {
        public Holder(View view) {
            super(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is a header, and only while a header view is set. Every other row is
        // TYPE_NORMAL, so the subclass's onCreate is only ever asked for TYPE_NORMAL.
        if (mHeaderView == null) return TYPE_NORMAL;
        if (position == 0) return TYPE_HEADER;
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new Holder(mHeaderView);
        }

        return onCreate(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_HEADER) return;
        // The array index is the holder's layout position minus one when a header is present. With
        // a header and three items, getItemCount is 4, and the row at layout position 2 binds
        // array element 1.
        final int realPosition = getRealPosition(holder);
        final JSONObject jsonObject = JsonUtils.getJsonObject(mDatas, realPosition);
        onBind(holder, realPosition, jsonObject);
        // A listener is attached only if one was registered when the row was bound. It captures
        // this bind's index and object.
        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(realPosition, jsonObject);
                }
            });
        }
    }

    //网格布局中HeadView占满整行
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The header takes every column, for example 3 spans in a 3-column grid, while
                    // each data row takes one.
                    return (getItemViewType(position) == TYPE_HEADER) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    //判断当前item是否是HeadView，并设置状态
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // In a staggered grid, the row at layout position 0 is marked full span, so it stretches
        // across all columns.
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams
                && holder.getLayoutPosition() == 0) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemCount() {
        // A set header adds one row ahead of the array's items.
        return mHeaderView == null ? mDatas.size() : mDatas.size() + 1;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data);
    }
}
