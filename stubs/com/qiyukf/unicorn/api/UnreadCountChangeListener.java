package com.qiyukf.unicorn.api;

/** Stand-in for the Qiyu customer-service SDK (not served): told when the unread count changes. */
public interface UnreadCountChangeListener {
    void onUnreadCountChange(int count);
}
