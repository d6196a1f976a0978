package com.netease.nim.uikit.extension;

/**
 * 大神指南: a fixed card with a picture; is_show_first_order "Y" shows the first-order gift entry.
 */
public class MyGodAttachment extends CustomAttachment {
    public String image_url;
    public String is_show_first_order;
}
