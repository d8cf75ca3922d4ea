// Stand-in for OPPO Mobad SDK (com.oppo.mobad.api): only the members the app calls. Loads nothing.
package com.oppo.mobad.api.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.oppo.mobad.api.listener.ISplashAdListener;
import com.oppo.mobad.api.params.SplashAdParams;

/** Fetches and shows when made: answers "no fill". */
public class SplashAd {
    public SplashAd(Activity activity, String posId, ISplashAdListener listener, SplashAdParams params) {
        if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailed("no fill"));
    }
}
