/*
 * Click listener for a comment's like area. It hands the comment's JSON object to onLiked of the
 * adapter's listener, checked on each click, and does nothing if none is set.
 */
package net.welvetec.mixin.adapter;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

class AdapterCommentPosts$5 implements View.OnClickListener {
    final AdapterCommentPosts adapter;
    final JSONObject jsonObject;

    AdapterCommentPosts$5(AdapterCommentPosts adapter, JSONObject jsonObject) {
        this.adapter = adapter;
        this.jsonObject = jsonObject;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onLiked(jsonObject);
        }
    }
}
