package com.zenretra.hads.ad.interstitial;

public interface HadsAdListener {
    void onLoaded();

    void onShown();

    void onClicked();

    void onClosed();

    void onError(String msg);
}
