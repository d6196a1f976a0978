/*
 * Selection callback for the tag flow layout; it ignores the selected positions, because tag
 * choice is tracked in list_label_select.
 */
package net.welvetec.mixin.ui.order.order_normal;

import java.util.Set;

import net.welvetec.mixin.widget.flowlayout.FilterItemFlowLayout;

class SelectListener implements FilterItemFlowLayout.OnSelectListener {
    final AppraiseActivity activity;

    SelectListener(AppraiseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(Set<Integer> selectPosSet) {
    }
}
