package com.netease.nim.uikit.extension;

/**
 * A custom message with nothing to show, such as one of a kind this version does not know.
 */
public class MyEmptyAttachment extends CustomAttachment {
}
