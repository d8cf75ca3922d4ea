// Stand-in for Kuaishou ads SDK (com.kwad.sdk): only the members the app calls. Loads nothing.
package com.kwad.sdk.export.i;

import android.os.Handler;
import android.os.Looper;

import com.kwad.sdk.protocol.model.AdScene;

import java.util.List;

public class IAdRequestManager {
    public void loadRewardVideoAd(AdScene scene, RewardVideoAdListener l) {
        new Handler(Looper.getMainLooper()).post(() -> l.onError(40003, "no fill"));
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);
        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }
}
