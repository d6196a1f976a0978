// Stand-in for the NetEase IM SDK (not served): the message store, in memory. Sent and locally
// saved messages are kept by session for the account logged in and handed to MsgServiceObserve's
// observers; queries answer from what was kept. A P2P message is delivered to its recipient too: to
// the receive observers at once when the recipient is the account logged in, else when it logs in. Like the SDK's own database, a custom attachment is
// kept as its JSON and read back through the registered parser. Received messages count as unread in
// their session until it is the chatting account; the recent contacts are each session's last message.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.DoneFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MsgService {

    /** No session is being chatted in. */
    public static final String MSG_CHATTING_ACCOUNT_NONE = "";

    /** Messages in the order stored, by owner account, session type and session id. */
    private final Map<String, List<IMMessage>> sessions = new HashMap<>();
    /** P2P messages waiting for their recipient to log in, by recipient account. */
    private final Map<String, List<IMMessage>> inbox = new HashMap<>();
    private MsgAttachmentParser parser;
    /** Unread received messages, by the same key as sessions. */
    private final Map<String, Integer> unread = new HashMap<>();
    private String chatting = MSG_CHATTING_ACCOUNT_NONE;

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    /**
     * Fails with RES_EXCEPTION when no account is logged in; else the message is stored and handed
     * to the msg-status observers.
     */
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        if (NIMClient.getService(AuthService.class).getAccount() == null) {
            return DoneFuture.failed(ResponseCode.RES_EXCEPTION);
        }
        IMMessage stored = store(message);
        NIMClient.getService(MsgServiceObserve.class).notifyMsgStatus(stored);
        String to = message.getSessionId();
        if (message.getSessionType() == SessionTypeEnum.P2P && !to.equals(message.getFromAccount())) {
            List<IMMessage> box = inbox.get(to);
            if (box == null) {
                box = new ArrayList<>();
                inbox.put(to, box);
            }
            box.add(stored.received());
            if (to.equals(NIMClient.getService(AuthService.class).getAccount())) {
                receiveInbox();
            }
        }
        return DoneFuture.success(null);
    }

    /**
     * Stores the messages waiting for the account logged in and hands them to the receive observers
     * (AuthService calls it at login).
     */
    public void receiveInbox() {
        List<IMMessage> box = inbox.remove(NIMClient.getService(AuthService.class).getAccount());
        if (box == null) {
            return;
        }
        List<IMMessage> stored = new ArrayList<>();
        for (IMMessage message : box) {
            stored.add(store(message));
            String key = key(message.getSessionId(), message.getSessionType());
            if (!key.equals(chatting)) {
                unread.put(key, unread.containsKey(key) ? unread.get(key) + 1 : 1);
            }
        }
        NIMClient.getService(MsgServiceObserve.class).notifyReceiveMessage(stored);
    }

    /**
     * Keeps a message for this device only; with notify it goes to the receive observers.
     */
    public void saveMessageToLocal(IMMessage message, boolean notify) {
        IMMessage stored = store(message);
        if (notify) {
            NIMClient.getService(MsgServiceObserve.class).notifyReceiveMessage(Collections.singletonList(stored));
        }
    }

    /** The session's messages, oldest first. */
    public List<IMMessage> queryMessageList(String sessionId, SessionTypeEnum sessionType) {
        List<IMMessage> list = sessions.get(key(sessionId, sessionType));
        return list == null ? new ArrayList<IMMessage>() : new ArrayList<>(list);
    }

    /**
     * The session the user is chatting in (MSG_CHATTING_ACCOUNT_NONE for none): its messages are read
     * as they come, so its unread count is cleared and stays 0.
     */
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        chatting = MSG_CHATTING_ACCOUNT_NONE.equals(account) ? MSG_CHATTING_ACCOUNT_NONE : key(account, sessionType);
        unread.remove(chatting);
    }

    /** A contact for each session of the account logged in that holds messages, the newest first. */
    public List<RecentContact> queryRecentContactsBlock() {
        String prefix = NIMClient.getService(AuthService.class).getAccount() + "/";
        List<RecentContact> recent = new ArrayList<>();
        for (Map.Entry<String, List<IMMessage>> session : sessions.entrySet()) {
            List<IMMessage> list = session.getValue();
            if (session.getKey().startsWith(prefix) && !list.isEmpty()) {
                Integer count = unread.get(session.getKey());
                recent.add(new RecentContact(list.get(list.size() - 1), count == null ? 0 : count));
            }
        }
        Collections.sort(recent, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact a, RecentContact b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        return recent;
    }

    public void deleteChattingHistory(IMMessage message) {
        List<IMMessage> list = sessions.get(key(message.getSessionId(), message.getSessionType()));
        if (list == null) {
            return;
        }
        for (Iterator<IMMessage> it = list.iterator(); it.hasNext(); ) {
            if (it.next().getUuid().equals(message.getUuid())) {
                it.remove();
            }
        }
    }

    private IMMessage store(IMMessage message) {
        IMMessage stored = message;
        if (message.getMsgType() == MsgTypeEnum.custom && message.getAttachment() != null && parser != null) {
            stored = message.copyWithAttachment(parser.parse(message.getAttachment().toJson(false)));
        }
        String key = key(message.getSessionId(), message.getSessionType());
        List<IMMessage> list = sessions.get(key);
        if (list == null) {
            list = new ArrayList<>();
            sessions.put(key, list);
        }
        list.add(stored);
        return stored;
    }

    private static String key(String sessionId, SessionTypeEnum sessionType) {
        return NIMClient.getService(AuthService.class).getAccount() + "/" + sessionType + "/" + sessionId;
    }
}
