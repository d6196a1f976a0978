package com.netease.nim.uikit.extension;

/**
 * 订单群通知: a title and a content shown in the middle of the chat.
 */
public class MyOrderGroupAttachment extends CustomAttachment {
    public String title;
    public String content;
}
