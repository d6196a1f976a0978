/*
 * Binds a list of ItemSpinner rows into inflated item views, reusing each recycled view's holder,
 * and colours the row whose count equals curNum. The list is used as given and may be null, which
 * shows no rows.
 */
package net.welvetec.mixin.widget.spinner;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.welvetec.mixin.R;

/**
 * 送礼数量下拉列表：每行左边数量、右边标题，当前已选的数量用红色显示。
 */
public class SpinnerPopAdapter extends BaseAdapter {

    private final Context context;
    private final List<ItemSpinner> lists;
    /**
     * -1 from the shorter constructor, so no row is highlighted unless an item's count is -1.
     */
    private final int curNum;

    public SpinnerPopAdapter(Context context, List<ItemSpinner> lists) {
        this(context, lists, -1);
    }

    public SpinnerPopAdapter(Context context, List<ItemSpinner> lists, int curNum) {
        this.context = context;
        this.lists = lists;
        this.curNum = curNum;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public ItemSpinner getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when rows before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout once and keeps its two text views in a holder stored as
        // the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_spinner_pop, parent, false);
            holder = new ViewHolder();
            holder.tv_num = convertView.findViewById(R.id.tv_num);
            holder.tv_title = convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ItemSpinner item = lists.get(position);
        holder.tv_num.setText(String.valueOf(item.getNum()));
        holder.tv_title.setText(item.getTitle());
        // Both colours are set on every bind because a recycled row still carries the previous
        // row's colour.
        int color = item.getNum() == curNum ? Color.parseColor("#FF4D6A") : Color.parseColor("#333333");
        holder.tv_num.setTextColor(color);
        holder.tv_title.setTextColor(color);
        return convertView;
    }

    static class ViewHolder {
        TextView tv_num;
        TextView tv_title;
    }
}
