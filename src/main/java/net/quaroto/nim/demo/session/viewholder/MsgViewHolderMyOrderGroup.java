/*
 * Shows an order group notice as a centred item with no head image: a title line and a content
 * line, each hidden when its attachment field is empty. Because holders are recycled, every
 * visible title has its colour and paint flags reset during bind before its text is set.
 */
package net.quaroto.nim.demo.session.viewholder;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.extension.MyOrderGroupAttachment;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.StringUtil;

public class MsgViewHolderMyOrderGroup extends MsgViewHolderBase {
    private TextView tv_title;
    private TextView tv_content;

    private MyOrderGroupAttachment attachment;

    public MsgViewHolderMyOrderGroup(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    protected void bindContentView() {
        // The cast expects a MyOrderGroupAttachment. Any other attachment type throws
        // ClassCastException.
        attachment = (MyOrderGroupAttachment) message.getAttachment();
        if (StringUtil.isNotNull(attachment.title)) {
            tv_title.setVisibility(View.VISIBLE);
            // The colour and paint flags are reset on every bind. Only the underline and
            // strike-through flags are cleared, so one left on a recycled title view does not
            // carry over.
            tv_title.setTextColor(context.getResources().getColor(R.color.color_text_3));
            // The mask is the complement of the two flags, so any other bits already set on the
            // paint, such as anti-aliasing, stay as they were.
            tv_title.getPaint().setFlags(tv_title.getPaint().getFlags()
                    & ~(Paint.UNDERLINE_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG));
            tv_title.setText(attachment.title);
        } else {
            // A hidden title keeps whatever colour and flags it had, because the reset runs only
            // on the visible branch.
            tv_title.setVisibility(View.GONE);
        }
        // Content gets no styling reset. Only its text and visibility change.
        if (StringUtil.isNotNull(attachment.content)) {
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(attachment.content);
        } else {
            tv_content.setVisibility(View.GONE);
        }

    }

    @Override
    protected int getContentResId() {
        return R.layout.im_msg_order_group;
    }

    @Override
    protected boolean isShowHeadImage() {
        return false;
    }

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


}
