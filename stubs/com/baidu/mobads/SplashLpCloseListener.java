// Stand-in for Baidu Mobads SDK: only the members the app calls. Loads nothing.
package com.baidu.mobads;

public interface SplashLpCloseListener extends SplashAdListener {
    void onADLoaded();
    void onLpClosed();
}
