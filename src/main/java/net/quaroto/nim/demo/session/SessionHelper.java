/*
 * Sets up the app's custom chat messages. init hands CustomAttachParser to the SDK's message
 * service and pairs each attachment class with the view holder that draws it. Every class the
 * parser can return, including MyEmptyAttachment for unknown kinds and unreadable JSON, has a
 * holder here: eleven classes in the parser's table and eleven registrations. A separate static
 * field holds the dispatch id of the chat that is open, which any code can read or replace.
 */
package net.quaroto.nim.demo.session;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.extension.CustomAttachParser;
import com.netease.nim.uikit.extension.MyAnnounceAttachment;
import com.netease.nim.uikit.extension.MyChatRoomAttachment;
import com.netease.nim.uikit.extension.MyEmptyAttachment;
import com.netease.nim.uikit.extension.MyGodAttachment;
import com.netease.nim.uikit.extension.MyInfoCardAttachment;
import com.netease.nim.uikit.extension.MyMomentsAttachment;
import com.netease.nim.uikit.extension.MyOrderAttachment;
import com.netease.nim.uikit.extension.MyOrderGroupAttachment;
import com.netease.nim.uikit.extension.MyRewardAttachment;
import com.netease.nim.uikit.extension.MyShareNormalAttachment;
import com.netease.nim.uikit.extension.MyShareUserInfoAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;

import net.quaroto.nim.demo.session.viewholder.MsgViewHolderMyAnnounce;
import net.quaroto.nim.demo.session.viewholder.MsgViewHolderMyChatRoom;
import net.quaroto.nim.demo.session.viewholder.MsgViewHolderMyEmpty;
import net.quaroto.nim.demo.session.viewholder.MsgViewHolderMyGod;
import net.quaroto.nim.demo.session.viewholder.MsgViewHolderMyInfoCard;
import net.quaroto.nim.demo.session.viewholder.MsgViewHolderMyMoments;
import net.quaroto.nim.demo.session.viewholder.MsgViewHolderMyOrder;
import net.quaroto.nim.demo.session.viewholder.MsgViewHolderMyOrderGroup;
import net.quaroto.nim.demo.session.viewholder.MsgViewHolderMyReward;
import net.quaroto.nim.demo.session.viewholder.MsgViewHolderShareNormal;
import net.quaroto.nim.demo.session.viewholder.MsgViewHolderUserInfo;

/**
 * 会话相关: the app's custom messages (their parser and the view holder of each attachment), and
 * the dispatch id of the chat that is open.
 */
public class SessionHelper {

    /**
     * The value starts as "", so getDispatch_id returns an empty string until a chat sets one. It
     * is static, so it holds one value for the whole process: whichever chat set it last.
     */
    private static String dispatch_id = "";

    /**
     * 注册自定义消息; called once when the app starts.
     */
    public static void init() {
        // The SDK's MsgService uses this parser to turn the stored attachment strings of custom
        // messages into the My* classes registered below.
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());

        NimUIKit.registerMsgItemViewHolder(MyAnnounceAttachment.class, MsgViewHolderMyAnnounce.class);
        NimUIKit.registerMsgItemViewHolder(MyOrderAttachment.class, MsgViewHolderMyOrder.class);
        NimUIKit.registerMsgItemViewHolder(MyOrderGroupAttachment.class, MsgViewHolderMyOrderGroup.class);
        NimUIKit.registerMsgItemViewHolder(MyMomentsAttachment.class, MsgViewHolderMyMoments.class);
        NimUIKit.registerMsgItemViewHolder(MyInfoCardAttachment.class, MsgViewHolderMyInfoCard.class);
        NimUIKit.registerMsgItemViewHolder(MyChatRoomAttachment.class, MsgViewHolderMyChatRoom.class);
        NimUIKit.registerMsgItemViewHolder(MyRewardAttachment.class, MsgViewHolderMyReward.class);
        NimUIKit.registerMsgItemViewHolder(MyGodAttachment.class, MsgViewHolderMyGod.class);
        NimUIKit.registerMsgItemViewHolder(MyShareNormalAttachment.class, MsgViewHolderShareNormal.class);
        NimUIKit.registerMsgItemViewHolder(MyShareUserInfoAttachment.class, MsgViewHolderUserInfo.class);
        // MyEmptyAttachment needs its own holder because the parser returns it for any kind it
        // does not know and for any failed parse.
        NimUIKit.registerMsgItemViewHolder(MyEmptyAttachment.class, MsgViewHolderMyEmpty.class);
    }

    /**
     * 当前私聊的派单 id, passed on to the profile opened from an info card.
     */
    public static String getDispatch_id() {
        return dispatch_id;
    }

    public static void setDispatch_id(String dispatch_id) {
        // The setter has no check, so passing null replaces the "" default with null.
        SessionHelper.dispatch_id = dispatch_id;
    }
}
