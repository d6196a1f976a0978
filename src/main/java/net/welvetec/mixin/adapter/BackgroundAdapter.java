/*
 * Lists backgrounds or themes from a JSON array as item_background cells with a thumbnail, a title
 * and a check mark on the picked one. The adapter holds the picked position itself. A tap stores
 * it, redraws all cells so only that cell shows the check, and then calls the listener. The type
 * given at construction decides which listener method fires; any value other than "theme", null
 * included, is treated as a background.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;

/**
 * 聊天室背景（type "bg"）/ 电台主题（type "theme"）选择，横向：预览图和名称，点中的一项打勾。
 * A "bg" pick reports its position and the background's address (url, or thumb when there is no
 * url); a "theme" pick reports its position.
 */
public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.ViewHolder> {
    private Context context;
    private JSONArray lists;
    private String type;
    /**
     * -1 matches no position, so no cell is checked until the first tap.
     */
    private int selection = -1;
    OnSelectionListener listener;

    public interface OnSelectionListener {
        void onSelectBg(int index, String url);

        void onSelectTheme(int index);
    }

    public BackgroundAdapter(Context context, JSONArray lists, String type) {
        this.context = context;
        this.lists = lists;
        this.type = type;
    }

    public void setOnSelectionListener(OnSelectionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_background, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        JSONObject object = JsonUtils.getJsonObject(lists, position);
        String thumb = JsonUtils.getJsonString(object, "thumb");
        // A background without a url reports its thumb address instead; for example, an object
        // with only thumb "a.jpg" reports "a.jpg".
        final String url = JsonUtils.getJsonString(object, "url", thumb);
        LXUtils.setImage(context, LXUtils.convertUrl(thumb, 80, false), R.drawable.ic_null, holder.iv_thumb);
        holder.tv_title.setText(JsonUtils.getJsonString(object, "title"));
        holder.iv_check.setVisibility(position == selection ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that ClickUtils.isFastClick flags is dropped entirely: the check does not
                // move and the listener is not called.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                selection = position;
                // A full refresh is needed because the previously checked cell sits elsewhere and
                // must hide its mark.
                notifyDataSetChanged();
                if (listener == null) {
                    return;
                }
                if ("theme".equals(type)) {
                    listener.onSelectTheme(position);
                } else {
                    listener.onSelectBg(position, url);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists == null ? 0 : lists.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_thumb, iv_check;
        TextView tv_title;

        ViewHolder(View view) {
            super(view);
            iv_thumb = view.findViewById(R.id.iv_thumb);
            iv_check = view.findViewById(R.id.iv_check);
            // The check icon is set once per holder; binding only toggles its visibility.
            iv_check.setImageResource(R.drawable.ic_checked_red);
            tv_title = view.findViewById(R.id.tv_title);
        }
    }
}
