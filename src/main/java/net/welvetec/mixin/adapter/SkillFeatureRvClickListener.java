/*
 * Forwards a click on an AdapterSkillFeatureRv row to that adapter's listener, passing the entry
 * captured at bind time.
 */
package net.welvetec.mixin.adapter;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

class SkillFeatureRvClickListener implements View.OnClickListener {
    private final JSONObject clickedItem;

    private final AdapterSkillFeatureRv adapter;

    SkillFeatureRvClickListener(AdapterSkillFeatureRv adapter, JSONObject clickedItem) {
        this.adapter = adapter;
        this.clickedItem = clickedItem;
    }

    @Override
    public void onClick(View v) {
        // Read at each click, so a listener set after binding is used; with none set, the click
        // does nothing.
        if (adapter.listener != null) {
            adapter.listener.onNormalSet(clickedItem);
        }
    }

}
