/*
 * Item-click listener for the nested reply list of one comment. Tapping any reply passes the whole
 * parent comment object to the adapter's onAppraise callback, not the tapped reply, and does
 * nothing while no listener is registered.
 */
package net.welvetec.mixin.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;

class AdapterCommentPosts$1 implements AdapterView.OnItemClickListener {
    final AdapterCommentPosts adapter;
    final JSONObject jsonObject;

    AdapterCommentPosts$1(AdapterCommentPosts adapter, JSONObject jsonObject) {
        this.adapter = adapter;
        this.jsonObject = jsonObject;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter.listener != null) {
            adapter.listener.onAppraise(jsonObject);
        }
    }
}
