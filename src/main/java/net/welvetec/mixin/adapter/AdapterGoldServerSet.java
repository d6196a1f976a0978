/*
 * Renders BeanServer items as a title with a check image that reflects each bean's is_selected
 * flag. The list is shared by reference and only read here, so the selection lives in the beans
 * themselves.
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
import net.welvetec.mixin.bean.BeanServer;

/**
 * 可接段位 / 可接大区：名称和勾选框。The screen flips is_selected on a tap and notifies.
 */
public class AdapterGoldServerSet extends BaseAdapter {
    /**
     * This is the caller's list, not a copy, so changes the caller makes to is_selected appear
     * here once the adapter is notified.
     */
    private List<BeanServer> lists;
    private Context context;

    public AdapterGoldServerSet(List<BeanServer> lists, Context context) {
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
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_layout_check_title, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        BeanServer bean = lists.get(position);
        holder.tv_title.setText(bean.getTitle());
        // Only the exact string "Y" counts as selected; "N", null or any other value shows the
        // unchecked image, and calling equals on the literal avoids dereferencing null.
        holder.iv_check.setImageResource("Y".equals(bean.getIs_selected()) ? R.drawable.ic_checked_red : R.drawable.ic_check_not);
        return view;
    }

    class ViewHolder {
        TextView tv_title;
        ImageView iv_check;

        ViewHolder(View view) {
            tv_title = view.findViewById(R.id.tv_title);
            iv_check = view.findViewById(R.id.iv_check);
        }
    }
}
