/*
 * Lists service search results in a BaseAdapter over a cloned JSONArray, reusing convertView and
 * its tagged ViewHolder or inflating item_search_service. Each entry's type picks one of two row
 * forms. "feature" entries fill the ll_feature block with title, nickname, price and sex/age,
 * while any other type shows only tv_title1. setKeyword stores the search term and redraws, and a
 * term that passes StringUtil.isNotNull sends the visible title through
 * MatcherUtils.matcherSearchTitle with color_text_red. Clicking a row passes its JSON object to
 * the listener from setInterfaceListener.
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

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.MatcherUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ViewUtils;

public class AdapterSchServiceList extends BaseAdapter {

    private Context context;
    private JSONArray lists;
    OnInterfaceListener listener;
    private String keyword;

    public AdapterSchServiceList(Context context, JSONArray lists) {
        this.context = context;
        // The clone is what the adapter keeps; a null lists throws here.
        this.lists = (JSONArray) lists.clone();
    }

    public void setData(JSONArray lists) {
        this.lists = (JSONArray) lists.clone();
        notifyDataSetChanged();  // 通知刷新
    }

    /**
     * Only highlighting changes; the rows themselves are not filtered.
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
        // No null check here, unlike getCount.
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new view is inflated and tagged with its holder; a recycled view gets its holder back
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_service, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final JSONObject json = JsonUtils.getJsonObject(lists, position);
        String type = JsonUtils.getJsonString(json, "type");
        String thumb = JsonUtils.getJsonString(json, "thumb");
        String title = JsonUtils.getJsonString(json, "title");

        // These four fields are read for every entry but shown only on feature rows.
        String nickname = JsonUtils.getJsonString(json, "nickname");
        String sex = JsonUtils.getJsonString(json, "sex");
        int age = JsonUtils.getJsonInteger(json, "age");
        String price = JsonUtils.getJsonString(json, "price");

        // The thumbnail falls back to R.drawable.ic_null, not the avatar placeholder used by the
        // user lists.
        LXUtils.setImageCircle(context, LXUtils.convertUrl(thumb, 40, true), R.drawable.ic_null, holder.iv_avatar);
        // Both branches set tv_title1 and ll_feature together, since a recycled view may still
        // show the other form; setting only one would leave both titles visible or neither.
        if ("feature".equals(type)) {
            holder.tv_title1.setVisibility(View.GONE);
            holder.ll_feature.setVisibility(View.VISIBLE);
            if (StringUtil.isNotNull(keyword)) {
                holder.tv_title.setText(MatcherUtils.matcherSearchTitle(context.getResources().getColor(R.color.color_text_red), title, keyword));
            } else {
                holder.tv_title.setText(title);
            }
            holder.tv_nickname.setText(nickname);
            holder.tv_price.setText(price);
            // age is read as an integer and passed straight to ViewUtils.checkSexAge together with
            // the three views it updates.
            ViewUtils.checkSexAge(holder.ll_sex, holder.iv_sex, holder.tv_age, sex, age);
        } else {
            holder.tv_title1.setVisibility(View.VISIBLE);
            holder.ll_feature.setVisibility(View.GONE);
            if (StringUtil.isNotNull(keyword)) {
                // Non-feature rows highlight in tv_title1, because tv_title sits inside the hidden
                // feature block.
                holder.tv_title1.setText(MatcherUtils.matcherSearchTitle(context.getResources().getColor(R.color.color_text_red), title, keyword));
            } else {
                holder.tv_title1.setText(title);
            }
        }

        // json is final, so the click reports the entry bound at this getView call; a later
        // getView on the same view replaces this listener.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onService(json);
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        @BindView(R.id.iv_avatar)
        ImageView iv_avatar;
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.tv_title1)
        TextView tv_title1;
        @BindView(R.id.tv_price)
        TextView tv_price;
        @BindView(R.id.ll_sex)
        LinearLayout ll_sex;
        @BindView(R.id.iv_sex)
        ImageView iv_sex;
        @BindView(R.id.tv_age)
        TextView tv_age;
        @BindView(R.id.tv_nickname)
        TextView tv_nickname;
        @BindView(R.id.ll_feature)
        LinearLayout ll_feature;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }


    public void setInterfaceListener(OnInterfaceListener listener) {
        this.listener = listener;
    }

    // 内部接口定义
    public interface OnInterfaceListener {

        // 服务信息
        void onService(JSONObject info);
    }
}
