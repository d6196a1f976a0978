/*
 * Fills a ListView with InfoGratuitylist entries. Each row shows an avatar, a nickname colored by
 * the entry's privilege, a description and a gift thumbnail. Rows reuse views through a holder
 * stored in the view tag. Tapping the avatar passes that row's entry to the optional listener. The
 * list passed to the constructor is used directly, not copied.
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
import net.welvetec.mixin.bean.InfoGratuitylist;
import net.welvetec.mixin.utils.LXUtils;

public class AdapterGratuitylist extends BaseAdapter {

    private Context context;
    private List<InfoGratuitylist> lists = new ArrayList<InfoGratuitylist>();

    public AdapterGratuitylist(List<InfoGratuitylist> lists, Context context) {
        // Replaces the default empty list with the caller's list. A null list makes getCount
        // return 0.
        this.lists = lists;
        this.context = context;
    }

    @Override
    public int getCount() {
        if (lists != null) return lists.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Assumes position is within 0..getCount()-1, which the ListView supplies.
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across data changes.
        return position;
    }

    public interface OnInterfaceListener {
        void onUserInfo(InfoGratuitylist info);
    }

    OnInterfaceListener listener;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new view is inflated only when none is recycled. Otherwise the holder saved in its tag
        // is reused, which avoids repeated view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_layout_gratuitylist, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final InfoGratuitylist gratuitylist = lists.get(position);

        // Requests the avatar at size 48 and shows the male default avatar as the placeholder.
        LXUtils.setImageCircle(context, LXUtils.convertUrl(gratuitylist.avatar, 48,true), R.mipmap.ic_register_avatar_male_s, holder.iv_avatar);
        // The click handler is set on every bind, so a recycled view reports the current row's
        // entry rather than an old one.
        holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUserInfo(gratuitylist);
                }
            }
        });
        holder.tv_nickname.setText(gratuitylist.nick_name);
        // Applies privilege-based coloring after the nickname is set, with color_text_1 as the
        // fallback color.
        LXUtils.setRainbow(context, holder.tv_nickname, R.color.color_text_1, gratuitylist.privilege);
        holder.tv_content.setText(gratuitylist.description);

        LXUtils.setImage(context, LXUtils.convertUrl(gratuitylist.gift_thumb, 40,true),  holder.iv_gift);
        return convertView;
    }

    public void setInterfaceListener(OnInterfaceListener l) {
        listener = l;
    }

    class ViewHolder {

        @BindView(R.id.iv_avatar)
        ImageView iv_avatar;
        @BindView(R.id.tv_nickname)
        TextView tv_nickname;
        @BindView(R.id.tv_content)
        TextView tv_content;
        @BindView(R.id.iv_gift)
        ImageView iv_gift;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

}
