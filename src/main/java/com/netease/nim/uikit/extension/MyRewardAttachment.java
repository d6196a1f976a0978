package com.netease.nim.uikit.extension;

/**
 * 礼物消息: a gift sent in the chat; account_id is the sender's.
 */
public class MyRewardAttachment extends CustomAttachment {
    public String type;
    public String operation;
    public String account_id;
    public String content;
    public String total_price;
    public String img_url;
}
