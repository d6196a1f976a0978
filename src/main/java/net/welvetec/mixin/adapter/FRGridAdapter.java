/*
 * Fills a grid of user cards, each with a round avatar, a nickname styled by the user's privilege,
 * and a follow button whose look depends on the user's follow state. The adapter keeps its own
 * shallow copy of the list passed to the constructor or to setData, so later edits to the caller's
 * list show only after the next setData. Avatar taps and follow-button taps are forwarded, with
 * the bound user, to the OnInterfaceListener set through setInterfaceListener. The adapter never
 * changes follow state itself; the caller must update the data and call setData.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.bean.InfoFRUser;
import net.welvetec.mixin.utils.LXUtils;

public class FRGridAdapter extends BaseAdapter{
    OnInterfaceListener listener;
    private Context context;
    private List<InfoFRUser> lists;
    private LayoutInflater inflater;

    public FRGridAdapter(Context context, ArrayList<InfoFRUser> lists) {
        this.context = context;
        // ArrayList.clone copies the element references, not the users, so changes made to an
        // InfoFRUser object still show here on the next redraw.
        this.lists = (List<InfoFRUser>) lists.clone();
        this.inflater= LayoutInflater.from(context);
    }
    public void setData(ArrayList<InfoFRUser> lists) {
        this.lists = (List<InfoFRUser>) lists.clone();
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return lists!=null?lists.size():0;
    }

    @Override
    public Object getItem(int i) {
        return lists!=null?lists.get(i):null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_fr_grid, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The user is captured as final so both click callbacks below report the user bound in
        // this call.
        final InfoFRUser data = lists.get(i);
        LXUtils.setImageCircle(context, LXUtils.convertUrl(data.avatar,40,true), R.mipmap.ic_register_avatar_male_s,holder.iv_avatar);
        holder.tv_nickname.setText(data.nickname);
        LXUtils.setRainbow(context, holder.tv_nickname, R.color.color_text_1, data.privilege);
        // Listeners are set again on every bind, so a recycled view reports the user now at its
        // position.
        holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null){
                    listener.onFRUserInfo(data);
                }
            }
        });

        // Only the exact string "Y" counts as followed; null or any other value shows the follow
        // prompt on a filled red background with white text.
        if ("Y".equals(data.is_concern)) {
            // A followed user's button shows the user's concern text on a red outline in red text.
            holder.tv_concern.setText(data.concern);
            holder.tv_concern.setBackgroundResource(R.drawable.shape_border_red_r50);
            holder.tv_concern.setTextColor(context.getResources().getColor(R.color.color_red));
        } else {
            holder.tv_concern.setText("+关注");
            holder.tv_concern.setBackgroundResource(R.drawable.shape_bg_red_r50);
            holder.tv_concern.setTextColor(context.getResources().getColor(R.color.color_white));
        }
        // Follow taps only notify the listener; the button look changes after the caller updates
        // the data and calls setData.
        holder.tv_concern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null){
                    listener.onFRConcern(data);
                }
            }
        });
        return view;
    }

    public void setInterfaceListener(OnInterfaceListener listener) {
        this.listener = listener;
    }

    class ViewHolder {
        @BindView(R.id.iv_avatar)
        ImageView iv_avatar;
        @BindView(R.id.tv_nickname)
        TextView tv_nickname;
        @BindView(R.id.tv_concern)
        TextView tv_concern;

        public ViewHolder(View view) {
            // ButterKnife.bind fills the three annotated fields from the inflated item layout.
            ButterKnife.bind(this, view);
        }
    }

    public interface OnInterfaceListener {
        public void onFRUserInfo(InfoFRUser user);
        public void onFRConcern(InfoFRUser user);
    }
}
