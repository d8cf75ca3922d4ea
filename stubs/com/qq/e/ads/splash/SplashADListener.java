// Stand-in for Tencent GDT ads SDK (com.qq.e): only the members the app calls. Loads nothing.
package com.qq.e.ads.splash;

import com.qq.e.comm.adevent.ADListener;
import com.qq.e.comm.util.AdError;

public interface SplashADListener extends ADListener {
    void onADDismissed();
    void onNoAD(AdError error);
    void onADPresent();
    void onADClicked();
    void onADTick(long remainTime);
    void onADExposure();
    void onADLoaded(long expireTime);
}
