/*
 * Lists blocked users from a list of InfoBlacklist beans, showing an avatar, nickname, sex and
 * age, and a content line per row. Avatar taps and the move-out button report the row's bean to an
 * OnInterfaceListener set with setInterfaceListener; without one, both taps do nothing. getView
 * also toggles a divider and an action bar by position, so the first, middle and last rows look
 * different.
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
import net.welvetec.mixin.bean.InfoBlacklist;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.ViewUtils;

public class AdapterBlacklist extends BaseAdapter {
    /**
     * The empty ArrayList is replaced by the constructor argument, which may be null; getCount
     * treats null as zero rows.
     */
    private List<InfoBlacklist> lists = new ArrayList<>();
    private Context context;
    OnInterfaceListener listener;

    /**
     * Callbacks for the two row actions, each receiving the tapped row's bean.
     */
    public interface OnInterfaceListener{
        void onMoveout(InfoBlacklist data);
        void onUserInfo(InfoBlacklist data);
    }

    public AdapterBlacklist(List<InfoBlacklist> lists, Context context){
        this.lists = lists;
        this.context = context;
    }


    @Override
    public int getCount() {
        if(lists!=null){
            return lists.size();
        }else {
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
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // The view is inflated only when none is offered for reuse, and the holder travels with
        // the view in its tag.
        if(view == null){
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_layout_blacklist, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        // This bean is captured by both listeners, so a recycled row reports the bean at its
        // current position.
        InfoBlacklist data = lists.get(position);
        LXUtils.setImageCircle(
                context, LXUtils.convertUrl(data.avatar, 48, true),
                R.mipmap.ic_register_avatar_male_s,
                holder.iv_avatar);
        holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null){
                    listener.onUserInfo(data);
                }
            }
        });
        holder.tv_nickname.setText(data.nickname);
        LXUtils.setRainbow(context, holder.tv_nickname, R.color.color_text_1, data.privilege);
        // Sex and age go to ViewUtils.checkSexAge, with age converted by LXUtils.getInteger given
        // 0 as its second argument.
        ViewUtils.checkSexAge(
                holder.ll_sex, holder.iv_sex, holder.tv_age,
                data.sex, LXUtils.getInteger(data.age, 0));
        holder.tv_content.setText(data.content);
        holder.tv_moveout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null){
                    listener.onMoveout(data);
                }
            }
        });

        // Position 0 is checked first, so a one-row list shows both the divider and the action
        // bar. In a three-row list, row 0 shows both, row 1 only the action bar, and row 2
        // neither.
        if (position == 0){
            holder.divider.setVisibility(View.VISIBLE);
            holder.actionbar.setVisibility(View.VISIBLE);
        }else if(position == lists.size() - 1){
            holder.divider.setVisibility(View.GONE);
            holder.actionbar.setVisibility(View.GONE);
        }else{
            holder.divider.setVisibility(View.GONE);
            holder.actionbar.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Replaces any earlier listener; rows read the field when tapped, so rows bound earlier use
     * the new one.
     */
    public void setInterfaceListener(OnInterfaceListener listener) {
        this.listener = listener;
    }


    /**
     * Caches the row's child views, filled by ButterKnife from the ids annotated on each field.
     */
    class ViewHolder{
        @BindView(R.id.iv_avatar)
        ImageView iv_avatar;
        @BindView(R.id.ll_sex)
        LinearLayout ll_sex;
        @BindView(R.id.iv_sex)
        ImageView iv_sex;
        @BindView(R.id.tv_age)
        TextView tv_age;
        @BindView(R.id.tv_content)
        TextView tv_content;
        @BindView(R.id.tv_nickname)
        TextView tv_nickname;
        @BindView(R.id.tv_moveout)
        TextView tv_moveout;
        @BindView(R.id.actionbar)
        RelativeLayout actionbar;
        @BindView(R.id.divider)
        View divider;

        public ViewHolder(View view){
            ButterKnife.bind(this, view);
        }
    }
}
