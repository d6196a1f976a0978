/*
 * Binds one game entry of an MZBanner carousel from a fastjson object. createView inflates
 * item_banner_game and keeps references to its subviews, and onBind, called afterwards for a
 * position, reads the entry's fields and writes them into those same views. Because both methods
 * share the view fields, onBind depends on createView having run first on the same holder.
 */
package net.welvetec.mixin.utils.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;

public class MyBannerGameViewHolder implements MZViewHolder<JSONObject> {
    private LinearLayout ll_item;
    private ImageView iv_game;
    private TextView tv_title;
    private TextView tv_order_price;
    private TextView tv_order;

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_banner_game, null);
        ll_item = view.findViewById(R.id.ll_item);
        iv_game = view.findViewById(R.id.iv_game);
        tv_title = view.findViewById(R.id.tv_title);
        tv_order_price = view.findViewById(R.id.tv_order_price);
        tv_order = view.findViewById(R.id.tv_order);
        return view;
    }

    @Override
    public void onBind(final Context context, int position, final JSONObject data) {
        final String chat_title = JsonUtils.getJsonString(data, "chat_title");
        String price = JsonUtils.getJsonString(data, "price");
        String unit = JsonUtils.getJsonString(data, "unit");
        String thumb = JsonUtils.getJsonString(data, "thumb");
        JsonUtils.getJsonString(data, "type");
        JsonUtils.getJsonString(data, "game");
        final JSONArray jsonArray = JsonUtils.getJsonArray(data, "user_privilege");
        // The views filled below are the fields set in createView.
        tv_title.setText(chat_title);
        // The title is styled by LXUtils.setRainbow from the user_privilege array, with
        // R.color.color_text_1 passed alongside it.
        LXUtils.setRainbow(context, tv_title, R.color.color_text_1, jsonArray);
        // Price and unit are joined into one label: a price of 30 with unit 小时 shows as "30币 /
        // 小时".
        tv_order_price.setText(price + "币 / " + unit);
        // The thumb URL is first passed through LXUtils.convertUrl with 38 and true, then loaded
        // as a circular image, with the ic_register_avatar_male_s mipmap passed in as well.
        LXUtils.setImageCircle(context, LXUtils.convertUrl(thumb, 38, true), R.mipmap.ic_register_avatar_male_s, iv_game);
        // A tap on tv_order first goes through ClickUtils.isFastClick, and a true result returns
        // at once.
        tv_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) return;
            }
        });
    }
}
