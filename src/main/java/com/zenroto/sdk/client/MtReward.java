package com.zenroto.sdk.client;

import android.app.Activity;

public class MtReward {
    private MtRewardListener listener;

    public MtReward(Activity activity, String code, MtRewardListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final MtRewardListener l = listener;
        if (l != null) NoFill.post(() -> l.onAdFailed(MtError.noFill()));
    }

    /** Nothing was loaded, so nothing is shown. */
    public void showAd() {
    }

    public void onDestroy() {
        listener = null;
    }
}
