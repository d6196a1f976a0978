/*
 * Shows a shared user profile card: title, sex and age badge, VIP badge and circular avatar, all
 * read from MyShareUserInfoAttachment on each bind. A tap on the card opens InfoActivity for the
 * attachment's account_id only when operation is "chat-room_user_info_share". Other operations
 * leave the tap without effect, and fast repeated taps are ignored.
 */
package net.quaroto.nim.demo.session.viewholder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.extension.MyShareUserInfoAttachment;

import net.welvetec.mixin.R;
import net.welvetec.mixin.ui.my.info.InfoActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ViewUtils;

/**
 * 聊天室分享用户名片
 */
public class MsgViewHolderUserInfo extends MsgViewHolderBase {
    private LinearLayout ll_item;
    private TextView tv_title;
    private LinearLayout ll_sex;
    private ImageView im_sex;
    private TextView tv_age;
    private RelativeLayout ll_vip;
    private ImageView iv_vip;
    private TextView tv_vip;
    private ImageView im_avatar;

    /**
     * Reassigned on every bind and read by the tap listener at tap time, so a tap uses the last
     * bound message.
     */
    MyShareUserInfoAttachment attachment;

    public MsgViewHolderUserInfo(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        ll_item = (LinearLayout) findViewById(R.id.ll_item);
        tv_title = (TextView) findViewById(R.id.tv_title);
        im_avatar = (ImageView) findViewById(R.id.im_avatar);
        ll_vip = (RelativeLayout) findViewById(R.id.ll_vip);
        iv_vip = (ImageView) findViewById(R.id.iv_vip);
        tv_vip = (TextView) findViewById(R.id.tv_vip);
        ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
        im_sex = (ImageView) findViewById(R.id.iv_sex);
        tv_age = (TextView) findViewById(R.id.tv_age);
    }

    @Override
    protected void bindContentView() {
        attachment = (MyShareUserInfoAttachment) message.getAttachment();
        final String operation = attachment.operation;
        tv_title.setText(attachment.title);
        // age goes through LXUtils.getInteger with 0 as the default. The result is handed to
        // ViewUtils.checkSexAge with sex and the three badge views, which decides how the badge
        // looks.
        ViewUtils.checkSexAge(ll_sex, im_sex, tv_age, attachment.sex, LXUtils.getInteger(attachment.age, 0));
        // Only the VIP container depends on vip_thumb. The badge image and vip_title below are
        // still loaded and set while it is hidden.
        ll_vip.setVisibility(StringUtil.isNotNull(attachment.vip_thumb) ? View.VISIBLE : View.GONE);
        LXUtils.setImage(context, LXUtils.convertUrl(attachment.vip_thumb, 36, true), iv_vip);
        // Avatar and VIP image requests use sizes 40 and 36, both with the true flag passed to
        // convertUrl.
        LXUtils.setImageCircle(context, LXUtils.convertUrl(attachment.img_url, 40, true), im_avatar);
        tv_vip.setText(attachment.vip_title);
        ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if ("chat-room_user_info_share".equals(operation)) {
                    Intent intent = new Intent(context, InfoActivity.class);
                    // Appending "" passes account_id as a String extra, whatever its declared
                    // type.
                    intent.putExtra("account_id", attachment.account_id + "");
                    context.startActivity(intent);
                }
            }
        });


    }

    @Override
    protected int getContentResId() {
        return R.layout.im_msg_user_info;
    }

    @Override
    protected int leftBackground() {
        return R.drawable.nim_message_left_white_bg;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.nim_message_right_white_bg;
    }

}
