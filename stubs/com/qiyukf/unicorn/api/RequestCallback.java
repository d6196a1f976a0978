package com.qiyukf.unicorn.api;

/** Stand-in for the Qiyu customer-service SDK (not served): the outcome of a call to the service. */
public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
