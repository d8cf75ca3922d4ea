// Stands in for the NetEase NIM UIKit (a source module of the IM SDK, never published): a plain stand-in over the IM stand-in, which logs in to nothing and has no sessions.
package com.netease.nim.uikit.api.model.main;

import java.util.Set;

/** Told when the online state of IM users changes. */
public interface OnlineStateChangeObserver {
    void onlineStateChange(Set<String> accounts);
}
