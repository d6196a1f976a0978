// Stand-in for the NetEase IM UIKit (not served): a RecyclerView adapter over items of several
// kinds. Each item's key (for messages, the view holder class that shows it) picks its view type.
// The kit's loading of older items while scrolling is left out: the in-memory SDK hands over a
// whole session at once.
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMultiItemFetchLoadAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<T> data = new ArrayList<>();
    private final List<Object> itemKeys = new ArrayList<>();

    protected abstract Object getItemKey(T item);

    public List<T> getData() {
        return data;
    }

    public void setNewData(List<T> items) {
        data.clear();
        data.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object key = getItemKey(data.get(position));
        int type = itemKeys.indexOf(key);
        if (type < 0) {
            itemKeys.add(key);
            type = itemKeys.size() - 1;
        }
        return type;
    }

    protected Object getItemKeyOfViewType(int viewType) {
        return itemKeys.get(viewType);
    }
}
