/*
 * Shows a share card for chat room invites, chat room shares and post shares. bindContentView
 * fills the title, content, avatar and an optional tag thumbnail from MyShareNormalAttachment. It
 * then uses the operation string for both the label text and the tap target. An invite joins the
 * room passing inviter_type, a share joins it with an empty inviter, and a post share opens
 * MomentsPostDetailActivity with the post id. Any other operation gets an empty label and a tap
 * that does nothing.
 */
package net.quaroto.nim.demo.session.viewholder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.extension.MyShareNormalAttachment;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.ui.moments.MomentsPostDetailActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JoinRoomUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StringUtil;

/**
 * 聊天室分享消息
 */
public class MsgViewHolderShareNormal extends MsgViewHolderBase {

    private LinearLayout ll_item;
    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_toast;
    private TextView tv_go;
    private ImageView im_tag_thumb;
    private ImageView im_avatar;

    /**
     * Set on every bind. goChatroom and the tap listener read this field when they run, so they
     * use the message bound last.
     */
    MyShareNormalAttachment attachment;


    public MsgViewHolderShareNormal(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        ll_item = (LinearLayout) findViewById(R.id.ll_item);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        im_tag_thumb = (ImageView) findViewById(R.id.im_tag_thumb);
        im_avatar = (ImageView) findViewById(R.id.im_avatar);
        tv_toast = (TextView) findViewById(R.id.tv_toast);
        tv_go = (TextView) findViewById(R.id.tv_go);
    }

    @Override
    protected void bindContentView() {
        attachment = (MyShareNormalAttachment) message.getAttachment();
        final String operation = attachment.operation;

        tv_title.setText(attachment.title);
        if (StringUtil.isNotNull(attachment.tag_thumb)) {
            im_tag_thumb.setVisibility(View.VISIBLE);
            LXUtils.setImage(context, LXUtils.convertUrl(attachment.tag_thumb, 32, true), im_tag_thumb);
            // When the tag thumbnail shows, the content is prefixed with three full-width spaces
            // and one normal space. Without the thumbnail, the text is set unpadded.
            tv_content.setText("　　　 " + attachment.content);
        } else {
            im_tag_thumb.setVisibility(View.GONE);
            tv_content.setText(attachment.content);
        }
        // The avatar always loads, with no empty check on img_url, using size 28 with the true
        // flag passed to convertUrl.
        LXUtils.setImageCircle(context, LXUtils.convertUrl(attachment.img_url, 28, true), im_avatar);
        // Invite and share show the same label, while post share has its own. Other operations
        // clear the label.
        if ("chat-room_invite".equals(operation)) {
            tv_toast.setText("聊天室");
        } else if ("chat-room_share".equals(operation)) {
            tv_toast.setText("聊天室");
        } else if ("chat-room_post_share".equals(operation)) {
            tv_toast.setText("个人动态");
        } else {
            // Clearing the label matters on a recycled holder, where an earlier bind may have set
            // it.
            tv_toast.setText("");
        }
        ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that ClickUtils reports as too fast return here before any join or
                // navigation starts.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if ("chat-room_invite".equals(operation)) {
                    goChatroom(attachment.inviter_type);
                } else if ("chat-room_share".equals(operation)) {
                    goChatroom("");
                } else if ("chat-room_post_share".equals(operation)) {
                    Intent intent = new Intent(context, MomentsPostDetailActivity.class);
                    intent.putExtra("post_id", attachment.post_id);
                    intent.putExtra("type", "post");
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Joins the room given by attachment.room_id. LXApplication.setOnGotoRoom(false) is called
     * before the join. The request carries a JSON object holding the inviter and an empty
     * password, together with the "inviter_pwd" string and a null last argument.
     */
    final void goChatroom(String inviter) {
        LXApplication.getInstance().setOnGotoRoom(false);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("inviter", inviter);
        jsonObject.put("password", "");
        // Appending "" turns room_id into the String argument, whatever its declared type.
        JoinRoomUtils.get().toJoinRoom(context, "inviter_pwd", attachment.room_id + "", jsonObject, null);

    }

    @Override
    protected int getContentResId() {
        return R.layout.im_msg_share_normal;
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
