/*
 * Renders team entries as RecyclerView rows on top of BaseRecyclerAdapter, which passes each row's
 * JSONObject into onBind. onCreate inflates item_layout_team_list into this file's ViewHolder, and
 * onBind fills in the avatar, title, member count, tag and started badge. Each bind attaches a
 * TeamListClickListener to the row's layout. That listener reads the listener field at click time
 * and calls onRoomInfo with the entry.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.widget.BaseRecyclerAdapter;

public class AdapterTeamList extends BaseRecyclerAdapter {
    private Context context;
    /**
     * Package-private so TeamListClickListener can read it when a row is clicked.
     */
    OnInterfaceListener listener;

    public AdapterTeamList(Context context) {
        this.context = context;
    }


    @Override
    public ViewHolder onCreate(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(context)
                .inflate(R.layout.item_layout_team_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, JSONObject item) {
        // Holders of any other type pass through untouched, so only rows made by onCreate get
        // filled.
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            String avatar = JsonUtils.getJsonString(item, "avatar");// 头像
            String title = JsonUtils.getJsonString(item, "title");// 标题
            String tag = JsonUtils.getJsonString(item, "tag");// 标签
            int currentCount = JsonUtils.getJsonInteger(item, "current_count");// 目前人数
            int memeberCount = JsonUtils.getJsonInteger(item, "member_count");// 总人数
            String isStarter = JsonUtils.getJsonString(item, "is_started", "N");// 是否已开撸

            LXUtils.setImageCircle(context, LXUtils.convertUrl(avatar, 50, true),
                    R.mipmap.ic_register_avatar_male_s, viewHolder.iv_avatar);
            viewHolder.tv_title.setText(title);
            // current_count 3 and member_count 5 show "车队人数：3/5".
            viewHolder.tv_team_num.setText("车队人数："+ currentCount + "/" + memeberCount);
            // The tag view is hidden when the tag is empty and shown with text otherwise; both
            // branches matter for recycled holders.
            if (StringUtil.isNull(tag)) {
                viewHolder.tv_team_tag.setVisibility(View.GONE);
            } else {
                viewHolder.tv_team_tag.setVisibility(View.VISIBLE);
                viewHolder.tv_team_tag.setText(tag);
            }

            // Only the exact value "N" hides iv_started; any other value, such as "Y", shows it.
            if ("N".equals(isStarter)) {
                viewHolder.iv_started.setVisibility(View.GONE);
            } else {
                viewHolder.iv_started.setVisibility(View.VISIBLE);
            }

            // Each bind replaces the listener so a reused row reports the team it now shows.
            viewHolder.layout.setOnClickListener(new TeamListClickListener(this, item));
        }
    }

    public class ViewHolder extends BaseRecyclerAdapter.Holder {
        @BindView(R.id.iv_avatar)
        ImageView iv_avatar;
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.tv_team_num)
        TextView tv_team_num;
        @BindView(R.id.iv_started)
        ImageView iv_started;
        @BindView(R.id.tv_team_tag)
        TextView tv_team_tag;
        @BindView(R.id.layout)
        FrameLayout layout;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }


    /**
     * Receives the clicked team's entry.
     */
    public interface OnInterfaceListener {
        void onRoomInfo(final JSONObject item);
    }

    public void setInterfaceListener(OnInterfaceListener listener) {
        this.listener = listener;
    }
}
