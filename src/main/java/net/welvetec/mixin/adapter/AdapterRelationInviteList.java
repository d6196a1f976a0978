/*
 * Shows a list of room-invite candidates from a caller-owned list of InfoRoomInvite beans. getView
 * fills the avatar, nickname styling, sex/age, official and vip badges, signature, and a check
 * icon taken from the bean's select flag. Tapping a row reports its bean through
 * OnInterfaceListener. The adapter never flips select itself, so the check icon changes only when
 * the bean is updated and the list is rebound. The last row shows a spacer instead of a divider.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.bean.InfoRoomInvite;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ViewUtils;

public class AdapterRelationInviteList extends BaseAdapter {

    OnInterfaceListener listener;
    /**
     * The initial empty list is replaced by the constructor argument, which may be null; getCount
     * then reports 0.
     */
    private List<InfoRoomInvite> lists = new ArrayList<>();
    private Context context;

    /**
     * Keeps the caller's list itself, so items added there appear only after notifyDataSetChanged.
     */
    public AdapterRelationInviteList(List<InfoRoomInvite> lists, Context context) {
        this.lists = lists;
        this.context = context;
    }

    @Override
    public int getCount() {
        if (lists != null) {
            return lists.size();
        } else {
            return 0;
        }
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
        ViewHolder holder;
        // Inflates and binds a holder only for a new row; recycled rows take it from their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_layout_room_invite, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // No bounds guard here, unlike the receipt adapters; the position range comes from
        // getCount.
        InfoRoomInvite bean = lists.get(position);

        // 头像
        LXUtils.setImageCircle(context, LXUtils.convertUrl(bean.avatar, 40, true), R.mipmap.ic_register_avatar_male_s, holder.iv_avatar);

        // 昵称
        holder.tv_nickname.setText(bean.nickname);
        // Passes the bean's privilege and a default text colour to LXUtils.setRainbow after the
        // plain nickname is set.
        LXUtils.setRainbow(context, holder.tv_nickname, R.color.color_text_1, bean.privilege);
        // 性别、年龄
        setBadge(context, holder, bean);
        // 签名
        String signature = bean.signature;
        // A signature that StringUtil.isNull reports as empty falls back to a fixed placeholder
        // sentence.
        if(StringUtil.isNull(signature)) {
            holder.tv_signature.setText("这个人很懒，什么也没有留下");
        } else {
            holder.tv_signature.setText(signature);
        }

        // The check icon reflects bean.select only as of this bind.
        if (bean.select) {
            LXUtils.setImage(context, Integer.valueOf(R.drawable.ic_checked_red), holder.iv_select);
        } else {
            LXUtils.setImage(context, Integer.valueOf(R.drawable.ic_check_not), holder.iv_select);
        }

        // listener
        convertView.setOnClickListener(new AdapterRelationInviteList$1(this, bean));

        // Only the last row shows view_empty and hides view_line; with three rows, only position 2
        // does so.
        if (position == lists.size() - 1) {
            holder.view_empty.setVisibility(View.VISIBLE);
            holder.view_line.setVisibility(View.GONE);
        } else {
            holder.view_empty.setVisibility(View.GONE);
            holder.view_line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Delegates every badge to ViewUtils. The age is converted by LXUtils.getInteger with 0 as its
     * second argument before it is passed on.
     */
    private void setBadge(Context context, ViewHolder holder, InfoRoomInvite bean) {
        // 性别、年龄
        ViewUtils.checkSexAge(holder.ll_sex, holder.iv_sex, holder.tv_age, bean.sex, LXUtils.getInteger(bean.age, 0));
        // 官方标志
        ViewUtils.checkOfficial(holder.iv_official, bean.is_authority);
        // vip
        ViewUtils.checkVip(context, holder.ll_vip, holder.iv_vip, holder.tv_vip, bean.vip_thumb, bean.vip_badge);
    }


    class ViewHolder {

        @BindView(R.id.iv_avatar)
        ImageView iv_avatar;
        @BindView(R.id.tv_nickname)
        TextView tv_nickname;
        @BindView(R.id.tv_signature)
        TextView tv_signature;
        @BindView(R.id.iv_sex)
        ImageView iv_sex;
        @BindView(R.id.ll_sex)
        LinearLayout ll_sex;
        @BindView(R.id.tv_age)
        TextView tv_age;
        @BindView(R.id.ll_vip)
        RelativeLayout ll_vip;
        @BindView(R.id.iv_vip)
        ImageView iv_vip;
        @BindView(R.id.tv_vip)
        TextView tv_vip;
        @BindView(R.id.iv_official)
        ImageView iv_official;
        @BindView(R.id.iv_select)
        ImageView iv_select;
        @BindView(R.id.view_empty)
        View view_empty;
        @BindView(R.id.view_line)
        View view_line;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Can be called after rows are bound, because each row handler reads listener at tap time.
     */
    public void setInterfaceListener(OnInterfaceListener listener) {
        this.listener = listener;
    }


    public interface OnInterfaceListener {
        void onSelect(InfoRoomInvite bean);
    }

}
