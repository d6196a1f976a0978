/*
 * Backs a ListView with a JSONArray of records that is shared by reference with the caller.
 * getView reuses a row's ViewHolder through the view tag, reads each field of the row's JSONObject
 * through JsonUtils, and loads the avatar and prize images through LXUtils. Tapping the avatar
 * converts that row's JSON object and passes it to the listener set with setInterfaceListener.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.bean.InfoLuckRanking;
import net.welvetec.mixin.utils.DateUtil;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;

/**
 * 空投记录：每行一条开箱记录（头像、昵称、内容、奖品图、时间），蓝色空投主题。
 * The rows are the luck-ranking entries as JSON, so a tapped avatar is handed over as an
 * InfoLuckRanking, the same bean the luck-ranking list uses.
 */
public class AdapterAirRecord extends BaseAdapter {

    /**
     * The array may be null; getCount then reports no rows.
     */
    private JSONArray lists;
    private Context context;
    /**
     * This field stays null until setInterfaceListener is called, and avatar taps do nothing while
     * it is null.
     */
    OnInterfaceListener listener;

    /**
     * The array is kept by reference, so the caller refills it and calls notifyDataSetChanged.
     */
    public AdapterAirRecord(JSONArray lists, Context context) {
        this.lists = lists;
        this.context = context;
    }

    @Override
    public int getCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids move when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with the parent and false takes layout params from the ListView without
            // attaching the row; the ListView attaches it itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_layout_air_record, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The row object is final so the click listener below can capture it. A listener is set
        // again on every bind, so a recycled row reports its current record rather than an earlier
        // one.
        final JSONObject object = JsonUtils.getJsonObject(lists, position);
        String avatar = JsonUtils.getJsonString(object, "avatar");
        String created_at = JsonUtils.getJsonString(object, "created_at");

        LXUtils.setImageCircle(context, LXUtils.convertUrl(avatar, 44, true), R.mipmap.ic_register_avatar_male_s, holder.iv_avatar);
        holder.tv_nickname.setText(JsonUtils.getJsonString(object, "nickname"));
        LXUtils.setRainbow(context, holder.tv_nickname, R.color.white, JsonUtils.getJsonArray(object, "user_privilege"));
        holder.tv_content.setText(JsonUtils.getJsonString(object, "message"));
        // created_at is shown after DateUtil.friendly_time rewrites it, not as the raw string.
        holder.tv_created_at.setText(DateUtil.friendly_time(created_at));
        LXUtils.setImage(context, LXUtils.convertUrl(JsonUtils.getJsonString(object, "thumb"), 44, true), holder.iv_goods);

        holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing if no listener is set or no object was read for this
                // position.
                if (listener != null && object != null) {
                    // fastjson copies keys that match InfoLuckRanking's field names; fields with
                    // no matching key keep their defaults.
                    listener.onUserInfo(object.toJavaObject(InfoLuckRanking.class));
                }
            }
        });
        return convertView;
    }

    public void setInterfaceListener(OnInterfaceListener listener) {
        this.listener = listener;
    }

    public interface OnInterfaceListener {
        void onUserInfo(InfoLuckRanking obj);
    }

    /**
     * The views are looked up once when a row is inflated, and each rebind reuses them.
     */
    class ViewHolder {
        ImageView iv_avatar, iv_goods;
        TextView tv_nickname, tv_content, tv_created_at;

        ViewHolder(View view) {
            iv_avatar = view.findViewById(R.id.iv_avatar);
            iv_goods = view.findViewById(R.id.iv_goods);
            tv_nickname = view.findViewById(R.id.tv_nickname);
            tv_content = view.findViewById(R.id.tv_content);
            tv_created_at = view.findViewById(R.id.tv_created_at);
        }
    }
}
