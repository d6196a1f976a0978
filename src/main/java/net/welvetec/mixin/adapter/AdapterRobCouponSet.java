/*
 * Binds a list of BeanMoreSelection items to ListView rows, one row per item, each showing a
 * title, an optional description and a check icon. The adapter holds the caller's list object
 * itself. A change the screen makes to an item's check flag appears after the screen calls
 * notifyDataSetChanged. Each bind rewrites every field of the row.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.bean.BeanMoreSelection;
import net.welvetec.mixin.utils.StringUtil;

/**
 * 抢单优惠类型（赠送 / 折扣）：名称、说明和勾选框。The screen flips the check on a tap and notifies.
 */
public class AdapterRobCouponSet extends BaseAdapter {
    /**
     * This is the same list object the caller passed in, and a null list gives zero rows.
     */
    private List<BeanMoreSelection> lists;
    private Context context;

    public AdapterRobCouponSet(List<BeanMoreSelection> lists, Context context) {
        this.lists = lists;
        this.context = context;
    }

    @Override
    public int getCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int i) {
        return lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_layout_check_title, parent, false);
        }
        BeanMoreSelection bean = lists.get(position);
        TextView tv_desc = view.findViewById(R.id.tv_desc);
        ((TextView) view.findViewById(R.id.tv_title)).setText(bean.getTitle());
        // A null or empty description hides the text view so the row shrinks to the title. The
        // text is still set, so a recycled row never keeps an earlier description.
        tv_desc.setVisibility(StringUtil.isNotNull(bean.getCheck__desc()) ? View.VISIBLE : View.GONE);
        tv_desc.setText(bean.getCheck__desc());
        ((ImageView) view.findViewById(R.id.iv_check)).setImageResource(bean.isCheck() ? R.drawable.ic_checked_red : R.drawable.ic_check_not);
        return view;
    }
}
