/*
 * Handles a tap on one tag in the flow layout by adding that tag, taken by position from the
 * activity's current group, to the chosen list. It allows at most three tags and no duplicates,
 * then shows or hides the chosen-tag list and refreshes its adapter.
 */
package net.welvetec.mixin.ui.order.order_normal;

import android.view.View;

import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.ToastUtils;

class LabelClickListener implements View.OnClickListener {
    final LabelFlowAdapter parentAdapter;
    final int tagIndex;

    LabelClickListener(LabelFlowAdapter parentAdapter, int tagIndex) {
        this.parentAdapter = parentAdapter;
        this.tagIndex = tagIndex;
    }

    @Override
    public void onClick(View v) {
        com.alibaba.fastjson.JSONObject jsonObject = JsonUtils.getJsonObject(parentAdapter.activity.list_label, tagIndex);
        // A missing or empty tag object skips the add but still refreshes the chosen list below.
        if (jsonObject != null && jsonObject.size() != 0) {
            // Rejects a fourth tag; with three already chosen, the tap only shows a toast.
            if (parentAdapter.activity.list_label_select.size() >= 3) {
                ToastUtils.toastShort("您最多可选择3个标签!");
                return;
            }
            // Duplicates are detected by JSON equality, so the same tag tapped twice is refused.
            if (parentAdapter.activity.list_label_select.contains(jsonObject)) {
                ToastUtils.toastShort("您已选择了该标签!");
                return;
            }
            parentAdapter.activity.list_label_select.add(jsonObject);
        }
        if (parentAdapter.activity.list_label_select.size() == 0) {
            parentAdapter.activity.recyclerView_label.setVisibility(View.GONE);
        } else {
            parentAdapter.activity.recyclerView_label.setVisibility(View.VISIBLE);
        }
        parentAdapter.activity.adapter_label_rv.notifyDataSetChanged();
    }
}
