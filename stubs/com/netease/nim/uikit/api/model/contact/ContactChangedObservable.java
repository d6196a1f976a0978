// Stand-in for the NetEase IM UIKit (not served): the registered contact observers. The in-memory
// SDK adds and updates friends only (no deleting, no black list), so only that is passed on.
package com.netease.nim.uikit.api.model.contact;

import java.util.ArrayList;
import java.util.List;

public class ContactChangedObservable {

    private final List<ContactChangedObserver> observers = new ArrayList<>();

    public synchronized void registerObserver(ContactChangedObserver observer, boolean register) {
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }

    public synchronized void notifyAddedOrUpdated(List<String> accounts) {
        for (ContactChangedObserver observer : new ArrayList<>(observers)) {
            observer.onAddedOrUpdatedFriends(accounts);
        }
    }
}
