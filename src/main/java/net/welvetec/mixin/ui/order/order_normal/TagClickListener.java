/*
 * Tag-click callback for the flow layout that returns true and does nothing else; taps are handled
 * by the LabelClickListener on each item view.
 */
package net.welvetec.mixin.ui.order.order_normal;

import android.view.View;

import net.welvetec.mixin.widget.flowlayout.FilterItemFlowLayout;
import net.welvetec.mixin.widget.flowlayout.FlowLayout;

class TagClickListener implements FilterItemFlowLayout.OnTagClickListener {
    final AppraiseActivity activity;

    TagClickListener(AppraiseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        return true;
    }
}
