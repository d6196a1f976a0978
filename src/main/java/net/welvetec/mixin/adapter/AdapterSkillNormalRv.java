/*
 * Binds a JSONArray of regular skill entries to a RecyclerView, one item_layout_skill_normal row
 * per entry. onBindViewHolder reads every field through JsonUtils, then sets text, visibility and
 * the layout params of the bottom bar according to which fields are present. The constructor keeps
 * the array by reference, and there is no setter, so the list changes only when that array is
 * edited and the adapter is notified. A click on ll_item reaches SkillNormalRvClickListener, which
 * reads the listener field at click time and calls onNormalSet with the entry.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.ParamsUtils;
import net.welvetec.mixin.utils.StringUtil;

public class AdapterSkillNormalRv extends RecyclerView.Adapter<AdapterSkillNormalRv.ViewHolder> {
    private Context context;
    /**
     * Overwritten by the constructor argument; a null array makes getItemCount return 0.
     */
    private JSONArray lists = new JSONArray();
    /**
     * Package-private so SkillNormalRvClickListener can read it when a row is clicked.
     */
    OnInterfaceListener listener;

    public AdapterSkillNormalRv(JSONArray lists, Context context) {
        this.lists = lists;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater
                .from(context)
                .inflate(R.layout.item_layout_skill_normal, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Each field below is read through JsonUtils rather than directly from the JSONObject.
        JSONObject item = JsonUtils.getJsonObject(lists, i);
        String thumb = JsonUtils.getJsonString(item, "thumb");// 封面
        String title = JsonUtils.getJsonString(item, "title");// 标题
        String price = JsonUtils.getJsonString(item, "price");// 币数
        String unit = JsonUtils.getJsonString(item, "unit");// 单位
        String typeDesc = JsonUtils.getJsonString(item, "type__desc");// 游戏类型
        String activityTitle = JsonUtils.getJsonString(item, "activity_title");// 活动赠送
        int orderNum = JsonUtils.getJsonInteger(item, "handle_num");// 接单量
        String star = JsonUtils.getJsonString(item, "star");// 评分
        String isOpen = JsonUtils.getJsonString(item, "is_open");//是否显示
        LXUtils.setImage(context, LXUtils.convertUrl(thumb, 40, true), viewHolder.iv_game_thumb);
        // 游戏名称
        viewHolder.tv_game.setText(title);
        // 币数
        viewHolder.tv_price.setText(price + "币/" + unit);
        // 游戏分类，活动赠送，为空不显示
        if (StringUtil.isNotNull(typeDesc)) {
            // Both branches set visibility because holders are recycled across entries.
            viewHolder.tv_type_desc.setText(typeDesc);
            viewHolder.tv_type_desc.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_type_desc.setVisibility(View.GONE);
        }

        // Whether activity_title has text decides both tv_give's visibility and ll_bottom's
        // layout: with text, ll_bottom takes getLinearParamsWrap; without it, it takes
        // getLinearParamsMatchWrap. Setting params in both branches stops a recycled holder from
        // keeping the other case's layout.
        if (StringUtil.isNotNull(activityTitle)) {
            viewHolder.tv_give.setText(activityTitle);
            viewHolder.tv_give.setVisibility(View.VISIBLE);
            viewHolder.ll_bottom.setLayoutParams(ParamsUtils.get().getLinearParamsWrap());
        } else {
            viewHolder.tv_give.setVisibility(View.GONE);
            viewHolder.ll_bottom.setLayoutParams(ParamsUtils.get().getLinearParamsMatchWrap());
        }

        // Zero orders hide the rating and show 期待首单中; handle_num 7 with star "4.9" shows "7单" and
        // "评价：4.9".
        if (orderNum == 0) {
            viewHolder.tv_star_desc.setVisibility(View.GONE);
            viewHolder.tv_order_num.setText("期待首单中");
        } else {
            viewHolder.tv_star_desc.setVisibility(View.VISIBLE);
            viewHolder.tv_order_num.setText(orderNum + "单");
            viewHolder.tv_star_desc.setText("评价：" + star);
        }
        // Only the exact value "N" shows iv_down; any other value hides it.
        if ("N".equals(isOpen)) {
            viewHolder.iv_down.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_down.setVisibility(View.GONE);
        }

        // A new listener per bind keeps a reused holder tied to the entry it now shows.
        viewHolder.ll_item.setOnClickListener(new SkillNormalRvClickListener(this, item));
    }

    @Override
    public int getItemCount() {
        return lists == null ? 0 : lists.size();
    }

    /**
     * Caches the row's child views, bound by ButterKnife from their ids.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_game_thumb)
        ImageView iv_game_thumb;
        @BindView(R.id.iv_down)
        ImageView iv_down;
        @BindView(R.id.tv_game)
        TextView tv_game;
        @BindView(R.id.tv_type_desc)
        TextView tv_type_desc;
        @BindView(R.id.rl_top)
        RelativeLayout rl_top;
        @BindView(R.id.tv_price)
        TextView tv_price;
        @BindView(R.id.tv_order_num)
        TextView tv_order_num;
        @BindView(R.id.tv_star_desc)
        TextView tv_star_desc;
        @BindView(R.id.tv_give)
        TextView tv_give;
        @BindView(R.id.ll_bottom)
        LinearLayout ll_bottom;
        @BindView(R.id.ll_item)
        RelativeLayout ll_item;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    public void setInterfaceListener(OnInterfaceListener listener) {
        this.listener = listener;
    }


    /**
     * Receives the entry of the clicked row.
     */
    public interface OnInterfaceListener {
        void onNormalSet(final JSONObject item);
    }
}
