package com.netease.nim.uikit.extension;

/**
 * 聊天室消息: a host has opened a room.
 */
public class MyChatRoomAttachment extends CustomAttachment {
    public String avatar;
    public String nickname;
    public String tag_thumb;
    public String content;
    /** "chat-host_start" joins the room */
    public String operation;
    public int room_id;
}
