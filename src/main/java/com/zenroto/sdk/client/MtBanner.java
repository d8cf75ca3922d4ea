package com.zenroto.sdk.client;

import android.app.Activity;
import android.view.ViewGroup;

/** A banner of the Mt SDK, refreshed every refreshSeconds, shown in container. */
public class MtBanner {
    private MtBannerListener listener;

    public MtBanner(Activity activity, String code, int refreshSeconds, ViewGroup container, MtBannerListener listener) {
        this.listener = listener;
    }

    public void load() {
        final MtBannerListener l = listener;
        if (l != null) NoFill.post(() -> l.onAdFailed(MtError.noFill()));
    }

    public void onDestroy() {
        listener = null;
    }
}
