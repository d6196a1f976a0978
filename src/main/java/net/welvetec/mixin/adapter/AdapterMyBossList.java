/*
 * Fills a ListView with one row per boss entry: nickname, optional seat frame, avatar, order
 * count, latest game and time. The adapter holds a clone of the array it is given, both at
 * construction and in setData, so rows reflect the array only as it was at the last of those
 * calls. Views are reused through a tagged ViewHolder, and every optional field explicitly sets
 * both visible and gone states so recycled rows don't keep old content. Row taps and the chat
 * button go to an optional OnInterfaceListener; with none set they do nothing.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StringUtil;

public class AdapterMyBossList extends BaseAdapter {

    private JSONArray lists;
    private Context context;
    OnInterfaceListener listener;

    public AdapterMyBossList(JSONArray lists, Context context) {
        // clone is called on the argument, so the constructor needs a non-null array; getCount
        // still guards against null.
        this.lists = (JSONArray) lists.clone();
        this.context = context;
    }

    public void setData(JSONArray lists) {
        // Replaces the data with a clone of the new array and redraws the list.
        this.lists = (JSONArray) lists.clone();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (lists != null)
            return lists.size();
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they aren't stable across setData calls.
        return i;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Inflate and tag a holder only for a fresh view; a recycled view brings its holder back
        // through getTag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_layout_my_boss, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Every field is read as a string; the checks below rely on isNull/isNotNull of these
        // values.
        JSONObject data = JsonUtils.getJsonObject(lists, i);
        String name = JsonUtils.getJsonString(data, "nickname");
        final String accId = JsonUtils.getJsonString(data, "accid");
        String order_count = JsonUtils.getJsonString(data, "order");
        String avatar = JsonUtils.getJsonString(data, "avatar");
        String seat = JsonUtils.getJsonString(data, "seat");
        String game = JsonUtils.getJsonString(data, "game");
        String time = JsonUtils.getJsonString(data, "time");

        viewHolder.tv_name.setText(name);

        // The seat frame is loaded only when a URL is present, otherwise hidden so a recycled row
        // doesn't show another user's frame.
        if (StringUtil.isNotNull(seat)) {
            viewHolder.iv_seat.setVisibility(View.VISIBLE);
            LXUtils.setImage(context, LXUtils.convertUrl(seat, 68, true), viewHolder.iv_seat);
        } else {
            viewHolder.iv_seat.setVisibility(View.GONE);
        }
        // The avatar is always loaded, with the male register avatar as the fallback image.
        LXUtils.setImageCircle(context, LXUtils.convertUrl(avatar, 50, true), R.mipmap.ic_register_avatar_male_s, viewHolder.iv_avatar);
        if (StringUtil.isNull(order_count)) {
            viewHolder.tv_order_num.setVisibility(View.GONE);
        } else {
            viewHolder.tv_order_num.setText(order_count);
            viewHolder.tv_order_num.setVisibility(View.VISIBLE);
        }
        if (StringUtil.isNull(game)) {
            viewHolder.tv_recently_order.setVisibility(View.GONE);
        } else {
            viewHolder.tv_recently_order.setText(game);
            viewHolder.tv_recently_order.setVisibility(View.VISIBLE);
        }
        if (StringUtil.isNull(time)) {
            viewHolder.tv_recently_time.setVisibility(View.GONE);
        } else {
            viewHolder.tv_recently_time.setText(time);
            viewHolder.tv_recently_time.setVisibility(View.VISIBLE);
        }

        // Listeners are reassigned on each bind so they capture this row's i and accId rather than
        // those of the row the view last showed.
        viewHolder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onItemClick(i);
            }

        });

        viewHolder.tv_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onChat(accId);
            }
        });

        // Only the last row hides its divider, e.g. with 5 entries only i == 4 hides it.
        if (i == lists.size() - 1) {
            viewHolder.view_division_line.setVisibility(View.GONE);
        } else {
            viewHolder.view_division_line.setVisibility(View.VISIBLE);
        }
        return view;
    }

    public interface OnInterfaceListener {
        void onItemClick(int i);

        void onChat(String accId);
    }

    class ViewHolder {
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @BindView(R.id.iv_avatar)
        ImageView iv_avatar;
        @BindView(R.id.iv_seat)
        ImageView iv_seat;
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_order_num)
        TextView tv_order_num;
        @BindView(R.id.tv_recently_order)
        TextView tv_recently_order;
        @BindView(R.id.tv_recently_time)
        TextView tv_recently_time;
        @BindView(R.id.tv_chat)
        TextView tv_chat;
        @BindView(R.id.ll_item)
        LinearLayout ll_item;
        @BindView(R.id.view_division_line)
        View view_division_line;
    }

    /**
     * Passing null is allowed; clicks are then ignored.
     */
    public void setInterfaceListener(OnInterfaceListener listener) {
        this.listener = listener;
    }
}
