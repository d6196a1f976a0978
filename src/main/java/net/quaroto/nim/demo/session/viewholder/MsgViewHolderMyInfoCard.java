/*
 * Renders a user profile card message from a MyInfoCardAttachment: nickname, circular avatar, sex
 * and age badge, optional signature, relation text and up to three tags. inflateContentView looks
 * up the views and fixes the card width once. bindContentView fills the views for each message and
 * installs a click that opens InfoActivity for the card's account. The tag list arrives as a JSON
 * string and is parsed on each bind. The dispatch id passed on click is read from SessionHelper at
 * tap time, not from the attachment.
 */
package net.quaroto.nim.demo.session.viewholder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.extension.MyInfoCardAttachment;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.ui.my.info.InfoActivity;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.Logs;
import net.welvetec.mixin.utils.ParamsUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ViewUtils;
import net.quaroto.nim.demo.session.SessionHelper;

/**
 * 自定义消息
 */

public class MsgViewHolderMyInfoCard extends MsgViewHolderBase {

    private LinearLayout ll_item;

    private ImageView iv_avatar;
    private TextView tv_name;
    private TextView tv_signature;
    private TextView tv_relation;

    private TextView tv_tag_1;
    private TextView tv_tag_2;
    private TextView tv_tag_3;

    private LinearLayout ll_sex;
    private ImageView im_sex;
    private TextView tv_age;

    public MsgViewHolderMyInfoCard(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        ll_item = (LinearLayout) findViewById(R.id.ll_item);

        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_signature = (TextView) findViewById(R.id.tv_signature);
        tv_relation = (TextView) findViewById(R.id.tv_relation);

        tv_tag_1 = (TextView) findViewById(R.id.tv_tag_1);
        tv_tag_2 = (TextView) findViewById(R.id.tv_tag_2);
        tv_tag_3 = (TextView) findViewById(R.id.tv_tag_3);

        ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
        im_sex = (ImageView) findViewById(R.id.iv_sex);
        tv_age = (TextView) findViewById(R.id.tv_age);

        // Card width is the app's stored screen width minus 32dp; for a 1080px screen at density 3
        // that is 1080 - 96 = 984px, with -2 (WRAP_CONTENT) as the height. It is set here once, so
        // it does not change per message.
        int width = LXApplication.getInstance().width - ViewUtils.dp2px(context, 32.0F);
        ParamsUtils.get().layoutParams(ll_item, width, -2);
    }

    /**
     * Replaced on every bind; the click listener reads account_id from whichever message was bound
     * last.
     */
    MyInfoCardAttachment attachment;

    @Override
    protected void bindContentView() {
        attachment = (MyInfoCardAttachment) message.getAttachment();

        tv_name.setText(attachment.nickname);
        LXUtils.setImageCircle(context, LXUtils.convertUrl(attachment.avatar, 38, true), R.mipmap.ic_register_avatar_male_s, iv_avatar);
        // Age is converted with LXUtils.getInteger, using 0 as the fallback, before
        // ViewUtils.checkSexAge fills the sex and age views.
        ViewUtils.checkSexAge(ll_sex, im_sex, tv_age, attachment.sex, LXUtils.getInteger(attachment.age, 0));

        String signature = attachment.signature;
        if (StringUtil.isNotNull(signature)) {
            tv_signature.setVisibility(View.VISIBLE);
            tv_signature.setText(signature);
        } else {
            tv_signature.setVisibility(View.GONE);
        }

        tv_relation.setText(attachment.relation);

        // Each branch sets all three tag views, so a reused card drops the tags of an earlier
        // message. Example: an array of five tags shows only the first three titles, and an empty
        // array hides all three.
        JSONArray jsonArray = JsonUtils.parseJsonArray(attachment.list_tags);
        if (jsonArray.size() == 1) {
            tv_tag_1.setVisibility(View.VISIBLE);
            tv_tag_2.setVisibility(View.GONE);
            tv_tag_3.setVisibility(View.GONE);
            // Titles are read by the key "title" from each array element through the JsonUtils
            // helpers.
            JSONObject json_tag_1 = JsonUtils.getJsonObject(jsonArray, 0);
            tv_tag_1.setText(JsonUtils.getJsonString(json_tag_1, "title"));
        } else if (jsonArray.size() == 2) {
            tv_tag_1.setVisibility(View.VISIBLE);
            tv_tag_2.setVisibility(View.VISIBLE);
            tv_tag_3.setVisibility(View.GONE);
            JSONObject json_tag_1 = JsonUtils.getJsonObject(jsonArray, 0);
            JSONObject json_tag_2 = JsonUtils.getJsonObject(jsonArray, 1);
            tv_tag_1.setText(JsonUtils.getJsonString(json_tag_1, "title"));
            tv_tag_2.setText(JsonUtils.getJsonString(json_tag_2, "title"));
        } else if (jsonArray.size() > 2) {
            tv_tag_1.setVisibility(View.VISIBLE);
            tv_tag_2.setVisibility(View.VISIBLE);
            tv_tag_3.setVisibility(View.VISIBLE);
            JSONObject json_tag_1 = JsonUtils.getJsonObject(jsonArray, 0);
            JSONObject json_tag_2 = JsonUtils.getJsonObject(jsonArray, 1);
            JSONObject json_tag_3 = JsonUtils.getJsonObject(jsonArray, 2);
            tv_tag_1.setText(JsonUtils.getJsonString(json_tag_1, "title"));
            tv_tag_2.setText(JsonUtils.getJsonString(json_tag_2, "title"));
            tv_tag_3.setText(JsonUtils.getJsonString(json_tag_3, "title"));
        } else {
            tv_tag_1.setVisibility(View.GONE);
            tv_tag_2.setVisibility(View.GONE);
            tv_tag_3.setVisibility(View.GONE);
        }

        ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // InfoActivity receives account_id from the attachment and dispatch_id from
                // SessionHelper, and both are read when the card is tapped.
                Intent intent = new Intent(context, InfoActivity.class);
                intent.putExtra("account_id", attachment.account_id);
                intent.putExtra("dispatch_id", SessionHelper.getDispatch_id());
                context.startActivity(intent);

                Logs.tag("attachment.dispatch_id =" + SessionHelper.getDispatch_id());
            }
        });
    }



    @Override
    protected int getContentResId() {
        return R.layout.im_msg_info_card;
    }

    /**
     * The card takes the middle position with transparent sides and no head image; its own avatar
     * view stands in for the omitted head image.
     */
    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected int leftBackground() {
        return R.color.trans;
    }

    @Override
    protected int rightBackground() {
        return R.color.trans;
    }

    @Override
    protected boolean isShowHeadImage() {
        return false;
    }
}
