// Stand-in for the NetEase IM SDK (not served): the online-status observers of this client.
// AuthService tells them when another client logs in with the same account (StatusCode.KICKOUT).
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

import java.util.ArrayList;
import java.util.List;

public class AuthServiceObserver {

    private final List<Observer<StatusCode>> onlineStatusObservers = new ArrayList<>();

    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        if (register) {
            if (!onlineStatusObservers.contains(observer)) {
                onlineStatusObservers.add(observer);
            }
        } else {
            onlineStatusObservers.remove(observer);
        }
    }

    void notifyOnlineStatus(StatusCode code) {
        for (Observer<StatusCode> observer : new ArrayList<>(onlineStatusObservers)) {
            observer.onEvent(code);
        }
    }
}
