/*
 * Long-press listener for a comment's main body. It sends the comment's JSON object to onDelete on
 * the adapter's listener when one is registered.
 */
package net.welvetec.mixin.adapter;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

class AdapterCommentPosts$7 implements View.OnLongClickListener {
    final AdapterCommentPosts adapter;
    final JSONObject jsonObject;

    AdapterCommentPosts$7(AdapterCommentPosts adapter, JSONObject jsonObject) {
        this.adapter = adapter;
        this.jsonObject = jsonObject;
    }

    @Override
    public boolean onLongClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onDelete(jsonObject);
        }
        // Returning true consumes the long press even when no listener is set, so no ordinary
        // click is delivered when the finger lifts.
        return true;
    }
}
