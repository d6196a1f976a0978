/*
 * Backs a search result list of chat rooms with a BaseAdapter over a cloned JSONArray. getView
 * reuses convertView and its tagged ViewHolder when one is passed in, and otherwise inflates
 * item_search_chatroom. It then fills the avatar, tag thumbnail, title and uid from the entry at
 * that position. setKeyword stores the search text and redraws; while that text passes
 * StringUtil.isNotNull, the title and ID label go through MatcherUtils.matcherSearchTitle with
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

public class AdapterSchChatRoomList extends BaseAdapter {

    private Context context;
    private JSONArray lists;
    OnInterfaceListener listener;
    private String keyword;

    public AdapterSchChatRoomList(Context context, JSONArray lists) {
        this.context = context;
        // A clone is stored, so the caller's array object is not kept; a null lists throws here.
        this.lists = (JSONArray) lists.clone();
    }

    public void setData(JSONArray lists) {
        this.lists = (JSONArray) lists.clone();
        notifyDataSetChanged();  // 通知刷新
    }

    /**
     * Changes only how rows are drawn: nothing is filtered, and every row is redrawn with the new
     * highlight term.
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
        // Unlike getCount, this does not check lists for null.
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The row id is just the position, so ids do not follow an entry across setData.
        return position;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // On first use the view is inflated and its holder is stored as the tag; a reused view
        // gets the holder back from the tag and skips the ButterKnife binding.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_chatroom, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final JSONObject json = JsonUtils.getJsonObject(lists, position);
        String avatar = JsonUtils.getJsonString(json, "avatar");
        String title = JsonUtils.getJsonString(json, "title");
        String tag_thumb = JsonUtils.getJsonString(json, "tag_thumb");
        // Concatenation turns the integer into text, for example 1024 becomes "1024".
        String uid = "" + JsonUtils.getJsonInteger(json, "uid");

        LXUtils.setImageCircle(context, LXUtils.convertUrl(avatar, 40, true), R.mipmap.ic_register_avatar_male_s, holder.iv_avatar);
        // Visibility is set in both branches because convertView may come from a row that showed a
        // tag thumbnail.
        if (StringUtil.isNotNull(tag_thumb)) {
            holder.im_tag_thumb.setVisibility(View.VISIBLE);
            LXUtils.setImage(context, LXUtils.convertUrl(tag_thumb, 32, true), holder.im_tag_thumb);
        } else {
            holder.im_tag_thumb.setVisibility(View.GONE);
        }

        if (StringUtil.isNotNull(keyword)) {
            holder.tv_title.setText(MatcherUtils.matcherSearchTitle(context.getResources().getColor(R.color.color_text_red), title, keyword));
            // The "ID：" prefix is part of the text given to the matcher, so matching runs over the
            // whole label, not just the number.
            holder.tv_id.setText(MatcherUtils.matcherSearchTitle(context.getResources().getColor(R.color.color_text_red), "ID：" + uid, keyword));
        } else {
            holder.tv_title.setText(title);
            holder.tv_id.setText("ID：" + uid);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRoomInfo(json);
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
        @BindView(R.id.tv_id)
        TextView tv_id;
        @BindView(R.id.im_tag_thumb)
        ImageView im_tag_thumb;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }


    public void setInterfaceListener(OnInterfaceListener listener) {
        this.listener = listener;
    }

    // 内部接口定义
    public interface OnInterfaceListener {

        // 房间信息
        void onRoomInfo(JSONObject info);
    }
}
