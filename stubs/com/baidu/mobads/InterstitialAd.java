// Stand-in for Baidu Mobads SDK: only the members the app calls. Loads nothing.
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;

public class InterstitialAd {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String adPlaceId) {}

    public void setListener(InterstitialAdListener listener) { this.listener = listener; }

    public void loadAd() { if (listener != null) NoFill.post(() -> listener.onAdFailed(NoFill.MSG)); }

    public boolean isAdReady() { return false; }

    public void showAd(Activity activity) {}

    public void destroy() {}
}
