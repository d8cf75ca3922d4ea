// Stand-in for Tencent GDT ads SDK (com.qq.e): only the members the app calls. Loads nothing.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.NoFill;
import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final SplashADListener listener;

    public SplashAD(Context context, View skip, String posId, SplashADListener listener, int fetchDelay) { this.listener = listener; }

    public SplashAD(Activity activity, View skip, String posId, SplashADListener listener, int fetchDelay) { this.listener = listener; }

    public SplashAD(Context context, View skip, String appId, String posId, SplashADListener listener, int fetchDelay) { this.listener = listener; }

    public SplashAD(Activity activity, View skip, String appId, String posId, SplashADListener listener, int fetchDelay) { this.listener = listener; }

    public void fetchAndShowIn(ViewGroup container) { noFill(); }

    public void fetchAdOnly() { noFill(); }

    public void preLoad() {}

    public void setDownloadConfirmListener(com.qq.e.comm.compliance.DownloadConfirmListener listener) {}

    public void showAd(ViewGroup container) {}

    private void noFill() { if (listener != null) NoFill.post(() -> listener.onNoAD(AdError.noFill())); }
}
