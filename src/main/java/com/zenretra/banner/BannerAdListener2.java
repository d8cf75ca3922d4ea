package com.zenretra.banner;

public interface BannerAdListener2 {
    void onLoaded();

    void onShown();

    void onClosed();

    void onError(String msg);
}
