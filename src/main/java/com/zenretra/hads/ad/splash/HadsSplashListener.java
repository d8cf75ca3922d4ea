package com.zenretra.hads.ad.splash;

public interface HadsSplashListener {
    void onLoaded();

    void onPresent();

    void onExposure();

    void onClick();

    void onDismiss();

    void onError(String msg);
}
