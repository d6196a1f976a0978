/*
 * Lists user search results in a BaseAdapter over a cloned JSONArray, reusing convertView and its
 * tagged ViewHolder or inflating item_search_user. getView fills the avatar, the nickname with
 * privilege-based styling, the ID label, sex/age, and a strip of badges. Badges come from
 * getBadges, which keeps only vip, nobility and authority entries that have a thumb and gives each
 * its own *_msg layout; an empty result hides the TagFlowLayout. setKeyword stores the search term
 * and redraws, and a term that passes StringUtil.isNotNull highlights the nickname and ID in
 * color_text_red. Clicking a row hands its JSON object to the registered listener.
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

import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.bean.InfoBadge;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.MatcherUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ViewUtils;
import net.welvetec.mixin.widget.flowlayout.TagFlowLayout;

public class AdapterSchUserList extends BaseAdapter {

    private Context context;
    private JSONArray lists;
    OnInterfaceListener listener;
    private String keyword;

    public AdapterSchUserList(Context context, JSONArray lists) {
        this.context = context;
        // The adapter keeps this clone; a null lists throws here.
        this.lists = (JSONArray) lists.clone();
    }

    public void setData(JSONArray lists) {
        this.lists = (JSONArray) lists.clone();
        notifyDataSetChanged();  // 通知刷新
    }

    /**
     * Highlight only: every row is redrawn and none are filtered out.
     */
    public void setKeyword(String str) {
        this.keyword = str;
        notifyDataSetChanged();  // 通知刷新
    }

    @Override
    public int getCount() {
        return lists != null ? lists.size(): 0;
    }

    @Override
    public Object getItem(int position) {
        // lists is not checked for null here, unlike getCount.
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Ids are positions, so they change whenever setData reorders entries.
        return position;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflating happens only when no view is offered for reuse; the holder then rides along as
        // the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_user, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final JSONObject json = JsonUtils.getJsonObject(lists, position);
        String avatar = JsonUtils.getJsonString(json, "avatar");
        String nickname = JsonUtils.getJsonString(json, "nickname");
        // String concatenation of the integer, for example 1024 gives "1024", so it can be joined
        // with the "ID：" prefix below.
        String account_id = "" + JsonUtils.getJsonInteger(json, "account_id");
        JSONArray privilege = JsonUtils.getJsonArray(json, "privilege");
        String sex = JsonUtils.getJsonString(json, "sex");
        String age = JsonUtils.getJsonString(json, "age");
        JSONArray badge = JsonUtils.getJsonArray(json, "badge");

        LXUtils.setImageCircle(context, LXUtils.convertUrl(avatar, 40, true), R.mipmap.ic_register_avatar_male_s, holder.iv_avatar);
        // Applies the privilege styling to tv_nickname, with color_text_1 as the color argument,
        // before its text is set below.
        LXUtils.setRainbow(context, holder.tv_nickname, R.color.color_text_1, privilege);
        if (StringUtil.isNotNull(keyword)) {
            holder.tv_nickname.setText(MatcherUtils.matcherSearchTitle(context.getResources().getColor(R.color.color_text_red), nickname, keyword));
            // The prefix is part of the matched text, so the keyword is searched across the whole
            // "ID：" label.
            holder.tv_id.setText(MatcherUtils.matcherSearchTitle(context.getResources().getColor(R.color.color_text_red), "ID：" + account_id, keyword));
        } else {
            holder.tv_nickname.setText(nickname);
            holder.tv_id.setText("ID：" + account_id);
        }

        // Here age arrives as a string and is turned into an int by LXUtils.getInteger with 0 as
        // its second argument, because checkSexAge takes an int; the service list reads age as an
        // integer directly.
        ViewUtils.checkSexAge(holder.ll_sex, holder.iv_sex, holder.tv_age, sex, LXUtils.getInteger(age, 0));

        List<InfoBadge> list = getBadges(badge);
        // Visibility is set in both branches because of view recycling, and an empty list hides
        // the strip without calling initFluidView.
        if (list.size() == 0) {
            holder.fl_badge.setVisibility(View.GONE);
        } else {
            holder.fl_badge.setVisibility(View.VISIBLE);
            ViewUtils.initFluidView(context, holder.fl_badge, list);
        }

        // The captured final json makes the click report this row's entry; each getView replaces
        // the earlier listener.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUserInfo(json);
                }
            }
        });

        return convertView;
    }

    /**
     * 设置徽章
     */
    private void setBadge(JSONArray badge) {
        // This applies the same type and thumb filter as getBadges, but each kept type maps to a
        // *_user layout instead of a *_msg one.
        List<InfoBadge> list = new ArrayList<>();
        for (int i = 0; i < badge.size(); i++) {
            JSONObject json = JsonUtils.getJsonObject(badge, i);
            String type = JsonUtils.getJsonString(json, "type");
            String title = JsonUtils.getJsonString(json, "title");
            String thumb = JsonUtils.getJsonString(json, "thumb");
            InfoBadge.Builder builder = new InfoBadge.Builder();
            if ("vip".equals(type) && StringUtil.isNotNull(thumb)) {
                builder.type(type)
                        .thumb(thumb)
                        .value(title)
                        .layout(R.layout.layout_badge_vip_user);
                list.add(builder.build());
            } else if ("nobility".equals(type) && StringUtil.isNotNull(thumb)) {
                builder.type(type)
                        .thumb(thumb)
                        .value(title)
                        .layout(R.layout.layout_badge_noble_user);
                list.add(builder.build());
            } else if ("authority".equals(type) && StringUtil.isNotNull(thumb)) {
                builder.type(type)
                        .thumb(thumb)
                        .value(title)
                        .layout(R.layout.layout_badge_official_user);
                list.add(builder.build());
            }
        }
    }

    /**
     * Goes through the array in order and keeps only entries whose type is vip, nobility or
     * authority and whose thumb passes StringUtil.isNotNull. Each kept entry becomes an InfoBadge
     * carrying its type, its thumb, its title as value, and a layout chosen by type. Example:
     * [{type:"vip",thumb:"a",title:"V3"},{type:"medal",thumb:"b"}] yields one vip badge using
     * layout_badge_vip_msg.
     */
    private List<InfoBadge> getBadges(JSONArray badge) {

        List<InfoBadge> list = new ArrayList<>();
        for (int i = 0; i < badge.size(); i++) {
            JSONObject json = JsonUtils.getJsonObject(badge, i);
            String type = JsonUtils.getJsonString(json, "type");
            String title = JsonUtils.getJsonString(json, "title");
            String thumb = JsonUtils.getJsonString(json, "thumb");
            // A fresh builder per entry keeps fields from one badge out of the next.
            InfoBadge.Builder builder = new InfoBadge.Builder();
            if ("vip".equals(type) && StringUtil.isNotNull(thumb)) {
                builder.type(type)
                        .thumb(thumb)
                        .value(title)
                        .layout(R.layout.layout_badge_vip_msg);
                list.add(builder.build());
            } else if ("nobility".equals(type) && StringUtil.isNotNull(thumb)) {
                builder.type(type)
                        .thumb(thumb)
                        .value(title)
                        .layout(R.layout.layout_badge_noble_msg);
                list.add(builder.build());
            } else if ("authority".equals(type) && StringUtil.isNotNull(thumb)) {
                builder.type(type)
                        .thumb(thumb)
                        .value(title)
                        .layout(R.layout.layout_badge_official_msg);
                list.add(builder.build());
            }
        }

        return list;
    }

    /**
     * Holder for one user row; ButterKnife fills its fields once per inflated view.
     */
    class ViewHolder {

        @BindView(R.id.iv_avatar)
        ImageView iv_avatar;
        @BindView(R.id.tv_nickname)
        TextView tv_nickname;
        @BindView(R.id.tv_id)
        TextView tv_id;
        @BindView(R.id.ll_sex)
        LinearLayout ll_sex;
        @BindView(R.id.iv_sex)
        ImageView iv_sex;
        @BindView(R.id.tv_age)
        TextView tv_age;
        @BindView(R.id.fl_badge)
        TagFlowLayout fl_badge;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }


    public void setInterfaceListener(OnInterfaceListener listener) {
        this.listener = listener;
    }

    // 内部接口定义
    public interface OnInterfaceListener {

        // 用户信息
        void onUserInfo(JSONObject info);
    }
}
