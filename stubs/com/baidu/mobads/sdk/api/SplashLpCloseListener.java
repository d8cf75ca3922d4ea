// Stand-in for Baidu Mobads SDK: only the members the app calls. Loads nothing.
package com.baidu.mobads.sdk.api;

public interface SplashLpCloseListener {
    void onADLoaded();
    void onAdPresent();
    void onAdDismissed();
    void onAdFailed(String reason);
    void onAdClick();
    void onLpClosed();
}
