package com.zenretra.hads.ad.nativead;

public interface HadsProgressCallback {
    void onExposure();

    void onClick();
}
