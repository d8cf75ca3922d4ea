package com.zenretra.hads.ad.nativead;

import com.zenretra.hads.model.HadsAdData;

public interface HadsLoadCallbackApi {
    void onAdLoaded(HadsAdData ad);

    void onError(String msg);
}
