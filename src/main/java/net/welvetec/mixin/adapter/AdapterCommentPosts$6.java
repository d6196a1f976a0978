/*
 * Click listener for a comment's main body. It hands the comment's JSON object to onReplyItem of
 * the adapter's listener and does nothing if none is set at click time.
 */
package net.welvetec.mixin.adapter;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

class AdapterCommentPosts$6 implements View.OnClickListener {
    final AdapterCommentPosts adapter;
    final JSONObject jsonObject;

    AdapterCommentPosts$6(AdapterCommentPosts adapter, JSONObject jsonObject) {
        this.adapter = adapter;
        this.jsonObject = jsonObject;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onReplyItem(jsonObject);
        }
    }
}
