/*
 * Binds game entries to rows with a thumbnail and a title, and puts a check mark on the row whose
 * game equals input_game. Each row's click handler captures that row's entry, game and title, and
 * drops rapid repeat taps. It then either passes the entry to the listener, or builds a jump
 * object, opens it through LXUtils.jumpBanner and tells the listener onFinished. Taps do nothing
 * while no listener is set, even on the path that does not pass the entry back.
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
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;

/**
 * "更多品类"列表：游戏图标、名称，当前游戏打勾。
 * From the order screens ("match_play") a tap hands the game back through onSeclected. From
 * anywhere else (home, coupon) the tap opens that game's category page itself and then asks the
 * popup to close through onFinished.
 */
public class AdapterMoreGame extends BaseAdapter {
    private JSONArray lists;
    /**
     * Chooses the tap behavior; only "match_play" returns the entry.
     */
    private String come_from;
    private String input_game;
    private Context context;
    OnInterfaceListener listener;

    public AdapterMoreGame(JSONArray lists, String come_from, String input_game, Context context) {
        this.lists = lists;
        this.come_from = come_from;
        this.input_game = input_game;
        this.context = context;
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
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_layout_more_game, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final JSONObject object = JsonUtils.getJsonObject(lists, position);
        final String game = JsonUtils.getJsonString(object, "game");
        final String title = JsonUtils.getJsonString(object, "title");
        // The thumb URL goes through convertUrl with 40 and true, and ic_null is the placeholder
        // drawable.
        LXUtils.setImage(context, LXUtils.convertUrl(JsonUtils.getJsonString(object, "thumb"), 40, true), R.drawable.ic_null, holder.iv_thumb);
        holder.tv_title.setText(title);
        // Visibility is set both ways so a recycled row does not keep the check of an earlier
        // game.
        holder.iv_check.setVisibility(game.equals(input_game) ? View.VISIBLE : View.GONE);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fast-click check and the missing-listener case return together. With no
                // listener set, even the page jump is skipped.
                if (ClickUtils.isFastClick() || listener == null) {
                    return;
                }
                // Only the exact come_from "match_play" returns the entry; null or any other value
                // takes the jump path.
                if ("match_play".equals(come_from)) {
                    listener.onSeclected(object);
                } else {
                    // The jump object carries type "game" plus this row's game code and title;
                    // null is passed as jumpBanner's third argument.
                    JSONObject jump = new JSONObject();
                    jump.put("type", "game");
                    jump.put("value", game);
                    jump.put("title", title);
                    LXUtils.jumpBanner(context, jump, null);
                    // onFinished is called after the jump is started, so the popup is asked to
                    // close only once the category page has been requested.
                    listener.onFinished();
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

        void onFinished();
    }

    class ViewHolder {
        ImageView iv_thumb, iv_check;
        TextView tv_title;

        ViewHolder(View view) {
            iv_thumb = view.findViewById(R.id.iv_thumb);
            iv_check = view.findViewById(R.id.iv_check);
            // The check icon is set once per inflated row, and binding only toggles its
            // visibility.
            iv_check.setImageResource(R.drawable.ic_checked_red);
            tv_title = view.findViewById(R.id.tv_title);
        }
    }
}
