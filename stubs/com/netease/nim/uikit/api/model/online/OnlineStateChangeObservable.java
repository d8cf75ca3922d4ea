// Stands in for the NetEase NIM UIKit (a source module of the IM SDK, never published): a plain stand-in over the IM stand-in, which logs in to nothing and has no sessions.
package com.netease.nim.uikit.api.model.online;

import com.netease.nim.uikit.api.model.main.OnlineStateChangeObserver;

import java.util.ArrayList;
import java.util.List;

/** Keeps the online-state observers; the stand-in never reports a state, so none is told. */
public class OnlineStateChangeObservable {
    private final List<OnlineStateChangeObserver> observers = new ArrayList<>();

    public synchronized void registerOnlineStateChangeListeners(OnlineStateChangeObserver observer, boolean register) {
        if (observer == null) return;
        if (register) observers.add(observer);
        else observers.remove(observer);
    }
}
