// Stand-in for the NetEase IM SDK (not served): the result codes the in-memory services give.
package com.netease.nimlib.sdk;

public class ResponseCode {
    public static final int RES_SUCCESS = 200;
    /** Wrong account or token. */
    public static final int RES_EUIDPASS = 302;
    /** No such friend, message or account. */
    public static final int RES_ENONEXIST = 404;
    /** A local error, such as a call made while not logged in. */
    public static final int RES_EXCEPTION = 1000;
}
