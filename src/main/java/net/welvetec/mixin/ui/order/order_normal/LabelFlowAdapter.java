/*
 * Builds one view per tag title for the flow layout and gives each view a LabelClickListener bound
 * to its position. Because refreshFl fills list_str_dan from list_label in the same order, that
 * position picks the matching tag object in the listener.
 */
package net.welvetec.mixin.ui.order.order_normal;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.widget.flowlayout.FilterAdapterLabel;
import net.welvetec.mixin.widget.flowlayout.FlowLayout;

class LabelFlowAdapter extends FilterAdapterLabel {
    final AppraiseActivity activity;

    LabelFlowAdapter(AppraiseActivity activity, List datas) {
        super(datas);
        this.activity = activity;
    }

    @Override
    public View getView(FlowLayout parent, final int position, Object o) {
        // Inflates a fresh item on each call without attaching it, leaving the flow layout to add
        // it.
        RelativeLayout fl = (RelativeLayout) LayoutInflater.from(activity.weak.get()).inflate(R.layout.item_layout_fl_filter,
                activity.flowLayout, false);
        TextView tv = fl.findViewById(R.id.tv_label);
        tv.setText(activity.list_str_dan.get(position));
        tv.setTextColor(activity.getResources().getColor(R.color.color_text_3));
        tv.setBackgroundResource(R.drawable.shape_bg_color_bg_r50);
        // Clicks are handled per item here rather than through the layout's tag-click callback.
        fl.setOnClickListener(new LabelClickListener(this, position));
        return fl;

    }
}
