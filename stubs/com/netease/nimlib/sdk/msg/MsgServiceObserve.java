// Stand-in for the NetEase IM SDK (not served): the message observers. MsgService tells them of
// each message it stores. Custom notifications come only from other accounts, and the in-memory
// service has none, so their observers are kept but not called.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class MsgServiceObserve {

    private final List<Observer<CustomNotification>> customNotificationObservers = new ArrayList<>();
    private final List<Observer<List<IMMessage>>> receiveMessageObservers = new ArrayList<>();
    private final List<Observer<IMMessage>> msgStatusObservers = new ArrayList<>();

    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        toggle(customNotificationObservers, observer, register);
    }

    /** Messages that come in, and local messages saved with notify. */
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        toggle(receiveMessageObservers, observer, register);
    }

    /** Each message once it is sent. */
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        toggle(msgStatusObservers, observer, register);
    }

    void notifyReceiveMessage(List<IMMessage> messages) {
        for (Observer<List<IMMessage>> observer : new ArrayList<>(receiveMessageObservers)) {
            observer.onEvent(messages);
        }
    }

    void notifyMsgStatus(IMMessage message) {
        for (Observer<IMMessage> observer : new ArrayList<>(msgStatusObservers)) {
            observer.onEvent(message);
        }
    }

    private static <T> void toggle(List<T> observers, T observer, boolean register) {
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }
}
