/*
 * Shows a fixed guide card whose top image and optional first-order gift row come from a
 * MyGodAttachment. Each of the four rows opens an in-app H5 page through LXUtils.goH5 with a
 * Chinese page title and a WebUrl constant. Views are looked up once in inflateContentView, and
 * the image, visibility and listeners are set again on each bindContentView, so every bind must
 * follow inflation.
 */
package net.quaroto.nim.demo.session.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.extension.MyGodAttachment;

import net.welvetec.mixin.R;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.widget.LXCustomRoundAngleImageView;

/**
 * 自定义消息
 */

public class MsgViewHolderMyGod extends MsgViewHolderBase {

    public MsgViewHolderMyGod(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    private LXCustomRoundAngleImageView iv_top;
    private LinearLayout ll_god_play;
    private LinearLayout ll_god_become;
    private LinearLayout ll_god_teach;
    private LinearLayout ll_god_gift;

    @Override
    protected void inflateContentView() {
        iv_top = (LXCustomRoundAngleImageView) findViewById(R.id.iv_top);
        ll_god_play = (LinearLayout) findViewById(R.id.ll_god_play);
        ll_god_become = (LinearLayout) findViewById(R.id.ll_god_become);
        ll_god_teach = (LinearLayout) findViewById(R.id.ll_god_teach);
        ll_god_gift = (LinearLayout) findViewById(R.id.ll_god_gift);
    }


    private MyGodAttachment attachment;

    @Override
    protected void bindContentView() {
        attachment = (MyGodAttachment) message.getAttachment();
        LXUtils.setImage(context, attachment.image_url, iv_top);
        // Only the exact string "Y" shows the gift row; null, "N" or any other value hides it, and
        // the else branch also resets a reused view.
        if ("Y".equals(attachment.is_show_first_order)) {
            ll_god_gift.setVisibility(View.VISIBLE);
        } else {
            ll_god_gift.setVisibility(View.GONE);
        }
        // Listeners are reattached on every bind but take no data from the attachment, so each row
        // opens the same page for every message.
        ll_god_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LXUtils.goH5(context, "如何约玩大神", WebUrl.H5_ACT_HOW_APPOINT_GOD, -2);
            }
        });
        ll_god_become.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LXUtils.goH5(context, "如何成为大神", WebUrl.H5_ACT_HOW_BECOME_GOD, -2);
            }
        });
        ll_god_teach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LXUtils.goH5(context, "萌新使用手册", WebUrl.H5_ACT_TEACH_YOU_PLAY_HUOWAN, -2);
            }
        });
        ll_god_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LXUtils.goH5(context, "首单礼包", WebUrl.H5_ACT_FIRST_ORDER, -2);
            }
        });
    }


    @Override
    protected int getContentResId() {
        return R.layout.im_msg_god;
    }

    /**
     * Like the other custom cards, this holder is placed as a middle item with transparent
     * backgrounds on both sides and no head image, so the card layout provides its own look.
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
