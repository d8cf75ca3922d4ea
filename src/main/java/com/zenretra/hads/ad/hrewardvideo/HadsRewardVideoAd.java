package com.zenretra.hads.ad.hrewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenretra.ad.config.AdConfig;
import com.zenretra.common.net.callback.RequestCallback;
import com.zenretra.hads.model.HadsAdData;

/**
 * A reward video of the hads network. state: -1 not loaded, 0 shown, 1 failed, 2 ready. The hads
 * server is not reachable in this build: a load answers "no fill".
 */
public class HadsRewardVideoAd implements RequestCallback {
    public final Context context;
    public final AdConfig config;
    public HadsRewardVideoListener listener;
    public HadsAdData adData;
    public int state = -1;

    public HadsRewardVideoAd(Context context, AdConfig config, HadsRewardVideoListener listener) {
        this.context = context;
        this.config = config;
        this.listener = listener;
    }

    public void load() {
        state = 1;
        final HadsRewardVideoListener l = listener;
        if (l != null) new Handler(Looper.getMainLooper()).post(() -> l.onAdFailed("no fill"));
    }

    /** Answers of the impression reports sent with this ad as their callback: nothing to do. */
    @Override
    public void onSuccess(Object response) {
    }

    @Override
    public void onFailure(Object error) {
    }
}
