// Stand-in for Tencent GDT ads SDK (com.qq.e): only the members the app calls. Loads nothing.
package com.qq.e.ads.banner2;

import com.qq.e.comm.adevent.ADListener;
import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener extends ADListener {
    void onNoAD(AdError error);
    void onADReceive();
    void onADExposure();
    void onADClosed();
    void onADClicked();
    void onADLeftApplication();
    void onADOpenOverlay();
    void onADCloseOverlay();
}
