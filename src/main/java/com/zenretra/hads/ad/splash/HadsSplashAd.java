package com.zenretra.hads.ad.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenretra.ad.config.AdConfig;
import com.zenretra.ad.widget.AdContainerView;

/**
 * A splash of the hads network. The hads ad server is not reachable in this build: the request
 * answers "no fill" (on the main thread), and there is nothing to show.
 */
public class HadsSplashAd {
    public HadsSplashAd(Context context, AdContainerView container, AdConfig config, final HadsSplashListener listener, long timeoutMillis) {
        if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.onError("no fill"));
    }

    public void show() {
    }
}
