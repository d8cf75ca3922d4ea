package com.zenretra.ad.listener;

import com.zenretra.hads.model.AdData2;

public interface AdRequestListener {
    void onAdLoaded(AdData2 ad);

    void onAdFailed(String msg);
}
