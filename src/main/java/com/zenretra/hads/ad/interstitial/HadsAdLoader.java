package com.zenretra.hads.ad.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenretra.ad.config.AdConfig;

/** An interstitial of the hads network; its server is not reachable here, so a load answers "no fill". */
public class HadsAdLoader {
    private HadsAdListener listener;

    public HadsAdLoader(Context context, AdConfig config, HadsAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        final HadsAdListener l = listener;
        if (l != null) new Handler(Looper.getMainLooper()).post(() -> l.onError("no fill"));
    }

    public void destroy() {
        listener = null;
    }
}
