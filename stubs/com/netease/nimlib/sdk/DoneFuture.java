// Stand-in for the NetEase IM SDK (not served): the future of an in-memory call. The call is over
// by the time the future is returned, so the callback runs as soon as it is set.
package com.netease.nimlib.sdk;

public class DoneFuture<T> implements AbortableFuture<T> {

    private final int code;
    private final T result;

    private DoneFuture(int code, T result) {
        this.code = code;
        this.result = result;
    }

    public static <T> DoneFuture<T> success(T result) {
        return new DoneFuture<>(ResponseCode.RES_SUCCESS, result);
    }

    public static <T> DoneFuture<T> failed(int code) {
        return new DoneFuture<>(code, null);
    }

    @Override
    public void setCallback(RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        if (code == ResponseCode.RES_SUCCESS) {
            callback.onSuccess(result);
        } else {
            callback.onFailed(code);
        }
    }

    @Override
    public boolean abort() {
        return false;
    }
}
