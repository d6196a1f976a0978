/*
 * Click listener for a comment's reply area. It sends the comment's JSON object to onAppraise on
 * the adapter's listener, read at click time, and does nothing while that listener is null.
 */
package net.welvetec.mixin.adapter;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

class AdapterCommentPosts$2 implements View.OnClickListener {
    final AdapterCommentPosts adapter;
    final JSONObject jsonObject;

    AdapterCommentPosts$2(AdapterCommentPosts adapter, JSONObject jsonObject) {
        this.adapter = adapter;
        this.jsonObject = jsonObject;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onAppraise(jsonObject);
        }
    }
}
