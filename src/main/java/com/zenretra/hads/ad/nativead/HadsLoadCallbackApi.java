package com.zenretra.hads.ad.nativead;

import com.zenretra.hads.model.AdData2;

public interface HadsLoadCallbackApi {
    void onAdLoaded(AdData2 ad);

    void onError(String msg);
}
