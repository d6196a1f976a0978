/*
 * A RecyclerView that wraps whatever adapter it is given in an adapter listing header views first,
 * then the original items, then footer views. Headers and footers get view types from two fixed
 * negative ranges. Every position is shifted by the header count before it reaches the inner
 * adapter, and the inner adapter's change events are forwarded shifted the same way. Forwarding is
 * switched on and off with attachment to the window and to the RecyclerView, so the observer is
 * registered at most once.
 */
package net.welvetec.mixin.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以添加头部和尾部View的RecyclerView。头尾View需在 setAdapter 之前添加；
 * setAdapter 把原适配器包一层，头尾各占整行，原适配器的数据变化按偏移转发。
 */
public class XCRecyclerView extends RecyclerView {

    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;
    /**
     * Header types run up from Integer.MIN_VALUE and footer types from Integer.MIN_VALUE / 2. The
     * inner adapter's own view types must stay outside these two ranges.
     */
    private static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE / 2;

    /**
     * Headers and footers are shown in the order they were added.
     */
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();

    public XCRecyclerView(Context context) {
        super(context);
    }

    public XCRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XCRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View view) {
        headers.add(view);
    }

    public void addFooterView(View view) {
        footers.add(view);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // A null adapter is passed through unwrapped, which clears the list.
        super.setAdapter(adapter == null ? null : new WrapAdapter(adapter));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Adapter adapter = getAdapter();
        // Notifies only if listening was off, so changes the inner adapter made while detached are
        // picked up with one full refresh.
        if (adapter instanceof WrapAdapter && ((WrapAdapter) adapter).listen(true)) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        Adapter adapter = getAdapter();
        if (adapter instanceof WrapAdapter) {
            ((WrapAdapter) adapter).listen(false);
        }
        super.onDetachedFromWindow();
    }

    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter inner;
        private final AdapterDataObserver observer;
        private boolean listening;

        @SuppressWarnings("unchecked")
        WrapAdapter(Adapter adapter) {
            inner = adapter;
            // Copies the inner adapter's stable-id setting. Headers and footers then answer NO_ID
            // from getItemId.
            setHasStableIds(adapter.hasStableIds());
            observer = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    // With 2 headers, an inner change at position 0 becomes a change at outer
                    // position 2.
                    notifyItemRangeChanged(positionStart + headers.size(), itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart + headers.size(), itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + headers.size(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    // RecyclerView only moves one item at a time.
                    notifyItemMoved(fromPosition + headers.size(), toPosition + headers.size());
                }
            };
        }

        @SuppressWarnings("unchecked")
        private boolean listen(boolean on) {
            // Repeated calls with the same value do nothing and return false, which keeps the
            // observer from being registered twice.
            if (on == listening) return false;
            listening = on;
            if (on) {
                inner.registerAdapterDataObserver(observer);
            } else {
                inner.unregisterAdapterDataObserver(observer);
            }
            return true;
        }

        private boolean isHeader(int position) {
            return position < headers.size();
        }

        private boolean isFooter(int position) {
            return position >= headers.size() + inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return headers.size() + inner.getItemCount() + footers.size();
        }

        @Override
        public int getItemViewType(int position) {
            // With 2 headers, 5 items and 1 footer there are 8 positions. Positions 0 and 1 get
            // MIN_VALUE and MIN_VALUE + 1, positions 2 to 6 take the inner types of items 0 to 4,
            // and position 7 gets MIN_VALUE / 2.
            if (isHeader(position)) return TYPE_HEADER_BASE + position;
            if (isFooter(position)) return TYPE_FOOTER_BASE + position - headers.size() - inner.getItemCount();
            return inner.getItemViewType(position - headers.size());
        }

        @Override
        public long getItemId(int position) {
            if (isHeader(position) || isFooter(position)) return NO_ID;
            return inner.getItemId(position - headers.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The type ranges map straight back to the header or footer index, so no position is
            // needed here.
            if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headers.size()) {
                return fixedHolder(headers.get(viewType - TYPE_HEADER_BASE));
            }
            if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + footers.size()) {
                return fixedHolder(footers.get(viewType - TYPE_FOOTER_BASE));
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        private ViewHolder fixedHolder(View view) {
            // In a staggered grid the view gets full-span params. Grid layouts instead get a full
            // row from the span lookup installed in onAttachedToRecyclerView.
            if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setFullSpan(true);
                view.setLayoutParams(lp);
            }
            // An empty anonymous subclass is needed because ViewHolder is abstract.
            return new ViewHolder(view) {
            };
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Header and footer views are never bound; their content is whatever the caller put in
            // them.
            if (isHeader(position) || isFooter(position)) return;
            inner.onBindViewHolder(holder, position - headers.size());
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (isHeader(position) || isFooter(position)) return;
            inner.onBindViewHolder(holder, position - headers.size(), payloads);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) manager;
                // The previous lookup is kept so that inner items keep their own span sizes,
                // queried with the header offset removed.
                final GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Headers and footers take every span, so each fills a whole row.
                        if (isHeader(position) || isFooter(position)) return grid.getSpanCount();
                        return old.getSpanSize(position - headers.size());
                    }
                });
            }
            inner.onAttachedToRecyclerView(recyclerView);
            // Listening starts only after the inner adapter has been attached.
            listen(true);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            listen(false);
            super.onDetachedFromRecyclerView(recyclerView);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(ViewHolder holder) {
            int type = holder.getItemViewType();
            // Header and footer holders are recognised by their type range and are not handed to
            // the inner adapter for recycling.
            boolean fixed = (type >= TYPE_HEADER_BASE && type < TYPE_HEADER_BASE + headers.size())
                    || (type >= TYPE_FOOTER_BASE && type < TYPE_FOOTER_BASE + footers.size());
            if (!fixed) {
                inner.onViewRecycled(holder);
            }
        }
    }
}
