/*
 * Shows visitor records from a JSON array in a RecyclerView. Each row shows an avatar, a nickname
 * colored by privilege, sex/age, official and VIP badges, the visited page and the visit time.
 * Badge visibility and content are delegated to ViewUtils helpers. A spacer view is shown above
 * the first row only. Tapping a row passes its JSON object to the optional listener. setData
 * replaces the data with a clone and refreshes.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.ViewUtils;

public class AdapterHomeFoot extends RecyclerView.Adapter<AdapterHomeFoot.ViewHolder> {

    private Context context;
    /**
     * Holds a clone() of the array passed in, not the caller's reference.
     */
    private JSONArray lists = new JSONArray();

    public AdapterHomeFoot(Context context, JSONArray array) {
        this.context = context;
        this.lists = (JSONArray) array.clone();
    }

    public void setData(JSONArray array) {
        this.lists = (JSONArray) array.clone();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_layout_home_foot, parent, false);//解析布局文件
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    public interface OnInterfaceListener {
        void onDetails(JSONObject gift);
    }

    OnInterfaceListener listener;

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final JSONObject mObject = JsonUtils.getJsonObject(this.lists, position);
        String avatar = JsonUtils.getJsonString(mObject, "avatar");
        String nickname = JsonUtils.getJsonString(mObject, "nickname");
        String sex = JsonUtils.getJsonString(mObject, "sex");
        String age = JsonUtils.getJsonString(mObject, "age");
        // Passes "N" as the fallback value for is_authority.
        String is_authority = JsonUtils.getJsonString(mObject, "is_authority", "N");
        String vip_thumb = JsonUtils.getJsonString(mObject, "vip_thumb");
        String vip_badge = JsonUtils.getJsonString(mObject, "vip_badge");
        String page = JsonUtils.getJsonString(mObject, "page");
        String visit_at = JsonUtils.getJsonString(mObject, "visit_at");
        JSONArray privilege = JsonUtils.getJsonArray(mObject, "privilege");

        LXUtils.setImageCircle(context, LXUtils.convertUrl(avatar, 40, true), R.mipmap.ic_register_avatar_male_s, holder.iv_avatar);
        holder.tv_nickname.setText(nickname);
        LXUtils.setRainbow(context, holder.tv_nickname, R.color.color_text_1, privilege);
        // age arrives as a string and is parsed with 0 as the fallback before the sex/age badge is
        // set.
        ViewUtils.checkSexAge(holder.ll_sex, holder.im_sex, holder.tv_age, sex, LXUtils.getInteger(age, 0));
        ViewUtils.checkOfficial(holder.iv_official, is_authority);
        // Passes both vip_thumb and vip_badge so checkVip can fill the VIP container's image and
        // text.
        ViewUtils.checkVip(context, holder.ll_vip, holder.iv_vip, holder.tv_vip, vip_thumb, vip_badge);

        holder.tv_desc.setText(page);
        holder.tv_time.setText(visit_at);

        // Only position 0 shows the spacer. Other rows set GONE explicitly, because holders are
        // recycled between positions.
        if(position==0){
            holder.view_empty.setVisibility(View.VISIBLE);
        }else{
            holder.view_empty.setVisibility(View.GONE);
        }
        // The whole row layout is the click target, and it passes the object bound at this
        // position.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDetails(mObject);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.lists == null ? 0 : this.lists.size();
    }

    public void setInterfaceListener(OnInterfaceListener l) {
        listener = l;
    }

    /**
     * Fields are filled by ButterKnife. im_sex is bound to the id iv_sex.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.view_empty)
        View view_empty;
        @BindView(R.id.layout)
        LinearLayout layout;
        @BindView(R.id.iv_avatar)
        ImageView iv_avatar;
        @BindView(R.id.tv_nickname)
        TextView tv_nickname;
        @BindView(R.id.ll_sex)
        LinearLayout ll_sex;
        @BindView(R.id.iv_sex)
        ImageView im_sex;
        @BindView(R.id.tv_age)
        TextView tv_age;
        @BindView(R.id.iv_official)
        ImageView iv_official;
        @BindView(R.id.ll_vip)
        RelativeLayout ll_vip;
        @BindView(R.id.iv_vip)
        ImageView iv_vip;
        @BindView(R.id.tv_vip)
        TextView tv_vip;
        @BindView(R.id.tv_desc)
        TextView tv_desc;
        @BindView(R.id.tv_time)
        TextView tv_time;

        public ViewHolder(View itemView) {
            super(itemView);
            //绑定控件ButterKnife
            ButterKnife.bind(this, itemView);
        }
    }

}
