package com.zenretra.ad.listener;

import com.zenretra.hads.model.HadsAdData;

public interface AdRequestListener {
    void onAdLoaded(HadsAdData ad);

    void onAdFailed(String msg);
}
