/*
 * Renders a ListView of visit records. Each row shows the visitor's circular avatar, an optional
 * seat image, the nickname styled by setRainbow with the record's privilege array, sex and age,
 * the "page" text and the "visit_at" time. The adapter holds the caller's array itself rather than
 * a copy, so changes the caller makes appear once the adapter is notified. Tapping a row opens
 * InfoActivity with that row's "account_id" as an extra.
 */
package net.welvetec.mixin.adapter;

import android.content.Context;
import android.content.Intent;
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
import net.welvetec.mixin.ui.my.info.InfoActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ViewUtils;

public class AdapterFootList extends BaseAdapter {

    private JSONArray lists;
    Context context;

    public AdapterFootList(JSONArray lists, Context context) {
        this.lists = lists;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null array yields an empty list instead of an exception.
        if (lists != null) {
            return lists.size();
        }
        return 0;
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
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // Holder recycling: a reused convertView carries its ViewHolder in its tag, so every field
        // below is set again on each call.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_layout_foot, viewGroup, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject item = JsonUtils.getJsonObject(lists, i);
        // Kept final so the click handler created below can capture it. A new handler is made on
        // each bind, which keeps the id matched to the row currently shown.
        final String media_id = JsonUtils.getJsonString(item, "account_id");
        String nickname = JsonUtils.getJsonString(item, "nickname");
        String avatar = JsonUtils.getJsonString(item, "avatar");
        String seat = JsonUtils.getJsonString(item, "seat");
        String sexStr = JsonUtils.getJsonString(item, "sex");
        String ageStr = JsonUtils.getJsonString(item, "age");
        String page = JsonUtils.getJsonString(item, "page");
        String prettyTime = JsonUtils.getJsonString(item, "visit_at");

        JSONArray privilege = JsonUtils.getJsonArray(item, "privilege");

        LXUtils.setImageCircle(context, LXUtils.convertUrl(avatar, 40, true), R.mipmap.ic_register_avatar_male_s, holder.im_head_pic);



        // The seat image is hidden when the value is empty, so a recycled row does not keep a
        // previous visitor's seat.
        if (StringUtil.isNotNull(seat)) {
            LXUtils.setImage(context, LXUtils.convertUrl(seat, 56, true), holder.im_seat);
            holder.im_seat.setVisibility(View.VISIBLE);
        } else {
            holder.im_seat.setVisibility(View.GONE);
        }

        holder.tv_name.setText(nickname);

        // Called after setText, passing R.color.color_text_1 as the base color and the privilege
        // array read above.
        LXUtils.setRainbow(context, holder.tv_name, R.color.color_text_1, privilege);

        //性别，年龄.
        ViewUtils.checkSexAge(holder.ll_sex, holder.im_sex, holder.tv_age, sexStr, LXUtils.getInteger(ageStr, 0));
        holder.tv_desc.setText(page);
        holder.tv_time.setText(prettyTime);


        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns without starting anything when ClickUtils.isFastClick() reports a rapid
                // repeat tap.
                if (ClickUtils.isFastClick()) return;
                Intent intent = new Intent(context, InfoActivity.class);
                // InfoActivity receives the visitor id under the "account_id" key.
                intent.putExtra("account_id",media_id);
                context.startActivity(intent);
            }
        });


        return convertView;
    }


    class ViewHolder {
        public ViewHolder(View convertView) {
            ButterKnife.bind(this, convertView);
        }

        @BindView(R.id.im_head_pic)
        ImageView im_head_pic;
        @BindView(R.id.im_seat)
        ImageView im_seat;

        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.ll_sex)
        LinearLayout ll_sex;
        @BindView(R.id.iv_sex)
        ImageView im_sex;
        @BindView(R.id.tv_age)
        TextView tv_age;

        @BindView(R.id.tv_desc)
        TextView tv_desc;
        @BindView(R.id.tv_time)
        TextView tv_time;
        @BindView(R.id.layout)
        LinearLayout layout;
    }


}
