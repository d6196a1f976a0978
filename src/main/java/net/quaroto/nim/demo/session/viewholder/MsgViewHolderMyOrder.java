/*
 * Shows an order notice as a centred chat item with no head image and transparent backgrounds.
 * bindContentView reads a MyOrderAttachment from the message and shows the title, content and
 * picture only when each field is non-empty. A tap on the picture opens it full size. The
 * attachment's operation decides whether the clickable hint row appears and where a tap on the
 * card leads: detail operations open the order detail screen, and decide operations go through a
 * transition screen.
 */
package net.quaroto.nim.demo.session.viewholder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.extension.MyOrderAttachment;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.ui.order.order_common.OrderDetailCommonActivity;
import net.welvetec.mixin.ui.order.order_common.TransitionActivity;
import net.welvetec.mixin.utils.CameraUtils;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.StringUtil;

public class MsgViewHolderMyOrder extends MsgViewHolderBase {

    private LinearLayout ll_msg_order;
    private LinearLayout ll_can_click;
    private TextView tv_order_title;
    private TextView tv_order_content;
    private ImageView im_order;

    /**
     * Reassigned on every bind. The click listeners read this field when tapped, not when they
     * were created, so they act on whichever message was bound last.
     */
    MyOrderAttachment attachment;

    public MsgViewHolderMyOrder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        ll_msg_order = (LinearLayout) findViewById(R.id.ll_msg);
        ll_can_click = (LinearLayout) findViewById(R.id.ll_can_click);
        tv_order_title = (TextView) findViewById(R.id.tv_title);
        tv_order_content = (TextView) findViewById(R.id.tv_content);
        im_order = (ImageView) findViewById(R.id.im_detail);
    }

    @Override
    protected void bindContentView() {
        // The cast expects every message routed to this holder to carry a MyOrderAttachment. Any
        // other attachment type throws ClassCastException here.
        attachment = (MyOrderAttachment) message.getAttachment();
        if (StringUtil.isNotNull(attachment.title)) {
            tv_order_title.setText(attachment.title);
            tv_order_title.setVisibility(View.VISIBLE);
        } else {
            tv_order_title.setVisibility(View.GONE);
        }
        if (StringUtil.isNull(attachment.content)) {
            tv_order_content.setVisibility(View.GONE);
        } else {
            tv_order_content.setVisibility(View.VISIBLE);
            tv_order_content.setText(attachment.content);
        }

        if(StringUtil.isNull(attachment.url)){
            im_order.setVisibility(View.GONE);
        }else{
            im_order.setVisibility(View.VISIBLE);
            // The requested width is three quarters of LXApplication's width, in integer
            // arithmetic with the multiply done first. For example, a width of 1080 gives 1080*3/4
            // = 810.
            LXUtils.setImage(context, LXUtils.convertUrl(attachment.url, LXApplication.getInstance().width*3/4, false),im_order);
            im_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CameraUtils.getInstance().showBigPic(attachment.url, context);
                }
            });
        }


        final String operation = attachment.operation;
        // Null, empty or "default" hides the clickable hint. Any other value shows it, including
        // values the tap handler below does not act on.
        if (StringUtil.isNull(operation) || "default".equals(operation)) {
            ll_can_click.setVisibility(View.GONE);
        } else {
            ll_can_click.setVisibility(View.VISIBLE);
        }
        ll_msg_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns early for taps that ClickUtils counts as too quick, so a double tap does
                // not open the target screen twice.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // Both detail operations open OrderDetailCommonActivity with the order number only
                // when LxStorageUtils.isOpenP2p reports true. Otherwise the tap does nothing.
                if ("hunter-detail".equals(operation) || "feature-detail".equals(operation)) {
                    if (LxStorageUtils.isOpenP2p(context)) {
                        Intent intent = new Intent(context, OrderDetailCommonActivity.class);
                        intent.putExtra("order_no", attachment.order_no);
                        context.startActivity(intent);
                    }
                } else if ("hunter-decide".equals(operation) || "feature-decide".equals(operation)) {
                    // Decide operations go through TransitionActivity with type "go_order_detail"
                    // and the same order number extra, instead of opening the detail screen
                    // directly.
                    Intent intent = new Intent(context, TransitionActivity.class);
                    intent.putExtra("order_no", attachment.order_no);
                    intent.putExtra("type", "go_order_detail");
                    context.startActivity(intent);
                }
            }
        });

    }

    @Override
    protected int getContentResId() {
        // Uses the im_msg_announce layout, so ll_msg, ll_can_click, tv_title, tv_content and
        // im_detail must stay in it for inflateContentView.
        return R.layout.im_msg_announce;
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
