package net.welvetec.mixin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.ui.order.order_normal.AppraiseActivity;
import net.welvetec.mixin.ui.order.order_normal.OrderAgainActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;

/**
 * 我发布的订单Adapter
 */

public class AdapterOrderListPublic extends BaseAdapter {

    /**
     * Held by reference, not copied; getCount treats null as empty.
     */
    private JSONArray lists;
    Context context;
    /**
     * Decides which status, price and service fields each row shows; checked values are
     * "boss_normal", "boss_feature", "hunter_feature" and "hunter_custom", anything else takes the
     * default branches.
     */
    String order_type;

    public AdapterOrderListPublic(JSONArray lists, Context context, String order_type) {
        this.lists = lists;
        this.context = context;
        this.order_type = order_type;
    }

    @Override
    public int getCount() {
        if (lists != null)
            return lists.size();
        return 0;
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_layout_order_list_public_hunter, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Only the first row shows the view_empty spacer; both branches are needed since rows are
        // recycled.
        if (i == 0) {
            viewHolder.view_empty.setVisibility(View.VISIBLE);
        } else {
            viewHolder.view_empty.setVisibility(View.GONE);
        }
        // All fields are read up front; the final ones are captured by the click listeners below,
        // which run after getView has returned.
        final JSONObject order = JsonUtils.getJsonObject(lists, i);
        String orderstatus_desc = JsonUtils.getJsonString(order, "status__desc");
        String total_price = JsonUtils.getJsonString(order, "total_price");
        String price = JsonUtils.getJsonString(order, "price");
        String earn = JsonUtils.getJsonString(order, "earn");
        String order_status_desc = JsonUtils.getJsonString(order, "order_status__desc");
        String avatar = JsonUtils.getJsonString(order, "avatar");
        String nickname = JsonUtils.getJsonString(order, "nickname");
        String order_status = JsonUtils.getJsonString(order, "order_status");
        String cancel_at = JsonUtils.getJsonString(order, "cancel_at");
        String over_at = JsonUtils.getJsonString(order, "over_at");
        String handle_at = JsonUtils.getJsonString(order, "handle_at");
        String content = JsonUtils.getJsonString(order, "content");
        String title = JsonUtils.getJsonString(order, "title");
        String game = JsonUtils.getJsonString(order, "game");
        //获取额外信息
        String star = JsonUtils.getJsonString(order, "star");
        // These Booleans may be null; the visibility checks below treat null as false.
        Boolean boss_again = JsonUtils.getJsonBoolean(order, "boss_again");//是否可以再来一单
        Boolean boss_comment = JsonUtils.getJsonBoolean(order, "boss_comment");//是否可以评论
        final String order_no = JsonUtils.getJsonString(order, "order_no");//订单编号


        final String is_banned = JsonUtils.getJsonString(order, "is_banned");//登录者是否被拉黑
        final String be_banned = JsonUtils.getJsonString(order, "be_banned");//登录者是否把对方拉黑
        final String gameName = JsonUtils.getJsonString(order, "game_name");//游戏名
        final int hunter_id = JsonUtils.getJsonInteger(order, "hunter_id");//猎人ID
        final int goods_id = JsonUtils.getJsonInteger(order, "goods_id");//goods_id 商品ID

        //炫彩昵称使用权益
        final JSONArray privilege = JsonUtils.getJsonArray(order, "privilege");

        // Price field by type: boss_normal uses total_price, boss_feature uses price,
        // hunter_feature and every other type use earn. The other types also take
        // order_status__desc instead of status__desc. E.g. total_price "30" shows "30币".
        if ("boss_normal".equals(order_type)) {
            viewHolder.tv_order_statue.setText(orderstatus_desc);
            viewHolder.tv_order_price.setText(total_price + "币");
        } else if ("boss_feature".equals(order_type)) {
            viewHolder.tv_order_statue.setText(orderstatus_desc);
            viewHolder.tv_order_price.setText(price + "币");
        } else if ("hunter_feature".equals(order_type)) {
            viewHolder.tv_order_statue.setText(orderstatus_desc);
            viewHolder.tv_order_price.setText(earn + "币");
        } else {
            viewHolder.tv_order_statue.setText(order_status_desc);
            viewHolder.tv_order_price.setText(earn + "币");
        }

        LXUtils.setImageCircle(context, LXUtils.convertUrl(avatar, 40, true),
                R.mipmap.ic_register_avatar_male_s, viewHolder.im_head_pic);
        viewHolder.tv_name.setText(nickname);
        LXUtils.setRainbow(context, viewHolder.tv_name, R.color.color_text_1, privilege);
        // The timestamp follows the order's own order_status: cancel shows cancel_at, over shows
        // over_at, any other status shows handle_at.
        if ("cancel".equals(order_status)) {
            viewHolder.tv_time.setText(cancel_at);
        } else if ("over".equals(order_status)) {
            viewHolder.tv_time.setText(over_at);
        } else {
            viewHolder.tv_time.setText(handle_at);
        }
        // hunter_custom shows content, the two feature types show title, the rest show game.
        if ("hunter_custom".equals(order_type)) {
            viewHolder.tv_game_service.setText(content);
        } else if ("boss_feature".equals(order_type) || "hunter_feature".equals(order_type)) {
            viewHolder.tv_game_service.setText(title);
        } else {
            viewHolder.tv_game_service.setText(game);
        }

        // A star of "4" shows "评价：4.0"; an empty star clears the text so a recycled row drops the
        // old rating.
        if (StringUtil.isNull(star)) {
            viewHolder.tv_star_desc.setText("");
        } else {
            viewHolder.tv_star_desc.setText("评价：" + star + ".0");
        }

        // The again and appraise buttons appear only when their flag is true.
        if (boss_again != null && boss_again) {
            viewHolder.tv_order_again.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_order_again.setVisibility(View.GONE);
        }
        if (boss_comment != null && boss_comment) {
            viewHolder.tv_appraise.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_appraise.setVisibility(View.GONE);
        }

        viewHolder.tv_appraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that ClickUtils reports as too fast are dropped so the activity isn't
                // opened twice.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // AppraiseActivity receives only the order number.
                Intent intent = new Intent(context, AppraiseActivity.class);
                intent.putExtra("order_no", order_no);
                context.startActivity(intent);
            }
        });

        final JSONArray tags = JsonUtils.getJsonArray(order, "tags");//tags
        viewHolder.tv_order_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // A block in either direction, the user blocked or blocking, stops the reorder
                // with a toast before any activity is opened.
                if ("Y".equals(is_banned) || "Y".equals(be_banned)) {
                    ToastUtils.toastShort("由于拉黑限制，无法下单");
                    return;
                }
                Intent intent = new Intent(context, OrderAgainActivity.class);

                // Extras depend on the adapter's order_type: boss_normal passes the order's own
                // order_type through checkOrderType plus game and hunter_id, boss_feature passes
                // "feature" and goods_id. Both ids are sent as strings, e.g. 17 becomes "17".
                // Other types start the activity with no extras.
                if ("boss_normal".equals(order_type)) {
                    intent.putExtra("type", LXUtils.checkOrderType(order.getString("order_type")));
                    intent.putExtra("game", gameName);
                    intent.putExtra("hunter_id", "" + hunter_id);
                } else if ("boss_feature".equals(order_type)) {
                    intent.putExtra("type", "feature");
                    intent.putExtra("goods_id", "" + goods_id);
                }
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Fields are bound by ButterKnife from the row layout inflated in getView.
     */
    class ViewHolder {

        @BindView(R.id.view_empty)
        View view_empty;
        @BindView(R.id.im_head_pic)
        ImageView im_head_pic;
        @BindView(R.id.tv_order_statue)
        TextView tv_order_statue;
        @BindView(R.id.tv_order_price)
        TextView tv_order_price;
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_time)
        TextView tv_time;
        @BindView(R.id.tv_game_service)
        TextView tv_game_service;
        @BindView(R.id.tv_star_desc)
        TextView tv_star_desc;
        @BindView(R.id.tv_appraise)
        TextView tv_appraise;
        @BindView(R.id.tv_order_again)
        TextView tv_order_again;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
