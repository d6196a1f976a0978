/*
 * Binds a list of InfoFeatureListRv beans to rows that show the owner's avatar, nickname, sex and
 * age, an optional VIP badge, and the service's title, price, unit, description, order count and
 * rating. ButterKnife does the view lookups in the ViewHolder constructor. onBindViewHolder sets
 * each view on every bind, so recycled rows are reset. Taps on the avatar and on the service block
 * report the row position through OnClickListener, and the caller looks the item up in the same
 * list it passed in.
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

import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.bean.InfoFeatureListRv;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ViewUtils;
import net.welvetec.mixin.widget.XRoundImageView;

public class AdapterFeatureListRv extends RecyclerView.Adapter<AdapterFeatureListRv.ViewHolder> {
    private List<InfoFeatureListRv> lists = new ArrayList<>();
    private Context context;
    OnClickListener listener;

    public AdapterFeatureListRv(List<InfoFeatureListRv> lists, Context context) {
        // The caller's list is kept by reference, so after changing it the caller must call a
        // notify method on this adapter for the rows to update.
        this.lists = lists;
        this.context = context;
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_layout_feature_list, viewGroup, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        InfoFeatureListRv obj = lists.get(position);

        // The avatar URL is converted with size 80, and the same true flag is used later for the
        // VIP icon.
        LXUtils.setImage(context, LXUtils.convertUrl(obj.avatar, 80, true), holder.iv_avatar);
        holder.tv_title.setText(obj.goods.title);
        holder.tv_nickname.setText(obj.nickname);
        // setRainbow gets the nickname view, a default text color and the privilege value, so the
        // nickname's styling follows the owner's privilege.
        LXUtils.setRainbow(context, holder.tv_nickname, R.color.color_text_2, obj.privilege);

        holder.tv_price.setText(obj.goods.price);
        holder.tv_unit_desc.setText(obj.goods.unit__desc);
        holder.tv_feature_desc.setText(obj.goods.content);
        // With zero orders, the rating and its label are hidden and a waiting-for-first-order text
        // is shown. Otherwise the count gets a "单" suffix; for example, 12 gives "12单". The rating
        // text is still set in both cases.
        if(obj.goods.handle_num == 0){
            holder.tv_star.setVisibility(View.GONE);
            holder.tv_star_text.setVisibility(View.GONE);
            holder.tv_rob_num.setText("期待首单中");
        }else{
            holder.tv_star.setVisibility(View.VISIBLE);
            holder.tv_star_text.setVisibility(View.VISIBLE);
            holder.tv_rob_num.setText(obj.goods.handle_num + "单");
        }
        holder.tv_star.setText(obj.goods.star);

        // The age goes through LXUtils.getInteger with 0 as the fallback before checkSexAge fills
        // the sex icon and age views.
        ViewUtils.checkSexAge(holder.ll_sex, holder.iv_sex, holder.tv_age, obj.sex, LXUtils.getInteger(obj.age,0));

        // The listener receives the position as of this bind, so it should look the item up in the
        // list this adapter was given.
        holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.avatarClick(position);
                }
            }
        });

        holder.ll_feature_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.orderClick(position);
                }
            }
        });

        // The official icon is always hidden. The VIP block appears only when vip_thumb is
        // non-empty, showing its icon at size 36 and the vip_badge text.
        holder.iv_official.setVisibility(View.GONE);
        if(StringUtil.isNull(obj.vip_thumb)){
            holder.ll_vip.setVisibility(View.GONE);
        }else{
            holder.ll_vip.setVisibility(View.VISIBLE);
            LXUtils.setImage(context, LXUtils.convertUrl(obj.vip_thumb, 36, true), holder.iv_vip);
            holder.tv_vip.setText(obj.vip_badge);
        }

        // The divider appears only after the last row and is hidden on all others.
        if(position == lists.size()-1){
            holder.divider.setVisibility(View.VISIBLE);
        }else{
            holder.divider.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return lists == null ? 0 : lists.size();
    }

    /**
     * ButterKnife fills the annotated fields in the constructor, which is why they are
     * package-visible rather than private.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_avatar)
        XRoundImageView iv_avatar;
        @BindView(R.id.iv_vip)
        ImageView iv_vip;
        @BindView(R.id.tv_vip)
        TextView tv_vip;
        @BindView(R.id.iv_official)
        ImageView iv_official;
        @BindView(R.id.ll_vip)
        RelativeLayout ll_vip;


        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.tv_price)
        TextView tv_price;
        @BindView(R.id.tv_unit_desc)
        TextView tv_unit_desc;
        @BindView(R.id.tv_nickname)
        TextView tv_nickname;
        @BindView(R.id.tv_star)
        TextView tv_star;
        @BindView(R.id.tv_star_text)
        TextView tv_star_text;
        @BindView(R.id.tv_rob_num)
        TextView tv_rob_num;
        @BindView(R.id.tv_feature_desc)
        TextView tv_feature_desc;
        @BindView(R.id.ll_feature_info)
        LinearLayout ll_feature_info;
        @BindView(R.id.ll_sex)
        LinearLayout ll_sex;
        @BindView(R.id.iv_sex)
        ImageView iv_sex;
        @BindView(R.id.tv_age)
        TextView tv_age;
        @BindView(R.id.divider)
        View divider;

        public ViewHolder(View rootView) {
            super(rootView);
            ButterKnife.bind(this, rootView);
        }
    }

    public interface OnClickListener {
        void avatarClick(int position);

        void orderClick(int position);
    }
}
