/*
 * Shows one page of a gift grid, with the same paging as a sliced list: cell i reads gift i +
 * mIndex * mPargerSize. Each cell's badges depend on the gift: free gifts show a countdown, bag
 * gifts an owned count, noble gifts an optional rank title, and all others just a price. A gift
 * whose is_selected is "Y" shows the selection overlay. Free gifts that have not timed out get a
 * callback on their InfoGift, so countdown updates rewrite the cell and redraw the grid. Taps
 * report the gift and its index in the whole list to OnSelectionListener.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.bean.InfoGift;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StringUtil;

public class GiftAdapter extends BaseAdapter{
    OnSelectionListener listener;
    private Context context;
    private List<InfoGift> lists;
    private int mIndex;
    private int mPargerSize;

    public GiftAdapter(Context context, List<InfoGift> lists, int mIndex, int mPargerSize) {
        this.context = context;
        this.lists = lists;
        this.mIndex = mIndex;
        this.mPargerSize = mPargerSize;
    }

    public void setData(List<InfoGift> lists, int mIndex, int mPargerSize) {
        this.lists = lists;
        this.mIndex = mIndex;
        this.mPargerSize = mPargerSize;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // Full pages hold mPargerSize gifts and the last page holds the rest. With 10 gifts and
        // page size 8, page 0 gives 8 (10 > 8) and page 1 gives 10 - 8 = 2.
        return lists.size() > (mIndex + 1 ) * mPargerSize ? mPargerSize :  (lists.size() - mIndex * mPargerSize);
    }

    @Override
    public InfoGift getItem(int i) {
        // Returns InfoGift rather than Object, so callers can read the gift without a cast.
        return lists.get(i+ mIndex * mPargerSize);
    }

    @Override
    public long getItemId(int i) {
        return i+ mIndex * mPargerSize;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.item_grid_gift, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // mI is captured for the click callback, so the listener gets the position in the whole
        // list, not the cell position on this page.
        final int mI = i + mIndex * mPargerSize;
        final InfoGift gift = lists.get(mI);
        holder.tv_title.setText(gift.title);
        LXUtils.setImage(context, LXUtils.convertUrl(gift.thumb,56,true), R.drawable.ic_null, holder.iv_thumb);
        // The type check runs before the group checks, so a gift of type "free" is drawn as free
        // whatever its group.
        if("free".equals(gift.type)){  //免费礼物
            holder.tv_price.setVisibility(View.VISIBLE);
            holder.tv_num.setVisibility(View.GONE);
            holder.tv_noble.setVisibility(View.GONE);
            // The countdown row hides only when the countdown text equals the free label; a null
            // count_down shows the row, and the price text below is set to null.
            if(gift.count_down!=null && "免费".equals(gift.count_down.time)){
                holder.ll_count_down.setVisibility(View.GONE);
            }else{
                holder.ll_count_down.setVisibility(View.VISIBLE);
            }
            holder.tv_price.setText(gift.count_down != null ? gift.count_down.time : null);
            // Only gifts that have not timed out get the callback, and it is set again on every
            // bind of that gift.
            if(!gift.getTimeOut()){
                gift.setOnInterfaceListener(new InfoGift.OnInterfaceListener() {
                    @Override
                    public void onRewardFree(String countDown) {
                        if("免费".equals(countDown)){
                            holder.ll_count_down.setVisibility(View.GONE);
                        }else{
                            holder.ll_count_down.setVisibility(View.VISIBLE);
                        }
                        // The callback writes into the holder captured at bind time, then asks the
                        // grid to rebind.
                        holder.tv_price.setText(countDown);
                        // notifyDataSetChanged makes the grid call getView again for the visible
                        // cells, which sets the callback once more.
                        notifyDataSetChanged();
                    }
                });
            }else{
                holder.ll_count_down.setVisibility(View.GONE);
            }
        }else if("bag".equals(gift.group)){  //背包礼物
            holder.tv_price.setVisibility(View.VISIBLE);
            holder.tv_num.setVisibility(View.VISIBLE);
            holder.tv_noble.setVisibility(View.GONE);
            // The owned count is shown with an x prefix, so num 3 displays as x3.
            holder.tv_num.setText("x"+gift.num);
            holder.tv_price.setText(gift.price + gift.price_unit);

        }else if("noble".equals(gift.group)){  //贵族礼物
            holder.tv_price.setVisibility(View.VISIBLE);
            holder.tv_num.setVisibility(View.GONE);
            holder.tv_noble.setVisibility(View.VISIBLE);
            holder.tv_price.setText(gift.price + gift.price_unit);
            // The noble title line shows only when StringUtil.isNull reports a value for
            // noble_title; otherwise it is hidden, overriding the VISIBLE set just above.
            if(StringUtil.isNull(gift.noble_title)){
                holder.tv_noble.setVisibility(View.GONE);
            }else{
                holder.tv_noble.setVisibility(View.VISIBLE);
                holder.tv_noble.setText(gift.noble_title);
            }
        }else{ //普通礼物
            holder.tv_price.setVisibility(View.VISIBLE);
            holder.tv_num.setVisibility(View.GONE);
            holder.tv_noble.setVisibility(View.GONE);
            holder.tv_price.setText(gift.price + gift.price_unit);
        }
        //是否选中
        if("Y".equals(gift.is_selected)){
            // INVISIBLE rather than GONE keeps the overlay's space, so selecting a gift does not
            // shift the cell's layout.
            holder.ll_select.setVisibility(View.VISIBLE);
        }else{
            holder.ll_select.setVisibility(View.INVISIBLE);
        }
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener !=null){
                    listener.onSelection(gift,mI);
                }
            }
        });

        return view;
    }

    public void setOnSelectionListener(OnSelectionListener listener) {
        this.listener = listener;
    }

    class ViewHolder {
        @BindView(R.id.layout)
        FrameLayout layout;
        @BindView(R.id.ll_select)
        View ll_select;
        @BindView(R.id.iv_thumb)
        ImageView iv_thumb;
        @BindView(R.id.tv_price)
        TextView tv_price;
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.tv_noble)
        TextView tv_noble;
        @BindView(R.id.tv_num)
        TextView tv_num;
        @BindView(R.id.ll_count_down)
        LinearLayout ll_count_down;

        public ViewHolder(View view) {
            // ButterKnife.bind fills every annotated field from the inflated item_grid_gift
            // layout.
            ButterKnife.bind(this, view);
        }
    }

    public interface OnSelectionListener{
        public void onSelection(InfoGift gift, int i);
    }
}
