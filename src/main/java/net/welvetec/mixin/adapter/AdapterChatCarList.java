/*
 * Backs the game room's car team ListView. getView reads the car's id and its car_privilege array,
 * fills the avatar, the title and the member count, then calls setButton once for each of the four
 * action buttons. setButton shows a button only when the array contains its action string, and
 * maps the button's action code 0 to 3 to one of the four listener methods.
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
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StringUtil;

/**
 * 游戏房的车队列表。每行一个车队：车长头像、"标签 | 标题"、人数，以及 car_privilege 允许的操作
 * （join、quit、drive、dismiss）。A button hands the car's id to the listener.
 */
public class AdapterChatCarList extends BaseAdapter {
    private JSONArray lists;
    private Context context;
    /**
     * This field is null until setCarListClickListener is called; button taps do nothing while it
     * is null.
     */
    OnCarListClickListener listener;

    public interface OnCarListClickListener {
        void onJoinCar(int car_id);

        void onQuitCar(int car_id);

        void onDriveCar(int car_id);

        void onDismissCar(int car_id);
    }

    public AdapterChatCarList(JSONArray lists, Context context) {
        this.lists = lists;
        this.context = context;
    }

    public void setCarListClickListener(OnCarListClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int i) {
        return lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_layout_chat_car, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        JSONObject object = JsonUtils.getJsonObject(lists, position);
        // The list rows carry the car's id under "id", the same key RtmUtils uses for team channels.
        final int car_id = JsonUtils.getJsonInteger(object, "id");
        // contains compares the array's elements with the exact strings "join", "quit", "drive"
        // and "dismiss".
        JSONArray privileges = JsonUtils.getJsonArray(object, "car_privilege");

        LXUtils.setImageCircle(context, LXUtils.convertUrl(JsonUtils.getJsonString(object, "avatar"), 40, true),
                R.mipmap.ic_register_avatar_male_s, holder.iv_avatar);
        String tag_title = JsonUtils.getJsonString(object, "tag_title");
        // With tag_title "开黑" and title "五排" the row shows "开黑 | 五排"; when StringUtil.isNotNull
        // rejects tag_title, only "五排" is shown.
        holder.tv_title.setText((StringUtil.isNotNull(tag_title) ? tag_title + " | " : "") + JsonUtils.getJsonString(object, "title"));
        // current_count 3 and member_count 5 show as "3/5".
        holder.tv_num.setText(JsonUtils.getJsonInteger(object, "current_count") + "/" + JsonUtils.getJsonInteger(object, "member_count"));

        // The codes 0 to 3 passed here must match the branches in setButton. All four buttons are
        // reset on every bind, so a recycled row never keeps another car's buttons.
        setButton(holder.tv_join, privileges.contains("join"), car_id, 0);
        setButton(holder.tv_quit, privileges.contains("quit"), car_id, 1);
        setButton(holder.tv_drive, privileges.contains("drive"), car_id, 2);
        setButton(holder.tv_dismiss, privileges.contains("dismiss"), car_id, 3);
        return view;
    }

    /**
     * Shows the button only when the car grants that action. action: 0 join, 1 quit, 2 drive,
     * 3 dismiss.
     */
    private void setButton(TextView tv, boolean show, final int car_id, final int action) {
        // GONE also removes the button's space from the layout, so the visible buttons close up.
        tv.setVisibility(show ? View.VISIBLE : View.GONE);
        // The listener is attached even to hidden buttons, and a new one is set on each bind, so a
        // recycled row reports its current car_id.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so one set after the rows were bound
                // still receives taps.
                if (listener == null) {
                    return;
                }
                if (action == 0) {
                    listener.onJoinCar(car_id);
                } else if (action == 1) {
                    listener.onQuitCar(car_id);
                } else if (action == 2) {
                    listener.onDriveCar(car_id);
                } else {
                    // Any code other than 0, 1 or 2 ends here as a dismiss.
                    listener.onDismissCar(car_id);
                }
            }
        });
    }

    /**
     * The holder keeps the seven views of a row, found once when the row is inflated.
     */
    class ViewHolder {
        ImageView iv_avatar;
        TextView tv_title, tv_num, tv_join, tv_quit, tv_drive, tv_dismiss;

        ViewHolder(View view) {
            iv_avatar = view.findViewById(R.id.iv_avatar);
            tv_title = view.findViewById(R.id.tv_title);
            tv_num = view.findViewById(R.id.tv_num);
            tv_join = view.findViewById(R.id.tv_join);
            tv_quit = view.findViewById(R.id.tv_quit);
            tv_drive = view.findViewById(R.id.tv_drive);
            tv_dismiss = view.findViewById(R.id.tv_dismiss);
        }
    }
}
