// Stand-in for Tencent GDT ads SDK (com.qq.e): only the members the app calls. Loads nothing.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.NoFill;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) { this.listener = listener; }

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) { this.listener = listener; }

    public void loadAD() { noFill(); }

    public void loadFullScreenAD() { noFill(); }

    private void noFill() { if (listener != null) NoFill.post(() -> listener.onNoAD(AdError.noFill())); }

    public void show() {}

    public void showFullScreenAD(Activity activity) {}

    public void close() {}

    public void destroy() {}

    public void setDownloadConfirmListener(com.qq.e.comm.compliance.DownloadConfirmListener listener) {}

    public boolean isValid() { return false; }

    public int getAdPatternType() { return 0; }

    public int getECPM() { return -1; }

    public void setMediaListener(UnifiedInterstitialMediaListener l) {}

    public void setVideoOption(VideoOption option) {}

    public void setVideoPlayPolicy(int policy) {}
}
