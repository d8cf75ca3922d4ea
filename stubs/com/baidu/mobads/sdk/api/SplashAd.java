// Stand-in for Baidu Mobads SDK: only the members the app calls. Loads nothing.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.ViewGroup;

import com.baidu.mobads.NoFill;

public class SplashAd {
    private final SplashLpCloseListener listener;

    public SplashAd(Context context, String adPlaceId, RequestParameters params, SplashLpCloseListener listener) { this.listener = listener; }

    public void load() { if (listener != null) NoFill.post(() -> listener.onAdFailed(NoFill.MSG)); }

    public void show(ViewGroup container) {}
}
