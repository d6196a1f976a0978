// Stand-in for the NetEase IM SDK (not served): one chat message. MessageBuilder makes new ones
// from the account logged in; MsgService keeps them by session.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.UUID;

/**
 * IMMessage is a class with a public constructor in this stub; in the SDK it is an interface whose
 * instances come from MessageBuilder.
 */
public class IMMessage {

    private final String uuid;
    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final MsgTypeEnum msgType;
    private final String fromAccount;
    private final MsgDirectionEnum direct;
    private final long time;
    private String content;
    private MsgAttachment attachment;

    public IMMessage(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType, String fromAccount) {
        this(UUID.randomUUID().toString(), sessionId, sessionType, msgType, fromAccount, MsgDirectionEnum.Out,
                System.currentTimeMillis());
    }

    private IMMessage(String uuid, String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType,
                      String fromAccount, MsgDirectionEnum direct, long time) {
        this.uuid = uuid;
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.msgType = msgType;
        this.fromAccount = fromAccount;
        this.direct = direct;
        this.time = time;
    }

    /**
     * The same message (same uuid) with another attachment, as the store gives it back.
     */
    public IMMessage copyWithAttachment(MsgAttachment attachment) {
        IMMessage copy = new IMMessage(uuid, sessionId, sessionType, msgType, fromAccount, direct, time);
        copy.content = content;
        copy.attachment = attachment;
        return copy;
    }

    /**
     * The same P2P message as its recipient gets it: in the sender's session, received.
     */
    public IMMessage received() {
        IMMessage copy = new IMMessage(uuid, fromAccount, sessionType, msgType, fromAccount, MsgDirectionEnum.In, time);
        copy.content = content;
        copy.attachment = attachment;
        return copy;
    }

    public String getUuid() {
        return uuid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public MsgDirectionEnum getDirect() {
        return direct;
    }

    public long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public MsgAttachment getAttachment() {
        return attachment;
    }

    public void setAttachment(MsgAttachment attachment) {
        this.attachment = attachment;
    }
}
