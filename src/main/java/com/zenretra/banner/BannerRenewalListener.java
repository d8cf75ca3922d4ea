package com.zenretra.banner;

public interface BannerRenewalListener {
    void onLoaded();

    void onShown();

    void onClosed();

    void onError(String msg);
}
