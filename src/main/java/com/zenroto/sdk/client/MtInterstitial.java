package com.zenroto.sdk.client;

import android.app.Activity;

public class MtInterstitial {
    private MtInterstitialListener listener;

    public MtInterstitial(Activity activity, String code, MtInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        final MtInterstitialListener l = listener;
        if (l != null) NoFill.post(() -> l.onError(MtError.noFill()));
    }

    /** Nothing was loaded, so nothing is shown. */
    public void show() {
    }

    public void onDestroy() {
        listener = null;
    }
}
