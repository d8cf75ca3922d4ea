// Stand-in for Tencent GDT ads SDK (com.qq.e): only the members the app calls. Loads nothing.
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.adevent.ADListener;
import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener extends ADListener {
    void onADReceive();
    void onVideoCached();
    void onNoAD(AdError error);
    void onADOpened();
    void onADExposure();
    void onADClicked();
    void onADLeftApplication();
    void onADClosed();
}
