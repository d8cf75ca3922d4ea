package com.zenretra.ad.core;

/** Told when the settings are ready (or could not be had). */
public interface AdReadyCallback {
    void onReady();

    void onFailed();
}
