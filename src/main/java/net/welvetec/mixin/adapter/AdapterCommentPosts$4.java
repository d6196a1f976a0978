/*
 * Click listener set on a comment's nickname area. Like the avatar listener, it forwards the
 * comment's JSON object to onUserInfo and does nothing when the adapter has no listener.
 */
package net.welvetec.mixin.adapter;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

class AdapterCommentPosts$4 implements View.OnClickListener {
    final AdapterCommentPosts adapter;
    final JSONObject jsonObject;

    AdapterCommentPosts$4(AdapterCommentPosts adapter, JSONObject jsonObject) {
        this.adapter = adapter;
        this.jsonObject = jsonObject;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onUserInfo(jsonObject);
        }
    }
}
