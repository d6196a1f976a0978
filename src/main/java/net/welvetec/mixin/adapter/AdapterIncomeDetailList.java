/*
 * Lists InfoIncome beans one row each. It uses the same row layout as the daily income list but
 * hides the arrow. Each row shows the bean's created_at and income strings and has no click
 * handler.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.bean.InfoIncome;

/**
 * 某一天的分时收入：时段和收入，不可点击。
 */
public class AdapterIncomeDetailList extends BaseAdapter {
    private List<InfoIncome> lists;
    private Context context;

    /**
     * The caller's list is held by reference, so later changes to it show only after the adapter
     * is notified.
     */
    public AdapterIncomeDetailList(List<InfoIncome> lists, Context context) {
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
            view = LayoutInflater.from(context).inflate(R.layout.item_layout_income, parent, false);
            // The detail rows lead nowhere, so the arrow of the shared row layout is hidden.
            view.findViewById(R.id.tv_arrow).setVisibility(View.GONE);
        }
        // The two text fields are rebound on every call. The arrow is hidden only once, at
        // inflation, because the rows this list recycles were all inflated here.
        InfoIncome bean = lists.get(position);
        ((TextView) view.findViewById(R.id.tv_date)).setText(bean.created_at);
        ((TextView) view.findViewById(R.id.tv_income)).setText(bean.income);
        return view;
    }
}
