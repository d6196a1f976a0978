// Stand-in for the NetEase IM SDK (not served): the friend list, in memory, one for each account
// that logs in. Adding a friend or changing an alias is told to the change observers.
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.DoneFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.friend.model.Friend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stub keeps friends in memory only, so they last as long as the process and are never fetched
 * from a server.
 */
public class FriendService {

    /** Friends by account, for each account that has logged in. */
    private final Map<String, Map<String, Friend>> friends = new HashMap<>();
    private final List<Observer<List<String>>> changedObservers = new ArrayList<>();

    public boolean isMyFriend(String account) {
        return mine().containsKey(account);
    }

    public Friend getFriendByAccount(String account) {
        return mine().get(account);
    }

    /**
     * The friend is added locally and the result is given at once, when setCallback is called; the
     * SDK's addFriend asks the server and calls back later.
     */
    public InvocationFuture<Void> addFriend(AddFriendData data) {
        if (loggedIn() == null) {
            return DoneFuture.failed(ResponseCode.RES_EXCEPTION);
        }
        String account = data.getAccount();
        if (!mine().containsKey(account)) {
            mine().put(account, new Friend(account));
            notifyChanged(account);
        }
        return DoneFuture.success(null);
    }

    public InvocationFuture<Void> updateFriendFields(String account, Map<FriendFieldEnum, Object> fields) {
        if (loggedIn() == null) {
            return DoneFuture.failed(ResponseCode.RES_EXCEPTION);
        }
        Friend friend = mine().get(account);
        if (friend == null) {
            return DoneFuture.failed(ResponseCode.RES_ENONEXIST);
        }
        if (fields.containsKey(FriendFieldEnum.ALIAS)) {
            Object alias = fields.get(FriendFieldEnum.ALIAS);
            friend.setAlias(alias == null ? null : alias.toString());
        }
        notifyChanged(account);
        return DoneFuture.success(null);
    }

    /**
     * The observer gets the accounts of friends added or changed.
     */
    public void observeFriendChangedNotify(Observer<List<String>> observer, boolean register) {
        if (register) {
            if (!changedObservers.contains(observer)) {
                changedObservers.add(observer);
            }
        } else {
            changedObservers.remove(observer);
        }
    }

    private void notifyChanged(String account) {
        List<String> accounts = Collections.singletonList(account);
        for (Observer<List<String>> observer : new ArrayList<>(changedObservers)) {
            observer.onEvent(accounts);
        }
    }

    private Map<String, Friend> mine() {
        String owner = loggedIn();
        Map<String, Friend> map = friends.get(owner);
        if (map == null) {
            map = new HashMap<>();
            friends.put(owner, map);
        }
        return map;
    }

    private static String loggedIn() {
        return NIMClient.getService(AuthService.class).getAccount();
    }
}
