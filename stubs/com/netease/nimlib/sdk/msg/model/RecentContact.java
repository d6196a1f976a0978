// Stand-in for the NetEase IM SDK (not served): one entry of the recent sessions list, as MsgService
// answers it from the last message kept in the session and the session's unread count.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class RecentContact {

    private final IMMessage last;
    private final int unreadCount;

    public RecentContact(IMMessage last, int unreadCount) {
        this.last = last;
        this.unreadCount = unreadCount;
    }

    /** The account chatted with. */
    public String getContactId() {
        return last.getSessionId();
    }

    public SessionTypeEnum getSessionType() {
        return last.getSessionType();
    }

    public MsgTypeEnum getMsgType() {
        return last.getMsgType();
    }

    /** The last message's text ("" for a message without one). */
    public String getContent() {
        return last.getContent() == null ? "" : last.getContent();
    }

    public long getTime() {
        return last.getTime();
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
