package com.netease.nim.uikit.extension;

/**
 * 订单消息: a card about an order, with an operation that opens the order.
 */
public class MyOrderAttachment extends CustomAttachment {
    public String title;
    public String content;
    /** the picture */
    public String url;
    public String operation;
    public String order_no;
}
