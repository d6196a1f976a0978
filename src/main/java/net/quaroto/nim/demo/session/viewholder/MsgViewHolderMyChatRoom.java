/*
 * Renders a chat-room invitation message as a centered card whose avatar, optional tag image,
 * nickname and text all come from the MyChatRoomAttachment on the message. inflateContentView
 * caches the views once, bindContentView fills them for each message, and the overrides at the end
 * turn off the side head image and set both bubble colors to transparent. A clickable row appears
 * for any operation other than empty or "default", but tapping it only joins a room when the
 * operation is "chat-host_start".
 */
package net.quaroto.nim.demo.session.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.extension.MyChatRoomAttachment;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.JoinRoomUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StringUtil;

/**
 * 自定义消息
 */

public class MsgViewHolderMyChatRoom extends MsgViewHolderBase {

    private ImageView im_avatar;
    private ImageView im_tag_thumb;
    private TextView tv_nickname;
    private TextView tv_content;
    private LinearLayout ll_can_click;

    public MsgViewHolderMyChatRoom(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    /**
     * Set on every bind; the click listener reads room_id from it when tapped.
     */
    MyChatRoomAttachment attachment;

    @Override
    protected void inflateContentView() {
        im_avatar = (ImageView) findViewById(R.id.im_avatar);
        im_tag_thumb = (ImageView) findViewById(R.id.im_tag_thumb);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_content = (TextView) findViewById(R.id.tv_content);
        ll_can_click = (LinearLayout) findViewById(R.id.ll_can_click);
    }

    @Override
    protected void bindContentView() {

        attachment = (MyChatRoomAttachment) message.getAttachment();

        String avatar = attachment.avatar;
        LXUtils.setImageCircle(context, LXUtils.convertUrl(avatar, 44, true), R.mipmap.ic_register_avatar_male_s, im_avatar);

        String tag_thumb = attachment.tag_thumb;
        // Both branches set visibility so a reused view does not keep the tag image of an earlier
        // message.
        if (StringUtil.isNull(tag_thumb)) {
            im_tag_thumb.setVisibility(View.GONE);
        } else {
            im_tag_thumb.setVisibility(View.VISIBLE);
            LXUtils.setImage(context, LXUtils.convertUrl(tag_thumb, 32, true), im_tag_thumb);
        }
        tv_content.setText(attachment.content);
        tv_nickname.setText(attachment.nickname);

        String operation = attachment.operation;
        // Example: operation "chat-host_start" shows the row, while null, empty or "default" hides
        // it.
        if (StringUtil.isNull(operation) || "default".equals(operation)) {
            ll_can_click.setVisibility(View.GONE);
        } else {
            ll_can_click.setVisibility(View.VISIBLE);
        }

        ll_can_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("chat-host_start".equals(operation)) {
                    // room_id + "" turns the id into the string the join call takes; the room is
                    // joined as "normal" with an empty JSON object.
                    JoinRoomUtils.get().toJoinRoom(context, "normal", attachment.room_id + "", new JSONObject(), null);
                }
            }
        });
    }


    @Override
    protected int getContentResId() {
        return R.layout.im_msg_chat_room;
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

    @Override
    protected boolean isShowHeadImage() {
        return false;
    }
}
