package com.zenroto.sdk.client;

public interface MtInterstitialListener {
    void onReceive();

    void onExposure();

    void onClicked();

    void onClosed();

    void onError(MtError error);
}
