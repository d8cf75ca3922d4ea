// Stand-in for Baidu Mobads SDK: only the members the app calls. Loads nothing.
package com.baidu.mobads;

import android.content.Context;
import android.view.ViewGroup;

import com.baidu.mobad.feeds.RequestParameters;

public class SplashAd {
    private final SplashAdListener listener;

    /** Fetches and shows at once: answers "no fill". */
    public SplashAd(Context context, ViewGroup container, SplashAdListener listener, String adPlaceId, boolean canClick, RequestParameters params) {
        this.listener = listener;
        load();
    }

    public SplashAd(Context context, ViewGroup container, SplashAdListener listener, String adPlaceId, boolean canClick, RequestParameters params, int timeout, boolean displayDownloadInfo) {
        this.listener = listener;
    }

    public SplashAd(Context context, ViewGroup container, SplashAdListener listener, String adPlaceId, boolean canClick, RequestParameters params, int timeout, boolean displayDownloadInfo, boolean popDialogIfDl) {
        this.listener = listener;
    }

    public void load() { if (listener != null) NoFill.post(() -> listener.onAdFailed(NoFill.MSG)); }

    public void show() {}
}
