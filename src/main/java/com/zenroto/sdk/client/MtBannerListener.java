package com.zenroto.sdk.client;

public interface MtBannerListener {
    void onAdReceived();

    void onAdPresented();

    void onClicked();

    void onAdFailed(MtError error);
}
