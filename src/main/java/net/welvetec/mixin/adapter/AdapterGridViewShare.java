/*
 * Adapts a list of ItemShare beans to share-panel cells, binding each bean's drawable resource id
 * and title. The from string chosen at construction sets the title color of every cell.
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
import net.welvetec.mixin.bean.ItemShare;

/**
 * 分享面板宫格：图标和名称。The "screenshot" panel sits on a dark background, so its names are
 * white. Taps are handled by the grid's item click listener, by position.
 */
public class AdapterGridViewShare extends BaseAdapter {
    private Context context;
    /**
     * Only the exact value "screenshot" changes anything; any other value, including null, gives
     * color_text_2 titles.
     */
    private String from;
    private List<ItemShare> lists;

    public AdapterGridViewShare(Context context, String from, List<ItemShare> lists) {
        this.context = context;
        this.from = from;
        this.lists = lists;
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
            view = LayoutInflater.from(context).inflate(R.layout.item_grid_share, parent, false);
        }
        ImageView iv_icon = view.findViewById(R.id.iv_icon);
        TextView tv_title = view.findViewById(R.id.tv_title);
        // item.resid must be a drawable resource id, because it goes straight to setImageResource.
        ItemShare item = lists.get(position);
        iv_icon.setImageResource(item.resid);
        tv_title.setText(item.title);
        // The color is reapplied on each bind along with the icon and text, so recycled cells
        // match the panel's mode.
        tv_title.setTextColor(context.getResources().getColor("screenshot".equals(from) ? R.color.white : R.color.color_text_2));
        return view;
    }
}
