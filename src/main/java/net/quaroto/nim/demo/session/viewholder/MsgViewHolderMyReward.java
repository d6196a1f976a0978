/*
 * Shows a gift message in one of two mirrored panels. bindContentView compares the logged-in
 * account id from local storage with the attachment's account_id. A different account uses the
 * left panel, the same account uses the right, and the other panel is hidden. The chosen panel
 * shows the content as its title and total_price after the "价值" prefix, and the gift image loads
 * the same way for both.
 */
package net.quaroto.nim.demo.session.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.extension.MyRewardAttachment;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.StringUtil;

/**
 * “礼物”消息项
 */
public class MsgViewHolderMyReward extends MsgViewHolderBase {

    private LinearLayout ll_item;
    private LinearLayout ll_reward_left;
    private LinearLayout ll_reward_right;
    private TextView tv_title_left;
    private TextView tv_title_right;
    private TextView tv_money_left;
    private TextView tv_money_right;
    private ImageView im_gift;
    private MyRewardAttachment attachment;


    public MsgViewHolderMyReward(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);

    }

    @Override
    protected void inflateContentView() {
        ll_item = (LinearLayout) findViewById(R.id.ll_item);
        ll_reward_left = (LinearLayout) findViewById(R.id.ll_reward_left);
        ll_reward_right = (LinearLayout) findViewById(R.id.ll_reward_right);
        tv_title_left = (TextView) findViewById(R.id.tv_title_left);
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        tv_money_left = (TextView) findViewById(R.id.tv_money_left);
        tv_money_right = (TextView) findViewById(R.id.tv_money_right);
        im_gift = (ImageView) findViewById(R.id.im_gift);
    }

    @Override
    protected void bindContentView() {
        // Read from storage on each bind rather than cached, so a change of logged-in account
        // applies to every message bound afterwards.
        String account_id = LxStorageUtils.getUserInfo(context, "account_id");
        attachment = (MyRewardAttachment) message.getAttachment();
        String type = attachment.type;
        String operation = attachment.operation;
        String total_price = attachment.total_price;
        // Both price views switch together because only one panel is visible at a time. An empty
        // total_price hides the price in either panel.
        if (StringUtil.isNull(total_price)) {
            tv_money_left.setVisibility(View.GONE);
            tv_money_right.setVisibility(View.GONE);
        } else {
            tv_money_left.setVisibility(View.VISIBLE);
            tv_money_right.setVisibility(View.VISIBLE);
        }

        // Example: a stored id "12" and an attachment account_id "34" differ, so the left panel
        // shows. If both are "12", the right panel shows.
        if (!account_id.equals(attachment.account_id)) {
            ll_reward_left.setVisibility(View.VISIBLE);
            ll_reward_right.setVisibility(View.GONE);

            tv_title_left.setText(attachment.content);
            tv_money_left.setText("价值" + total_price);
        } else {
            ll_reward_left.setVisibility(View.GONE);
            ll_reward_right.setVisibility(View.VISIBLE);

            tv_title_right.setText(attachment.content);
            tv_money_right.setText("价值" + total_price);
        }

        // The gift image is loaded whichever panel is visible, using size 44 with the true flag
        // passed to convertUrl.
        LXUtils.setImage(context, LXUtils.convertUrl(attachment.img_url, 44, true), im_gift);

    }



    /**
     * With no isShowHeadImage or isMiddleItem override, this holder keeps the base class behaviour
     * for both, unlike the order holders.
     */
    @Override
    protected int getContentResId() {
        return R.layout.im_msg_reward;
    }

    @Override
    protected int leftBackground() {
        return R.color.trans;
    }

    @Override
    protected int rightBackground() {
        return R.color.trans;
    }


}
