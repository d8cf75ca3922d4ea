// Stands in for the NetEase NIM UIKit (a source module of the IM SDK, never published): a plain stand-in over the IM stand-in, which logs in to nothing and has no sessions.
package com.netease.nim.uikit.api.model.user;

import java.util.ArrayList;
import java.util.List;

/** Keeps the profile observers; with no IM server no profile changes, so none is ever told. */
public class UserInfoObservable {
    private final List<UserInfoObserver> observers = new ArrayList<>();

    public synchronized void registerObserver(UserInfoObserver observer, boolean register) {
        if (observer == null) return;
        if (register) observers.add(observer);
        else observers.remove(observer);
    }
}
