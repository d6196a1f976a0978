/*
 * Builds one styled line per reply entry. getView assembles a SpannableStringBuilder from the
 * nickname, an optional target nickname, the content and an optional picture tag, and
 * appendColored paints each nickname blue. Only the nicknames carry a span; the separators and the
 * content keep the TextView's own color.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.StringUtil;

/**
 * 评论下的回复（最多两条）：一行"昵称 回复 昵称：内容"，昵称为蓝色；has_picture 为 Y 时末尾加 [图片]。
 * Taps are handled by the comment adapter's item click listener.
 */
public class AdapterReplyLlist extends BaseAdapter {
    private Context context;
    private JSONArray lists;

    public AdapterReplyLlist(Context context, JSONArray lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int i) {
        return lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_layout_reply, parent, false);
        }
        JSONObject object = JsonUtils.getJsonObject(lists, position);
        String to_nickname = JsonUtils.getJsonString(object, "to_nickname");
        // Resolved once per bind and shared by both nicknames.
        int blue = context.getResources().getColor(R.color.color_blue);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendColored(builder, JsonUtils.getJsonString(object, "nickname"), blue);
        // Without a to_nickname, the reply word is skipped. Example: nickname A, to_nickname B and
        // content hi give "A 回复 B：hi"; with no to_nickname they give "A：hi".
        if (StringUtil.isNotNull(to_nickname)) {
            builder.append(" 回复 ");
            appendColored(builder, to_nickname, blue);
        }
        builder.append("：").append(JsonUtils.getJsonString(object, "content"));
        // Only the exact string Y adds the tag, and it goes after the content, e.g. "A：hi[图片]".
        if ("Y".equals(JsonUtils.getJsonString(object, "has_picture"))) {
            builder.append("[图片]");
        }
        ((TextView) view.findViewById(R.id.tv_content)).setText(builder);
        return view;
    }

    /**
     * Records the builder length before appending, so the span covers exactly the new text.
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later from taking on the color.
     */
    private void appendColored(SpannableStringBuilder builder, String text, int color) {
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
