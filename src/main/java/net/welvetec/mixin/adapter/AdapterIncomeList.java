/*
 * Binds InfoIncome beans to rows of date and income text. A tap on a row goes to the
 * OnInterfaceListener as onDetail with that row's bean. The listener is optional, and taps are
 * ignored until setInterfaceListener is called.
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
 * 聊天室收入统计，按天一行：日期和当天收入。A tap hands the day to the listener, which opens
 * that day's hourly detail.
 */
public class AdapterIncomeList extends BaseAdapter {
    private List<InfoIncome> lists;
    private Context context;
    /**
     * Read at tap time, not at bind time, so a listener set after the rows are drawn still takes
     * effect.
     */
    OnInterfaceListener listener;

    public AdapterIncomeList(List<InfoIncome> lists, Context context) {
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
        }
        // Final so the click handler below can capture the bean of this position.
        final InfoIncome bean = lists.get(position);
        ((TextView) view.findViewById(R.id.tv_date)).setText(bean.created_at);
        ((TextView) view.findViewById(R.id.tv_income)).setText(bean.income);
        // The handler is replaced on each bind, so a recycled row reports the bean it now shows,
        // not the one it was created for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDetail(bean);
                }
            }
        });
        return view;
    }

    public void setInterfaceListener(OnInterfaceListener listener) {
        this.listener = listener;
    }

    public interface OnInterfaceListener {
        void onDetail(InfoIncome bean);
    }
}
