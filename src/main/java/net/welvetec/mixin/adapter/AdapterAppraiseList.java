/*
 * Builds ListView rows for rating comments from a cloned fastjson array, reusing inflated rows
 * through a ViewHolder stored as the view's tag. getView reads each item's fields and sets every
 * optional part visible or gone. It picks one of two tag rows from the type set by setType and
 * from whether the item has a title, shows a folded-count bar at the row given by setFoldInfo, and
 * pads the last row when the adapter came from commentList. Row and fold-bar clicks go to the
 * listener from setOnCommentItemClickListener, while setType and setFoldInfo only store values
 * that appear at the next getView.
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

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StringUtil;

public class AdapterAppraiseList extends BaseAdapter {
    /**
     * Optional; both click handlers do nothing while it is null.
     */
    OnCommentItemClickListener listener;
    private Context context;
    private JSONArray lists;
    /**
     * total and fold_num come from setFoldInfo; a fold_num of zero hides the fold bar on every
     * row.
     */
    private int total = 0;
    private int fold_num = 0;
    /**
     * Stays empty with the two-argument constructor, so the trailing blank view appears only when
     * the three-argument constructor passes commentList.
     */
    private String come_from = "";
    /**
     * Empty until setType is called; only personal_category changes the tag layout.
     */
    private String type = "";

    public AdapterAppraiseList(JSONArray jsonArray, Context context) {
        this.lists = (JSONArray) jsonArray.clone();
        this.context = context;
    }

    public AdapterAppraiseList(JSONArray jsonArray, Context context, String come_from) {
        this.lists = (JSONArray) jsonArray.clone();
        this.context = context;
        this.come_from = come_from;
    }

    /**
     * Clones the new array and refreshes all rows; values from setFoldInfo and setType are kept.
     */
    public void setData(JSONArray jsonArray) {
        this.lists = (JSONArray) jsonArray.clone();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null != lists ? lists.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the raw array element; getItemId returns the position itself, so ids follow
        // positions rather than items.
        return lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View convertView = view;
        ViewHolder holder;
        // A null view means a fresh row; otherwise the holder saved with setTag is reused, so
        // every field below must be reset for the new item.
        if (view == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_layout_appraise, viewGroup, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject item = JsonUtils.getJsonObject(lists, i);
        // id and is_reply are final so the row click handler can use them.
        final int id = JsonUtils.getJsonInteger(item, "id");
        String avatar = JsonUtils.getJsonString(item, "avatar");
        String nickname = JsonUtils.getJsonString(item, "nickname");
        String title = JsonUtils.getJsonString(item, "title");
        String content = JsonUtils.getJsonString(item, "content");
        String comment_at = JsonUtils.getJsonString(item, "comment_at");
        String is_vip = JsonUtils.getJsonString(item, "is_vip");
        int star = JsonUtils.getJsonInteger(item, "star");
        JSONArray tag = JsonUtils.getJsonArray(item, "tags");
        String reply_content = JsonUtils.getJsonString(item, "reply_content");
        final String is_reply = JsonUtils.getJsonString(item, "is_reply");
        JSONArray privilege = JsonUtils.getJsonArray(item, "privilege");


        LXUtils.setImageCircle(context, LXUtils.convertUrl(avatar, 40, true), R.mipmap.ic_register_avatar_male_s, holder.iv_avatar);

        holder.tv_name.setText(nickname);
        LXUtils.setRainbow(context, holder.tv_name, R.color.color_text_1, privilege);
        if (StringUtil.isNotNull(content)) {
            holder.tv_content.setText(content);
            holder.tv_content.setVisibility(View.VISIBLE);
        } else {
            holder.tv_content.setVisibility(View.GONE);
        }
        if (StringUtil.isNotNull(comment_at)) {
            holder.tv_time.setText(comment_at);
            holder.tv_time.setVisibility(View.VISIBLE);
        } else {
            holder.tv_time.setVisibility(View.GONE);
        }


        // Only the exact string Y shows the VIP mark; any other value, including null, hides it.
        if ("Y".equals(is_vip)) {
            holder.iv_vip.setVisibility(View.VISIBLE);
        } else {
            holder.iv_vip.setVisibility(View.GONE);
        }


        // star is an integer, so .0 is appended as text: a star of 4 shows as 4.0 after the
        // prefix.
        holder.tv_star_desc.setText("评价：" + star + ".0");


        // personal_category always uses the first tag row and hides the title, even when a title
        // exists. Otherwise a title passing StringUtil.isNotNull is shown and the tags move to the
        // second row.
        if ("personal_category".equals(type)) {
            holder.tv_game.setVisibility(View.GONE);
            initTagOne(holder, tag);
        } else if (StringUtil.isNotNull(title)) {
            holder.tv_game.setVisibility(View.VISIBLE);
            holder.tv_game.setText(title);
            initTagTwo(holder, tag);
        } else {
            holder.tv_game.setVisibility(View.GONE);
            initTagOne(holder, tag);

        }

        // total counts rows, so total - 1 is the last unfolded row: with total 5 and fold_num 3,
        // only row 4 shows the bar, with 3 in its text.
        if (fold_num != 0 && i == total - 1) {
            holder.ll_fold.setVisibility(View.VISIBLE);
            holder.tv_fold.setText(fold_num + "条评价被折叠");
        } else {
            holder.ll_fold.setVisibility(View.GONE);
        }

        // The handler is set on every row, but the bar is visible only on the row chosen above.
        holder.ll_fold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFoldClick();
                }
            }
        });

        if (StringUtil.isNotNull(reply_content)) {
            holder.ll_reply_content.setVisibility(View.VISIBLE);
            holder.tv_reply_content.setText("大神回复：" + reply_content);
        } else {
            holder.ll_reply_content.setVisibility(View.GONE);
        }

        //来源为commentList时，列表最后一条显示空白view
        if (i == lists.size() - 1 && "commentList".equals(come_from)) {
            holder.view_empty.setVisibility(View.VISIBLE);
        } else {
            holder.view_empty.setVisibility(View.GONE);
        }


        // Only items whose is_reply equals N report their id; replied items and a missing is_reply
        // ignore the click.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("N".equals(is_reply)) {
                    if (listener != null) {
                        listener.onItemClick(id);
                    }
                }
            }
        });


        return convertView;
    }

    /**
     * Injected by ButterKnife from item_layout_appraise and created once per inflated row.
     */
    class ViewHolder {
        @BindView(R.id.iv_avatar)
        ImageView iv_avatar;
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.iv_vip)
        ImageView iv_vip;
        @BindView(R.id.tv_star_desc)
        TextView tv_star_desc;
        @BindView(R.id.tv_game)
        TextView tv_game;
        @BindView(R.id.tv_content)
        TextView tv_content;
        @BindView(R.id.tv_label_1)
        TextView tv_label_1;
        @BindView(R.id.tv_label_2)
        TextView tv_label_2;
        @BindView(R.id.tv_label_3)
        TextView tv_label_3;
        @BindView(R.id.ll_label)
        LinearLayout ll_label;
        @BindView(R.id.tv_label_two_1)
        TextView tv_label_two_1;
        @BindView(R.id.tv_label_two_2)
        TextView tv_label_two_2;
        @BindView(R.id.tv_label_two_3)
        TextView tv_label_two_3;
        @BindView(R.id.view_empty)
        View view_empty;
        @BindView(R.id.ll_label_two)
        LinearLayout ll_label_two;
        @BindView(R.id.ll_fold)
        LinearLayout ll_fold;
        @BindView(R.id.tv_fold)
        TextView tv_fold;
        @BindView(R.id.ll_reply_content)
        LinearLayout ll_reply_content;
        @BindView(R.id.tv_reply_content)
        TextView tv_reply_content;
        @BindView(R.id.ll_item)
        LinearLayout ll_item;
        @BindView(R.id.tv_time)
        TextView tv_time;


        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Fills the first tag row and always hides the second. Up to three tags show, and each visible
     * tag but the last gets a dot separator: tags a, b, c, d give "a · ", "b · ", "c", and d is
     * dropped. A null or empty array hides the row.
     */
    private void initTagOne(ViewHolder holder, JSONArray tag) {
        holder.ll_label_two.setVisibility(View.GONE);
        if (tag == null || tag.size() == 0) {
            holder.ll_label.setVisibility(View.GONE);
        } else {
            holder.ll_label.setVisibility(View.VISIBLE);
            if (tag.size() == 1) {
                holder.tv_label_1.setVisibility(View.VISIBLE);
                holder.tv_label_2.setVisibility(View.GONE);
                holder.tv_label_3.setVisibility(View.GONE);
                holder.tv_label_1.setText(JsonUtils.getJsonString(tag, 0));
            } else if (tag.size() == 2) {
                holder.tv_label_1.setVisibility(View.VISIBLE);
                holder.tv_label_2.setVisibility(View.VISIBLE);
                holder.tv_label_3.setVisibility(View.GONE);
                holder.tv_label_1.setText(JsonUtils.getJsonString(tag, 0) + " · ");
                holder.tv_label_2.setText(JsonUtils.getJsonString(tag, 1));
            } else if (tag.size() >= 3) {
                holder.tv_label_1.setVisibility(View.VISIBLE);
                holder.tv_label_2.setVisibility(View.VISIBLE);
                holder.tv_label_3.setVisibility(View.VISIBLE);
                holder.tv_label_1.setText(JsonUtils.getJsonString(tag, 0) + " · ");
                holder.tv_label_2.setText(JsonUtils.getJsonString(tag, 1) + " · ");
                holder.tv_label_3.setText(JsonUtils.getJsonString(tag, 2));
            }

        }
    }

    /**
     * Counterpart of initTagOne for the second tag row. It hides the first row, then shows up to
     * three tags with the same separator rule, or hides itself when tag is null or empty.
     */
    private void initTagTwo(ViewHolder holder, JSONArray tag) {
        holder.ll_label.setVisibility(View.GONE);
        if (tag != null && tag.size() != 0) {
            holder.ll_label_two.setVisibility(View.VISIBLE);
            if (tag.size() == 1) {
                holder.tv_label_two_1.setVisibility(View.VISIBLE);
                holder.tv_label_two_2.setVisibility(View.GONE);
                holder.tv_label_two_3.setVisibility(View.GONE);
                holder.tv_label_two_1.setText(JsonUtils.getJsonString(tag, 0));
            } else if (tag.size() == 2) {
                holder.tv_label_two_1.setVisibility(View.VISIBLE);
                holder.tv_label_two_2.setVisibility(View.VISIBLE);
                holder.tv_label_two_3.setVisibility(View.GONE);
                holder.tv_label_two_1.setText(JsonUtils.getJsonString(tag, 0) + " · ");
                holder.tv_label_two_2.setText(JsonUtils.getJsonString(tag, 1));
            } else if (tag.size() >= 3) {
                holder.tv_label_two_1.setVisibility(View.VISIBLE);
                holder.tv_label_two_2.setVisibility(View.VISIBLE);
                holder.tv_label_two_3.setVisibility(View.VISIBLE);
                holder.tv_label_two_1.setText(JsonUtils.getJsonString(tag, 0) + " · ");
                holder.tv_label_two_2.setText(JsonUtils.getJsonString(tag, 1) + " · ");
                holder.tv_label_two_3.setText(JsonUtils.getJsonString(tag, 2));
            }

        } else {
            holder.ll_label_two.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the values without refreshing; rows already drawn change only after the next setData
     * or notifyDataSetChanged.
     */
    public void setFoldInfo(int total, int fold_num) {
        this.total = total;
        this.fold_num = fold_num;
    }

    /**
     * Like setFoldInfo, it triggers no refresh.
     */
    public void setType(String type) {
        this.type = type;

    }


    public void setOnCommentItemClickListener(OnCommentItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * onItemClick receives the comment's id field; onFoldClick carries no data.
     */
    public interface OnCommentItemClickListener {
        void onFoldClick();

        void onItemClick(int id);
    }
}
