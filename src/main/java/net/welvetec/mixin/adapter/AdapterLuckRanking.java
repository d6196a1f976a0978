/*
 * Binds a list of InfoLuckRanking records to rows inflated from item_layout_luckranking for an
 * AdapterView. getView reuses the ViewHolder stored in a row's tag, then fills in the avatar, the
 * nickname, an optional recipient nickname, the message, a relative time and the goods image.
 * Tapping the avatar goes to the OnInterfaceListener set through setInterfaceListener. The
 * come_from string passed to the three-argument constructor picks the row background and the
 * nickname colour.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.bean.InfoLuckRanking;
import net.welvetec.mixin.utils.DateUtil;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StringUtil;

public class AdapterLuckRanking extends BaseAdapter {

    /**
     * Replaced by the list either constructor receives. The caller's list object itself is kept,
     * so getView reads its current contents, and a null list makes getCount report 0.
     */
    private List<InfoLuckRanking> lists = new ArrayList<>();
    private Context context;
    OnInterfaceListener listener;
    /**
     * Only the value "superAirDrop" changes the styling. Null or any other value, including when
     * the two-argument constructor is used, gives the white background style.
     */
    private String come_from;

    public AdapterLuckRanking(List<InfoLuckRanking> lists, Context context) {
        this.lists = lists;
        this.context = context;
    }

    public AdapterLuckRanking(List<InfoLuckRanking> lists, Context context,String come_from) {
        this.lists = lists;
        this.context = context;
        this.come_from = come_from;
    }

    @Override
    public int getCount() {
        return lists != null ? lists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they move when the list order changes and do not stay attached to
        // a record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row: inflate one and store its holder as
        // the tag, which the else branch reads back when the row is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_layout_luckranking, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final InfoLuckRanking luckRanking = lists.get(position);

        LXUtils.setImageCircle(context, LXUtils.convertUrl(luckRanking.avatar, 44, true), R.mipmap.ic_register_avatar_male_s, holder.iv_avatar);
        // A new listener is set on every bind so that a recycled row reports the record it now
        // shows, captured in the final local above.
        holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onUserInfo(luckRanking);
                }
            }
        });

        holder.tv_nickname.setText(luckRanking.nickname);
        LXUtils.setRainbow(context,holder.tv_nickname, R.color.color_text_1, luckRanking.user_privilege);

        // Both visibility states are set explicitly because a recycled row may still hide or show
        // these views from its previous record.
        if (StringUtil.isNull(luckRanking.to_nickname)) {
            holder.tv_by.setVisibility(View.GONE);
            holder.tv_to_nickname.setVisibility(View.GONE);
        } else {
            holder.tv_by.setVisibility(View.VISIBLE);
            holder.tv_to_nickname.setVisibility(View.VISIBLE);

            holder.tv_to_nickname.setText(luckRanking.to_nickname);
            LXUtils.setRainbow(context,holder.tv_to_nickname, R.color.color_text_1, luckRanking.to_user_privilege);
        }

        holder.tv_content.setText(luckRanking.message);

        // An empty result from friendly_time hides the time view instead of leaving a blank line.
        String friendlyTime = DateUtil.friendly_time(luckRanking.created_at);
        if (StringUtil.isNull(friendlyTime)) {
            holder.tv_created_at.setVisibility(View.GONE);
        } else {
            holder.tv_created_at.setVisibility(View.VISIBLE);
            holder.tv_created_at.setText(friendlyTime);
        }

        LXUtils.setImage(context, LXUtils.convertUrl(luckRanking.thumb, 44, true), holder.iv_goods);

        // This runs after the earlier setRainbow call on the nickname, so the colour chosen here
        // (white or color_text_1) is the one the row ends with.
        if ("superAirDrop".equals(come_from)) {
            holder.ll_item.setBackgroundColor(context.getResources().getColor(R.color.color_blue_air_bg));
            LXUtils.setRainbow(context,holder.tv_nickname, R.color.white, luckRanking.user_privilege);
        }else {
            holder.ll_item.setBackgroundColor(context.getResources().getColor(R.color.white));
            LXUtils.setRainbow(context,holder.tv_nickname, R.color.color_text_1, luckRanking.user_privilege);
        }

        return convertView;
    }


    class ViewHolder {
        @BindView(R.id.ll_item)
        LinearLayout ll_item;
        @BindView(R.id.iv_avatar)
        ImageView iv_avatar;
        @BindView(R.id.tv_nickname)
        TextView tv_nickname;
        @BindView(R.id.tv_by)
        TextView tv_by;
        @BindView(R.id.tv_to_nickname)
        TextView tv_to_nickname;
        @BindView(R.id.tv_content)
        TextView tv_content;
        @BindView(R.id.tv_created_at)
        TextView tv_created_at;
        @BindView(R.id.iv_goods)
        ImageView iv_goods;


        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public void setInterfaceListener(AdapterLuckRanking.OnInterfaceListener listener) {
        this.listener = listener;
    }

    public interface OnInterfaceListener {
        void onUserInfo(InfoLuckRanking luckRanking);
    }
}
