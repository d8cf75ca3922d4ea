// Stands in for the NetEase NIM UIKit (a source module of the IM SDK, never published): a plain stand-in over the IM stand-in, which logs in to nothing and has no sessions.
package com.netease.nim.uikit.api.model.user;

import java.util.List;

/** Told when the profiles of IM users change. */
public interface UserInfoObserver {
    void onUserInfoChanged(List<String> accounts);
}
