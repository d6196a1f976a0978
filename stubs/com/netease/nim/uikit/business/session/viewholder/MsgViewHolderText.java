// Stand-in for the NetEase IM UIKit (not served): shows a text message in a bubble, a tip as grey
// text in the middle, and a custom message that has no view holder as a notice.
package com.netease.nim.uikit.business.session.viewholder;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

public class MsgViewHolderText extends MsgViewHolderBase {

    private TextView textView;

    public MsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        // Returns 0, unlike the UIKit's class, which returns its text layout. The view is built in
        // createContentView, and tips, which the UIKit gives a view holder of their own, are shown
        // here too.
        return 0;
    }

    @Override
    protected View createContentView(ViewGroup container) {
        textView = new TextView(context);
        textView.setPadding(dp(10), dp(8), dp(10), dp(8));
        textView.setMaxWidth(dp(240));
        return textView;
    }

    @Override
    protected void inflateContentView() {
    }

    @Override
    protected boolean isMiddleItem() {
        return message.getMsgType() == MsgTypeEnum.tip;
    }

    @Override
    protected void bindContentView() {
        if (message.getMsgType() == MsgTypeEnum.tip) {
            textView.setText(message.getContent());
            textView.setTextSize(12);
            textView.setTextColor(Color.parseColor("#999999"));
            textView.setBackgroundColor(Color.TRANSPARENT);
            return;
        }
        if (message.getMsgType() == MsgTypeEnum.custom) {
            textView.setText("[暂不支持的消息]");
        } else {
            textView.setText(message.getContent());
        }
        textView.setTextSize(15);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setBackgroundColor(Color.parseColor(message.getDirect() == MsgDirectionEnum.Out ? "#B2E281" : "#FFFFFF"));
    }
}
