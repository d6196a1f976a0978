/*
 * Shows posts from a search result in a ListView, with avatar, nickname and content, and colours
 * the search keyword inside the content. The data and the keyword can each be replaced, and each
 * setter redraws the list. Each row's click listener captures that row's post object. A tap passes
 * the post to the listener set by setInterfaceListener, when one is set.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.MatcherUtils;
import net.welvetec.mixin.utils.StringUtil;

/**
 * 搜索结果里的动态：作者头像、昵称和正文，正文里的关键字标红。A tap hands the post to the
 * listener. Works on a clone of the array, like the other search adapters.
 */
public class AdapterSchPosts extends BaseAdapter {
    private Context context;
    private JSONArray lists;
    /**
     * Starts null. While StringUtil.isNotNull rejects it, content is shown without highlighting.
     */
    private String keyword;
    /**
     * This field is package-private and may stay null, in which case a tap does nothing.
     */
    OnInterfaceListener listener;

    /**
     * The argument must not be null, since clone is called on it at once.
     */
    public AdapterSchPosts(Context context, JSONArray lists) {
        this.context = context;
        this.lists = (JSONArray) lists.clone();
    }

    public void setData(JSONArray lists) {
        this.lists = (JSONArray) lists.clone();
        notifyDataSetChanged();
    }

    public void setKeyword(String str) {
        this.keyword = str;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_posts, parent, false);
        }
        ImageView iv_avatar = convertView.findViewById(R.id.iv_avatar);
        TextView tv_nickname = convertView.findViewById(R.id.tv_nickname);
        TextView tv_content = convertView.findViewById(R.id.tv_content);

        // Declared final so the anonymous click listener below can capture this row's post.
        final JSONObject json = JsonUtils.getJsonObject(lists, position);
        String content = JsonUtils.getJsonString(json, "content");
        LXUtils.setImageCircle(context, LXUtils.convertUrl(JsonUtils.getJsonString(json, "avatar"), 40, true),
                R.mipmap.ic_register_avatar_male_s, iv_avatar);
        tv_nickname.setText(JsonUtils.getJsonString(json, "nickname"));
        // The highlight colour is read from resources on every bind, and the text uses the plain
        // content when there is no keyword.
        if (StringUtil.isNotNull(keyword)) {
            tv_content.setText(MatcherUtils.matcherSearchTitle(context.getResources().getColor(R.color.color_text_red), content, keyword));
        } else {
            tv_content.setText(content);
        }
        // A new listener is set on every bind and replaces the one from the row's earlier
        // position, so a recycled row reports the post it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPosts(json);
                }
            }
        });
        return convertView;
    }

    public void setInterfaceListener(OnInterfaceListener listener) {
        this.listener = listener;
    }

    public interface OnInterfaceListener {
        void onPosts(JSONObject posts);
    }
}
