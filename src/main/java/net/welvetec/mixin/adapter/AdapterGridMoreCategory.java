/*
 * Feeds a grid of game cells from a fastjson array. Each getView call inflates or recycles a cell,
 * binds the thumbnail and title of the array entry at that position, and colors the title red when
 * the entry's game equals input_game. It also attaches a click handler that passes the entry to
 * the listener. The listener is set separately through setInterfaceListener; while it is null,
 * taps do nothing.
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

/**
 * "更多品类"宫格（上分下单时由页面传入的游戏）：图标和名称，当前游戏为红色。
 * A tap hands the game object to the listener.
 */
public class AdapterGridMoreCategory extends BaseAdapter {
    private Context context;
    private JSONArray lists;
    /**
     * The game code that gets the red title; it is fixed at construction, so a different current
     * game needs a new adapter.
     */
    private String input_game;
    OnInterfaceListener listener;

    /**
     * come_from is where the popup was opened from; the grid only serves "match_score", so the
     * cells look the same whatever it is.
     */
    public AdapterGridMoreCategory(Context context, JSONArray lists, String come_from, String input_game) {
        this.context = context;
        this.lists = lists;
        this.input_game = input_game;
    }

    @Override
    public int getCount() {
        // A null array counts as empty, so the grid shows no cells.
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
        ViewHolder holder;
        if (view == null) {
            // A new cell stores its ViewHolder as the view tag, so a recycled cell gets its views
            // back from the tag instead of looking them up again.
            view = LayoutInflater.from(context).inflate(R.layout.item_grid_category, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final JSONObject object = JsonUtils.getJsonObject(lists, position);
        String game = JsonUtils.getJsonString(object, "game");
        // The thumb URL goes through convertUrl with 44 and true before loading, and ic_null is
        // passed as the placeholder drawable.
        LXUtils.setImage(context, LXUtils.convertUrl(JsonUtils.getJsonString(object, "thumb"), 44, true), R.drawable.ic_null, holder.iv_thumb);
        holder.tv_title.setText(JsonUtils.getJsonString(object, "title"));
        // The color is set on every bind, not only on a match, because a recycled cell may still
        // be red from the position it showed before.
        holder.tv_title.setTextColor(context.getResources().getColor(game.equals(input_game) ? R.color.color_red : R.color.color_text_1));
        // A fresh handler is set on each bind so the captured object always belongs to the cell's
        // current position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSeclected(object);
                }
            }
        });
        return view;
    }

    public void setInterfaceListener(OnInterfaceListener listener) {
        this.listener = listener;
    }

    public interface OnInterfaceListener {
        void onSeclected(JSONObject object);
    }

    class ViewHolder {
        ImageView iv_thumb;
        TextView tv_title;

        ViewHolder(View view) {
            iv_thumb = view.findViewById(R.id.iv_thumb);
            tv_title = view.findViewById(R.id.tv_title);
        }
    }
}
