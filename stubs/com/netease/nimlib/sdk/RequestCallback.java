// Stand-in for the NetEase IM SDK (not served): the result of a service call.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    /** code: one of ResponseCode's failure codes. */
    void onFailed(int code);

    void onException(Throwable exception);
}
