/*
 * Binds each JSON order object in a list to a reusable row and passes row taps to a listener set
 * by the host screen. getView reads the order's fields once, then sets the text and visibility of
 * the title block, mode tag, note area, action controls and activity labels. Three values drive
 * most of the choices: type, mode and is_rob. A ViewHolder caches the row's child views in the
 * row's tag, so a recycled row skips the lookups. Click handlers capture the current item's values
 * and call the listener at tap time.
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
import net.welvetec.mixin.utils.DateUtil;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.Logs;
import net.welvetec.mixin.utils.StringUtil;

public class AdapterRobCenter extends BaseAdapter {
    /**
     * Order rows that back the adapter, kept as the caller's reference; getCount treats null as an
     * empty list.
     */
    private JSONArray lists;
    private Context context;
    /**
     * Receives row actions; every handler below checks it for null, so taps do nothing until
     * setInterfaceListener is called.
     */
    OnInterfaceListener listener;

    public AdapterRobCenter(JSONArray lists, Context context) {
        this.lists = lists;
        this.context = context;
    }
    /**
     * Returning 0 for a null list lets the ListView show no rows instead of failing.
     */
    @Override
    public int getCount() {
        if(lists != null){
            return lists.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return lists.get(i);
    }

    /**
     * The id is just the position, so ids change whenever rows are inserted or removed ahead of an
     * item.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Either inflates a new row or reuses the recycled one and its cached holder, then fills every
     * view from the item at position i.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if(view == null){
            // Inflating with attachToRoot false leaves adding the row to the ListView; the holder
            // stored in the tag is read back when this view is recycled.
            view = LayoutInflater.from(context).inflate(R.layout.item_layout_order_rob,viewGroup,false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        // Fields are read as strings. The defaults passed here are "0.00" for price, "false" for
        // is_rob and "N" for is_new_user_order, and they are handed to JsonUtils to use when a key
        // is absent.
        final JSONObject object =  JsonUtils.getJsonObject(lists,i);
        final String type = JsonUtils.getJsonString(object,"type");
        final String mode = JsonUtils.getJsonString(object,"mode");
        final String title = JsonUtils.getJsonString(object,"title");
        final String price = JsonUtils.getJsonString(object,"price","0.00");
        final String nickname = JsonUtils.getJsonString(object,"nickname");
        final String accountId = JsonUtils.getJsonString(object,"account_id");
        final String serverAt = JsonUtils.getJsonString(object,"server_at");
        final String orderNote = JsonUtils.getJsonString(object,"order_note");
        final String orderNo = JsonUtils.getJsonString(object,"order_no");
        final String isRob = JsonUtils.getJsonString(object,"is_rob","false");
        final JSONArray privilege = JsonUtils.getJsonArray(object,"privilege");
        final String gameTitle = JsonUtils.getJsonString(object,"game_title");
        final String gameThumb = JsonUtils.getJsonString(object,"game_thumb");
        final String gameCount = JsonUtils.getJsonString(object,"game_count");
        final String onlyVoiceRob = JsonUtils.getJsonString(object,"only_voice_rob");
        final String isNewUserOrder = JsonUtils.getJsonString(object,"is_new_user_order","N");
        Logs.tag("type = "+type);
        Logs.tag("title = "+title);
        // A "feature" row shows only its title. Every other type shows the game thumbnail and game
        // title, and moves the item's title into the description line, which is hidden when that
        // title is empty.
        if("feature".equals(type)){
            holder.iv_game_thumb.setVisibility(View.GONE);
            holder.tv_order_type.setVisibility(View.GONE);
            holder.tv_order_desc.setVisibility(View.GONE);
            holder.tv_order_title.setText(title);
        }else{
            // A "hunter" row differs from the other non-feature types only in showing the order
            // type label.
            if("hunter".equals(type)){
                holder.iv_game_thumb.setVisibility(View.VISIBLE);
                holder.tv_order_type.setVisibility(View.VISIBLE);
                holder.tv_order_type.setText("上分订单");
                LXUtils.setImage(context,LXUtils.convertUrl(gameThumb,16,true),R.drawable.ic_null,holder.iv_game_thumb);
                holder.tv_order_title.setText(gameTitle);
                if(StringUtil.isNull(title)){
                    holder.tv_order_desc.setVisibility(View.GONE);
                }else{
                    holder.tv_order_desc.setVisibility(View.VISIBLE);
                    holder.tv_order_desc.setText(title);
                }
            }else{
                holder.iv_game_thumb.setVisibility(View.VISIBLE);
                holder.tv_order_type.setVisibility(View.GONE);
                LXUtils.setImage(context,LXUtils.convertUrl(gameThumb,16,true),R.drawable.ic_null,holder.iv_game_thumb);
                holder.tv_order_title.setText(gameTitle);
                if(StringUtil.isNull(title)){
                    holder.tv_order_desc.setVisibility(View.GONE);
                }else{
                    holder.tv_order_desc.setVisibility(View.VISIBLE);
                    holder.tv_order_desc.setText(title);
                }
            }
        }

        // Appointment orders show the mode tag, the poster's nickname row and the service time.
        // Other modes show the mode tag only for new-user orders and hide the nickname and time
        // rows.
        if("appointment".equals(mode)){
            holder.tv_order_mode.setVisibility(View.VISIBLE);
            holder.ll_nickname.setVisibility(View.VISIBLE);
            holder.tv_server_time.setVisibility(View.VISIBLE);
            holder.tv_order_mode.setText("预约");
            holder.tv_nickname.setText(nickname);
            // The privilege array and color_text_2 are handed to LXUtils.setRainbow for the
            // nickname text.
            LXUtils.setRainbow(context,holder.tv_nickname,R.color.color_text_2,privilege);
            // server_at is parsed with the pattern yyyy-MM-dd HH:mm:ss and then formatted again as
            // month, day and hour:minute, so it must arrive in the first pattern.
            holder.tv_server_time.setText("时间："+DateUtil.getDate("MM月dd日 HH:mm",DateUtil.getDate("yyyy-MM-dd HH:mm:ss",serverAt)));
        }else{
            if("Y".equals(isNewUserOrder)){
                holder.tv_order_mode.setVisibility(View.VISIBLE);
                holder.tv_order_mode.setText("新人");
            }else{
                holder.tv_order_mode.setVisibility(View.GONE);
            }
            holder.ll_nickname.setVisibility(View.GONE);
            holder.tv_server_time.setVisibility(View.GONE);
        }
        // For game_count "3" and price "25", the row shows "3 | " followed by "25".
        holder.tv_num.setText(gameCount + " | ");
        holder.tv_price.setText(""+price);
        // The report icon appears only together with a non-empty note. Tapping it reports the
        // poster's account_id with the report type "order_rob_report".
        if(StringUtil.isNull(orderNote)){
            holder.ll_order_note.setVisibility(View.GONE);
            holder.iv_report.setVisibility(View.GONE);
        }else{
            holder.ll_order_note.setVisibility(View.VISIBLE);
            holder.iv_report.setVisibility(View.VISIBLE);
            holder.tv_order_note.setText("备注："+orderNote);
            holder.iv_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null ){
                        listener.onReport(accountId,"order_rob_report");
                    }
                }
            });
        }

        // is_rob chooses the action area. The values "true", "delete" and "smarting" each hide
        // both icons and show a status label with the shape_bg_color_bg_r50 background and
        // color_text_3 text. For "true" and "delete", the play_match and score_match modes show
        // the same ended label.
        if("true".equals(isRob)){
            holder.iv_order_voice.setVisibility(View.GONE);
            holder.iv_order_word.setVisibility(View.GONE);
            holder.tv_order_rob.setVisibility(View.VISIBLE);
            if("play_match".equals(mode)||"score_match".equals(mode) ){
                holder.tv_order_rob.setText("已结束");
            }else{
                holder.tv_order_rob.setText("已接");
            }
            holder.tv_order_rob.setBackgroundResource(R.drawable.shape_bg_color_bg_r50);
            holder.tv_order_rob.setTextColor(context.getResources().getColor(R.color.color_text_3));
        }else if("delete".equals(isRob)){
            holder.iv_order_voice.setVisibility(View.GONE);
            holder.iv_order_word.setVisibility(View.GONE);
            holder.tv_order_rob.setVisibility(View.VISIBLE);
            if("play_match".equals(mode)||"score_match".equals(mode) ){
                holder.tv_order_rob.setText("已结束");
            }else{
                holder.tv_order_rob.setText("已取消");
            }
            holder.tv_order_rob.setBackgroundResource(R.drawable.shape_bg_color_bg_r50);
            holder.tv_order_rob.setTextColor(context.getResources().getColor(R.color.color_text_3));
        }else if("smarting".equals(isRob)){
            holder.iv_order_voice.setVisibility(View.GONE);
            holder.iv_order_word.setVisibility(View.GONE);
            holder.tv_order_rob.setVisibility(View.VISIBLE);
            holder.tv_order_rob.setText("抢单中");
            holder.tv_order_rob.setBackgroundResource(R.drawable.shape_bg_color_bg_r50);
            holder.tv_order_rob.setTextColor(context.getResources().getColor(R.color.color_text_3));
        }else{
            // Any other is_rob value marks the order as open. An appointment shows the accept
            // label. In play_match, a non-new-user order replaces the label with the voice icon,
            // and adds the word icon unless only_voice_rob is "Y". Every other case shows the rob
            // label.
            if("appointment".equals(mode)){
                holder.iv_order_voice.setVisibility(View.GONE);
                holder.iv_order_word.setVisibility(View.GONE);
                holder.tv_order_rob.setVisibility(View.VISIBLE);
                holder.tv_order_rob.setText("接单");
            }else{
                if("play_match".equals(mode)){
                    if("Y".equals(isNewUserOrder)){
                        holder.iv_order_voice.setVisibility(View.GONE);
                        holder.iv_order_word.setVisibility(View.GONE);
                        holder.tv_order_rob.setVisibility(View.VISIBLE);
                        holder.tv_order_rob.setText("抢单");
                    }else{
                        if ("Y".equals(onlyVoiceRob)) {
                            holder.tv_order_rob.setVisibility(View.GONE);
                            holder.iv_order_voice.setVisibility(View.VISIBLE);
                            holder.iv_order_word.setVisibility(View.GONE);
                        }else{
                            holder.tv_order_rob.setVisibility(View.GONE);
                            holder.iv_order_voice.setVisibility(View.VISIBLE);
                            holder.iv_order_word.setVisibility(View.VISIBLE);
                        }
                    }
                }else{
                    holder.iv_order_voice.setVisibility(View.GONE);
                    holder.iv_order_word.setVisibility(View.GONE);
                    holder.tv_order_rob.setVisibility(View.VISIBLE);
                    holder.tv_order_rob.setText("抢单");
                }
            }
            // The red gradient background and white text are applied in every open case, including
            // the play_match case where the label itself is hidden.
            holder.tv_order_rob.setBackgroundResource(R.drawable.shape_bg_red_gradient_r50);
            holder.tv_order_rob.setTextColor(context.getResources().getColor(R.color.color_white));
        }
        // The handlers are attached again on each bind so that a recycled row captures this item's
        // values. The is_rob test repeats the open-state check, so a tap on a closed order is
        // dropped.
        holder.iv_order_word.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!"true".equals(isRob) && !"delete".equals(isRob) && !"smarting".equals(isRob)){
                    if(listener != null ){
                        listener.onOrderWord(object);
                    }
                }
            }
        });

        holder.iv_order_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!"true".equals(isRob) && !"delete".equals(isRob) && !"smarting".equals(isRob)){
                    if(listener != null ){
                        listener.onOrderVoice(object);
                    }
                }
            }
        });

        holder.tv_order_rob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!"true".equals(isRob) && !"delete".equals(isRob) && !"smarting".equals(isRob)){
                    if(listener != null ){
                        // A new-user order sends only its order number to onMatchNewbie. Every
                        // other open order sends its order number and type to onConfirm.
                        if("Y".equals(isNewUserOrder)){
                            listener.onMatchNewbie(orderNo);
                        }else{
                            listener.onConfirm(orderNo,type);
                        }
                    }
                }
            }
        });

        // Up to four activity labels are shown in array order, and entries beyond the fourth are
        // ignored. When the key is absent, all four are hidden.
        JSONArray activity = JsonUtils.getJsonArray(object,"activity");
        // With two entries, labels 1 and 2 show elements 0 and 1, and labels 3 and 4 are hidden.
        if(activity != null){
            if(activity.size() == 0){
                holder.tv_order_activity_1.setVisibility(View.GONE);
                holder.tv_order_activity_2.setVisibility(View.GONE);
                holder.tv_order_activity_3.setVisibility(View.GONE);
                holder.tv_order_activity_4.setVisibility(View.GONE);
            }else if(activity.size() == 1){
                holder.tv_order_activity_1.setVisibility(View.VISIBLE);
                holder.tv_order_activity_2.setVisibility(View.GONE);
                holder.tv_order_activity_3.setVisibility(View.GONE);
                holder.tv_order_activity_4.setVisibility(View.GONE);
                holder.tv_order_activity_1.setText(JsonUtils.getJsonString(activity,0));
            }else if(activity.size() == 2){
                holder.tv_order_activity_1.setVisibility(View.VISIBLE);
                holder.tv_order_activity_2.setVisibility(View.VISIBLE);
                holder.tv_order_activity_3.setVisibility(View.GONE);
                holder.tv_order_activity_4.setVisibility(View.GONE);
                holder.tv_order_activity_1.setText(JsonUtils.getJsonString(activity,0));
                holder.tv_order_activity_2.setText(JsonUtils.getJsonString(activity,1));
            }else if(activity.size() == 3){
                holder.tv_order_activity_1.setVisibility(View.VISIBLE);
                holder.tv_order_activity_2.setVisibility(View.VISIBLE);
                holder.tv_order_activity_3.setVisibility(View.VISIBLE);
                holder.tv_order_activity_4.setVisibility(View.GONE);
                holder.tv_order_activity_1.setText(JsonUtils.getJsonString(activity,0));
                holder.tv_order_activity_2.setText(JsonUtils.getJsonString(activity,1));
                holder.tv_order_activity_3.setText(JsonUtils.getJsonString(activity,2));
            }else if(activity.size() >= 4){
                holder.tv_order_activity_1.setVisibility(View.VISIBLE);
                holder.tv_order_activity_2.setVisibility(View.VISIBLE);
                holder.tv_order_activity_3.setVisibility(View.VISIBLE);
                holder.tv_order_activity_4.setVisibility(View.VISIBLE);
                holder.tv_order_activity_1.setText(JsonUtils.getJsonString(activity,0));
                holder.tv_order_activity_2.setText(JsonUtils.getJsonString(activity,1));
                holder.tv_order_activity_3.setText(JsonUtils.getJsonString(activity,2));
                holder.tv_order_activity_4.setText(JsonUtils.getJsonString(activity,3));
            }else{
                holder.tv_order_activity_1.setVisibility(View.GONE);
                holder.tv_order_activity_2.setVisibility(View.GONE);
                holder.tv_order_activity_3.setVisibility(View.GONE);
                holder.tv_order_activity_4.setVisibility(View.GONE);
            }
        }


        return view;
    }

    /**
     * ButterKnife binds each annotated field to the view with that id in the row when the holder
     * is built. The item layout must contain all of these ids.
     */
    class ViewHolder {
        @BindView(R.id.tv_order_title)
        TextView tv_order_title;
        @BindView(R.id.tv_order_mode)
        TextView tv_order_mode;
        @BindView(R.id.tv_order_type)
        TextView tv_order_type;
        @BindView(R.id.iv_game_thumb)
        ImageView iv_game_thumb;
        @BindView(R.id.tv_order_desc)
        TextView tv_order_desc;
        @BindView(R.id.tv_nickname)
        TextView tv_nickname;
        @BindView(R.id.ll_nickname)
        LinearLayout ll_nickname;
        @BindView(R.id.tv_server_time)
        TextView tv_server_time;
        @BindView(R.id.tv_num)
        TextView tv_num;
        @BindView(R.id.tv_price)
        TextView tv_price;
        @BindView(R.id.tv_order_note)
        TextView tv_order_note;
        @BindView(R.id.iv_order_word)
        ImageView iv_order_word;
        @BindView(R.id.iv_order_voice)
        ImageView iv_order_voice;
        @BindView(R.id.tv_order_rob)
        TextView tv_order_rob;
        @BindView(R.id.iv_report)
        ImageView iv_report;
        @BindView(R.id.ll_order_note)
        LinearLayout ll_order_note;
        @BindView(R.id.tv_order_activity_1)
        TextView tv_order_activity_1;
        @BindView(R.id.tv_order_activity_2)
        TextView tv_order_activity_2;
        @BindView(R.id.tv_order_activity_3)
        TextView tv_order_activity_3;
        @BindView(R.id.tv_order_activity_4)
        TextView tv_order_activity_4;

        public ViewHolder(View view) {
            ButterKnife.bind(this,view);
        }
    }

    /**
     * The handlers read this field at tap time, so rows bound before this call also use the new
     * listener.
     */
    public void setInterfaceListener(OnInterfaceListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for row actions, each fired only for an open order, except onReport, which needs
     * only a note.
     */
    public interface OnInterfaceListener {
        void onConfirm(String orderNo,String type);
        void onOrderWord(JSONObject object);
        void onOrderVoice(JSONObject object);
        void onMatchNewbie(String orderNo);
        void onReport(String account,String report_type);
    }


}
