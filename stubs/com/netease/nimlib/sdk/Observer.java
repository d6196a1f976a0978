// Stand-in for the NetEase IM SDK (not served): a listener the services call when their event
// happens.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
